/*
 * Handles logout, the nickname change and the avatar upload for the settings screen. Logout and
 * the nickname change go through HttpManager. The avatar is posted as a multipart form directly
 * through OkGo to the root URL plus the upload path. Each success is forwarded to the presenter,
 * while failures of the nickname change and the avatar upload only toast.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.dpmm.api.HttpApi;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.mine.presenter.SettingPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;

/**
 * 设置
 */

public class SettingModel extends BaseModel<SettingPresenter> {


    public SettingModel(SettingPresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * 退出登录
     */
    public void signOut() {
        // Sends an empty parameter map, so no user id goes with the logout request.
        HttpManager.doGet(ResponseBean.class, "Login/logout", new HashMap<String, String>(), new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                mPresenter.resultSignOut();
            }

            @Override
            public void onError(String message) {
                // An error also calls resultSignOut, so the presenter proceeds with signing out
                // whether or not the server call succeeds.
                mPresenter.resultSignOut();
            }
        });
    }

    /**
     * 修改昵称
     * @param name 昵称
     */
    public void modifyNickName(final String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("username",name);
        // Sent through doGet, whereas the password change uses doPost.
        HttpManager.doGet(ResponseBean.class, "user/upd_user", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                ShowToast.showToast(model.getMsg());
                // Passes the locally entered name rather than any value read from the response.
                mPresenter.resultNickName(name);
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
            }
        });
    }

    /**
     * 修改头像
     */
    public void modifyPhoto(final File file) {
        // Builds the request directly instead of through HttpManager, so the file can be sent as a
        // multipart part named image.
        OkGo.<String>post(HttpApi.ROOT_URL + "user/upd_img")
                .isMultipart(true)
                .params("user_id",LoginSpUtils.getUserId()).params("image", file)
                .execute(new Callback<String>() {
                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        // Returning null discards the response body, so onSuccess gets no server
                        // content to inspect.
                        return null;
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {

                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        ShowToast.showToast("上传成功");
                        // Reports the path of the local file, not a server URL, to the presenter.
                        mPresenter.resultModifyPhoto(file.getAbsolutePath());
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the user only sees a toast; the presenter is not notified.
                        ShowToast.showToast("上传失败");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
