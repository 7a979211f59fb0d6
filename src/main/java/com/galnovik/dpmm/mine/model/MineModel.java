/*
 * Builds request parameters for the order endpoints, sends them through HttpManager, and passes
 * each reply back to the bound MinePresenter through callbacks. The two list loads, orders and
 * after-sale records, are paged. Only on page 1 does a missing or empty reply become an
 * empty-state signal; later pages pass their data on unchanged. A failed list load also goes to
 * the empty-state path, with the network type, while a failed order action shows a toast, and some
 * actions first dismiss the dialog held by ShowDialogUtils. Deleting an order reports through an
 * EventBus event rather than the presenter.
 */
package com.galnovik.dpmm.mine.model;

import com.galnovik.dpmm.event.UpdateOrderListEvent;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.mine.presenter.MinePresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.ResponseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MineModel extends BaseModel<MinePresenter> {

    /**
     * MinePresenter creates this model with itself as the argument, and the callbacks below report
     * to it through the inherited mPresenter.
     */
    public MineModel(MinePresenter presenter) {
        super(presenter);
    }

    /**
     * The page string is sent as is and parsed again in the callback, so a non-numeric page throws
     * NumberFormatException inside onSuccess.
     */
    public void requestOrderListData(final String status, final String page) {
        HashMap<String, String> parameter = new HashMap<>();
        // The user id is read from the login preferences at call time, not cached.
        parameter.put("user_id", LoginSpUtils.getUserId());
        parameter.put("status", status);
        parameter.put("page", page);
        HttpManager.doGet(OrderListBean.class, "order/display_order", parameter, new ICallBackData<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean bean) {
                // Only the first page decides the empty state. Page "1" with a bean that
                // VerificationUtil.noEmpty rejects, or with zero items, shows no-content-yet. Page
                // "2" with zero items still reaches resultData.
                if (Integer.parseInt(page) == 1) {
                    if (!VerificationUtil.noEmpty(bean)) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                    // Reached only after noEmpty has accepted the bean.
                    if (bean.getData().size() == 0) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                }
                mPresenter.resultData(bean);
            }

            @Override
            public void onError(String msg) {
                // Any failure, on any page, becomes a network-type empty state carrying the error
                // text.
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET, msg);
            }
        });
    }

    /**
     * Success only notifies the presenter. Failure shows a toast and leaves the dialog alone.
     */
    public void cancelOrder(String id) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("id", id);
        HttpManager.doPost(ResponseBean.class, "order/cancel_order", parameter, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                mPresenter.cancelOrderSuccess();
            }

            @Override
            public void onError(String msg) {
                ShowToast.showToast(msg);
            }
        });
    }

    /**
     * Ends the same way as cancelOrder, but uses another endpoint, the key "orderId", and
     * HttpManager.post with ResponseModel. MinePresenter chooses it when isCompleteOrder is true.
     */
    public void cancelOrderForCompleted(String orderId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        HttpManager.post(ResponseModel.class, "order/cancel/order", parameter, new ICallBackData<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel bean) {
                mPresenter.cancelOrderSuccess();
            }

            @Override
            public void onError(String msg) {
                ShowToast.showToast(msg);
            }
        });
    }

    /**
     * The whole reply goes back so the view can read it. Only the error path dismisses the dialog
     * here.
     */
    public void confirmGoodsIsEnough(String id) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("order_id", id);
        HttpManager.doPost(ResponseBean.class, "order/emption", parameter, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                mPresenter.resultConfirmGoodsIsEnough(bean);
            }

            @Override
            public void onError(String msg) {
                ShowDialogUtils.getInstance().dismiss();
                ShowToast.showToast(msg);
            }
        });
    }

    /**
     * Posts order_id to "order/again" and forwards the raw reply. Errors are handled as in
     * confirmGoodsIsEnough.
     */
    public void enterAddToCart(String id) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("order_id", id);
        HttpManager.doPost(ResponseBean.class, "order/again", parameter, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                mPresenter.resultEnterAddToCart(bean);
            }

            @Override
            public void onError(String msg) {
                ShowDialogUtils.getInstance().dismiss();
                ShowToast.showToast(msg);
            }
        });
    }

    /**
     * Uses the same page-1 empty rule as requestOrderListData, but sends no status filter.
     */
    public void customerServiceList(final String page) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("user_id", LoginSpUtils.getUserId());
        parameter.put("page", page);
        HttpManager.doGet(CustomerServiceListBean.class, "Order/after_sale_details", parameter, new ICallBackData<CustomerServiceListBean>() {
            @Override
            public void onSuccess(CustomerServiceListBean bean) {
                if (Integer.parseInt(page) == 1) {
                    if (!VerificationUtil.noEmpty(bean)) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                    if (bean.getData().size() == 0) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                }
                mPresenter.resultCustomerServiceData(bean);
            }

            @Override
            public void onError(String msg) {
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET, msg);
            }
        });
    }

    /**
     * Success does not go through the presenter. It dismisses the dialog, shows the server's
     * message and posts UpdateOrderListEvent with orderListType so subscribers can refresh that
     * list. The callback reads orderListType, so the parameter must stay effectively final.
     */
    public void deleteOrder(String orderId, int orderListType) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("id", orderId);
        HttpManager.doPost(ResponseBean.class, "order/delOrder", parameter, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ShowDialogUtils.getInstance().dismiss();
                ShowToast.showToast(bean.getMsg());
                EventBus.getDefault().post(new UpdateOrderListEvent(orderListType));
            }

            @Override
            public void onError(String msg) {
                ShowDialogUtils.getInstance().dismiss();
                ShowToast.showToast(msg);
            }
        });
    }

}
