/*
 * Sends the two after-sale requests of the customer-service screen and reports each outcome to
 * CustomerServicePresenter. customerServiceGoodsInfo posts the order and goods ids through
 * HttpManager, then forwards either the filled bean or a failure. customerServiceSubmit builds a
 * multipart OkGo request from the stored user id, the ids, a status code, text and image files,
 * and reports a boolean result. The presenter given to the constructor is handed to BaseModel, and
 * both callbacks reach it as mPresenter.
 */
package com.galnovik.dpmm.customerservice;

import com.galnovik.dpmm.api.HttpApi;
import android.util.Log;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CustomerServiceModel extends BaseModel<CustomerServicePresenter> {
    public CustomerServiceModel(CustomerServicePresenter presenter) {
        super(presenter);
    }

    public void customerServiceGoodsInfo(String orderId, String goodsId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("goods_id", goodsId);
        HttpManager.doPost(CustomerServiceGoodsInfoBean.class, "Order/after_sale_order_info", map, new ICallBackData<CustomerServiceGoodsInfoBean>() {
            @Override
            public void onSuccess(CustomerServiceGoodsInfoBean customerServiceGoodsInfoBean) {
                mPresenter.resultGoodsInfo(customerServiceGoodsInfoBean);
            }

            @Override
            public void onError(String msg) {
                // On failure the message is toasted first, and only then is the presenter told.
                ShowToast.showToast(msg);
                mPresenter.resultGoodsInfoFailed();
            }
        });
    }

    public void customerServiceSubmit(String orderId, String goodsId, String status, String content, List<File> images) {
        // isMultipart(true) sends the fields as multipart form data even when images is empty.
        // Each file in images goes under the same key, image[]. user_id is read from LoginSpUtils
        // when the request is built, not passed in by the caller.
        PostRequest<String> params = OkGo
                .<String>post(HttpApi.ROOT_URL + "Order/after_sale_order")
                .isMultipart(true)
                .params("user_id", LoginSpUtils.getUserId())
                .params("order_id", orderId)
                .params("goods_id", goodsId)
                .params("status", status)
                .params("content", content)
                .addFileParams("image[]", images);

        params.execute(new Callback<String>() {
            /**
             * The reply is read as every PHP reply is (HttpManager.checkResultData): a refusal or an
             * empty reply gives the message for onSuccess to show, null means the request was taken.
             */
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // string() consumes the body stream, so the body can be read only once, here.
                return HttpManager.checkResultData(new Gson().fromJson(response.body().string(), ResponseBean.class), null);
            }

            // This override and the other empty ones exist only because Callback requires them, so
            // upload progress is never reported.
            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // A null body gives resultSubmit(true) and no toast. Any non-null body gives
                // resultSubmit(false) and a toast of that same text; a body of "bad params", for
                // example, is toasted as "bad params".
                mPresenter.resultSubmit(response.body() == null);
                if (response.body() != null) ShowToast.showToast(response.body());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onError(Response<String> response) {
                // Network failures and exceptions thrown in convertResponse end up here. The
                // presenter gets false, and the exception is only logged, with no toast.
                mPresenter.resultSubmit(false);
                Log.e("mx", "err:" + response.getException().toString());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }
        });
    }
}
