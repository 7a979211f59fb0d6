/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, or a customer-service list
 * when orderListType is 5, and routes row buttons to detail, logistics, cancel, delete, rebuy and
 * payment flows. Requests go through minePresenter, and the presenter answers through the public
 * result methods below. mPage is shared between the request side and those callbacks: refresh and
 * load-more set it before asking, and the callbacks read it to choose between replacing and
 * appending. Alipay runs on a worker thread and reports back through mHandler. WeChat payment and
 * other screens trigger reloads through EventBus events.
 */
package com.galnovik.dpmm.mine.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.galnovik.dpmm.Logistics.LogisticsActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.ReBuyEvent;
import com.galnovik.dpmm.event.UpdateOrderListEvent;
import com.galnovik.dpmm.event.WXPayOrderListEvent;
import com.galnovik.dpmm.event.WXPaySuccessEvent;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.mine.adapter.CustomerServiceListAdapter;
import com.galnovik.dpmm.mine.adapter.MineOrderRvAdapter;
import com.galnovik.dpmm.mine.model.CustomerServiceListBean;
import com.galnovik.dpmm.mine.model.OrderListBean;
import com.galnovik.dpmm.mine.presenter.MinePresenter;
import com.galnovik.dpmm.orderdetail.OrderDetailActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.wxapi.WXPayEntryActivity;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = MinePresenter.class)
public class MineOrderFragment extends BaseMvpFragment {

    /**
     * Tags messages that the Alipay worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Compared with the "resultStatus" entry of the Alipay result in mHandler: the first two
     * reload the list after the toast, while PAY_CONNECT_ERRO only shows a toast.
     */
    public static final String PAY_SUCCESS = "9000";
    public static final String PAY_CANCLE = "6001";
    public static final String PAY_CONNECT_ERRO = "6002";


    /**
     * 1-based page index. It is reset to 1 on refresh, incremented by load-more, and must still
     * hold the requested page when the response arrives, because resultData and
     * resultCustomerServiceData compare it with 1.
     */
    private int mPage = 1;

    /**
     * Only one of the two adapters is ever created, chosen by orderListType. The other stays null,
     * so every use is guarded by the same "== 5" test.
     */
    private MineOrderRvAdapter mAdapter;

    private CustomerServiceListAdapter customerServiceListAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set when the rebuy button is tapped and read later by the confirm dialog in
     * resultConfirmGoodsIsEnough, so it holds the last order checked.
     */
    private String orderId;

    @PresenterVariable
    private MinePresenter minePresenter;

    /**
     * 5 selects the customer-service list. Any other value is sent as a string to requestOrderList
     * and is also matched against UpdateOrderListEvent.
     */
    private int orderListType;

    public static MineOrderFragment newInstance(int orderListType) {

        // The key "orderListType" must match the one getBundleData reads. Fragment arguments are
        // restored by Android when the fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("orderListType", orderListType);
        MineOrderFragment fragment = new MineOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_mine_order;
    }

    @Override
    protected void initView() {
        // Must run before the adapter is chosen, since that choice depends on orderListType.
        getBundleData();

        refreshLayout = findView(R.id.refresh_layout);

        mRecyclerView = findView(R.id.rv_mine_order_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        if (orderListType == 5) {
            customerServiceListAdapter = new CustomerServiceListAdapter(R.layout.item_mine_list);
            mRecyclerView.setAdapter(customerServiceListAdapter);
        } else {
            mAdapter = new MineOrderRvAdapter(R.layout.item_mine_list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void initListener() {

        // Resetting to page 1 makes the result callback replace the list rather than append to it.
        refreshLayout.setOnRefreshListener(() -> {
            mPage = 1;

            if (orderListType == 5) {
                minePresenter.customerServiceData(String.valueOf(mPage));
            } else {
                minePresenter.requestOrderList(String.valueOf(orderListType), String.valueOf(mPage));
            }
        });

        if (orderListType == 5) {
            // Increments before requesting. For example, after page 1 has loaded, scrolling to the
            // end asks for page 2, and its rows are appended.
            customerServiceListAdapter.setOnLoadMoreListener(() -> {
                mPage++;
                minePresenter.customerServiceData(String.valueOf(mPage));
            }, mRecyclerView);
        } else {
            mAdapter.setOnLoadMoreListener(() -> {
                mPage++;
                minePresenter.requestOrderList(String.valueOf(orderListType), String.valueOf(mPage));
            }, mRecyclerView);

            mAdapter.setOnItemClickListener((adapter, view, position) -> jumpToOrderDetail(((OrderListBean.DataBean) adapter.getData().get(position)).getId()));

            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                OrderListBean.DataBean item = (OrderListBean.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    // Rebuy first checks stock: a progress dialog is shown, the order id is
                    // remembered, and the flow continues in resultConfirmGoodsIsEnough.
                    case R.id.btn_order_buy:
                        ShowDialogUtils.getInstance().showProgressDialog(getActivity(), "请求中...");
                        orderId = item.getId();
                        minePresenter.confirmGoodsIsEnough(orderId);
                        break;
                    case R.id.btn_order_cancel:
                        // This is the only caller of confirmCancelOrder, and it always passes true
                        // for isExpired.
                        confirmCancelOrder(item.getOrder_number(), true);
                        break;
                    case R.id.btn_order_del:
                        showDeleteOrderConfirmDialog(item.getId());
                        break;
                    case R.id.btn_order_express:
                        jumpToLogistics(item.getOrder_number());
                        break;
                    case R.id.btn_order_pay:
                        // Pay type "1" hands the item's pay string to Alipay, and "2" builds a
                        // WeChat request. Any other value does nothing.
                        if ("1".equals(item.getPay_type())) {
                            resultPlaceOrder(item.getPay());
                        } else if ("2".equals(item.getPay_type())) {
                            resultWXPlaceOrder(item);

                        }
                        break;
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The spinner is cleared by resultData, resultCustomerServiceData or loadEmpty when the
        // first page answers.
        refreshLayout.setRefreshing(true);

        if (orderListType == 5) {
            minePresenter.customerServiceData(String.valueOf(mPage));
        } else {
            minePresenter.requestOrderList(String.valueOf(orderListType), String.valueOf(mPage));
        }
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        // Without arguments, orderListType stays 0, so the normal order-list branch is used.
        if (bundle != null) {
            orderListType = bundle.getInt("orderListType");
        }
    }

    @Override
    public void loadEmpty(int load, String msg) {
        super.loadEmpty(load, msg);
        refreshLayout.setRefreshing(false);

        if (orderListType == 5) {
            customerServiceListAdapter.setNewData(null);
            customerServiceListAdapter.setEmptyView(LoadEmptyUtil.getView(getActivity(), load, msg));
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(LoadEmptyUtil.getView(getActivity(), load, msg));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. EventBus throws if the same subscriber
        // is registered twice, hence the check. Unregistering happens only in onDestroy, so events
        // still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof UpdateOrderListEvent) {
            if (((UpdateOrderListEvent) event).getOrderListType() == orderListType)
                updateOrderList();
        } else if (event instanceof WXPaySuccessEvent) {
            if (!((WXPaySuccessEvent) event).isFinish())
                updateOrderList();
        } else if (event instanceof WXPayOrderListEvent) {
            updateOrderList();
        }
    }

    @Override
    public void onDestroyView() {
        // If the view is rebuilt, initData then asks for page 1 again instead of continuing from
        // the old page.
        mPage = 1;
        super.onDestroyView();
    }

    /**
     * Page 1 replaces the rows. On a later page, an empty result ends load-more for good, while a
     * non-empty one is appended and reopens load-more for the next scroll.
     */
    public void resultData(OrderListBean orderListBean) {
        refreshLayout.setRefreshing(false);
        if (mPage == 1) {
            mAdapter.setNewData(orderListBean.getData());
        } else {
            if (orderListBean.getData().size() == 0) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(orderListBean.getData());
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Same replace-or-append rule as resultData, applied to the customer-service adapter.
     */
    public void resultCustomerServiceData(CustomerServiceListBean customerServiceListBean) {
        refreshLayout.setRefreshing(false);
        if (mPage == 1) {
            customerServiceListAdapter.setNewData(customerServiceListBean.getData());
        } else {
            if (customerServiceListBean.getData().size() == 0) {
                customerServiceListAdapter.loadMoreEnd();
            } else {
                customerServiceListAdapter.addData(customerServiceListBean.getData());
                customerServiceListAdapter.loadMoreComplete();
            }
        }
    }


    /**
     * 进入订单详情界面
     *
     * @param id id
     */
    private void jumpToOrderDetail(String id) {
        Bundle bundle = new Bundle();
        // The detail screen receives both the tab type and the order id.
        bundle.putInt("orderListType", orderListType);
        bundle.putString("orderId", id);
        jump(OrderDetailActivity.class, bundle, false);
    }

    /**
     * 确认取消订单
     *
     * @param orderNumber orderNumber
     */
    private void confirmCancelOrder(String orderNumber, boolean isExpired) {

        final Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(getActivity(),
                getString(R.string.order_list_cancel_order),
                getString(R.string.confirm_cancel_order),
                getString(R.string.dialog_positive_button_sure)
        );
        // The order is cancelled only through the positive button. On success, the presenter is
        // expected to call cancelOrderSuccess.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            cancelOrder(orderNumber, isExpired);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 取消订单
     *
     * @param orderNumber orderNumber
     */
    private void cancelOrder(String orderNumber, boolean isExpired) {
        minePresenter.cancelOrder(orderNumber, isExpired);
    }

    public void cancelOrderSuccess() {
        // Reloads from page 1 so the cancelled order's new state replaces the old rows.
        refreshLayout.setRefreshing(true);
        mPage = 1;
        minePresenter.requestOrderList(String.valueOf(orderListType), String.valueOf(mPage));
    }

    /**
     * 跳转到物流页面
     */
    private void jumpToLogistics(String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        jump(LogisticsActivity.class, bundle, false);
    }

    public void resultConfirmGoodsIsEnough(ResponseBean responseBean) {
        ShowDialogUtils.getInstance().dismiss();
        StringBuilder stringBuilder = new StringBuilder();
        if (responseBean.getMsg() != null) {
            // Spaces are stripped and the message is split on ';' into a numbered list. For
            // example, "A; B" becomes the label followed by "1.A\n2.B\n". A null message leaves
            // the builder empty.
            String[] split = responseBean.getMsg().replaceAll(" ", "").split(";");

            stringBuilder.append(getString(R.string.confirm_add_to_cart_content_label));
            for (int i = 0; i < split.length; i++) {
                stringBuilder.append((i + 1))
                        .append(".")
                        .append(split[i])
                        .append("\n");
            }
        }

        final Dialog dialog = CustomDialogUtil.createPositiveAndNegativeLeftAlignedDialog(getActivity(),
                getString(R.string.confirm_add_to_cart_title), getString(R.string.confirm_add_to_cart_content,
                        stringBuilder.toString()),
                getString(R.string.dialog_positive_button_sure));

        // Confirming adds the order's goods to the cart using the orderId saved when rebuy was
        // tapped.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
                    ShowDialogUtils.getInstance().showProgressDialog(getActivity(), "请求中...");
                    minePresenter.enterAddToCart(orderId);
                    dialog.dismiss();
                }

        );
        dialog.show();

    }

    public void resultEnterAddToCart(ResponseBean responseBean) {
        ShowDialogUtils.getInstance().dismiss();
        ShowToast.showToast(responseBean.getMsg());
        // Ends the rebuy flow by leaving this screen.
        jumpToCart();
    }

    /**
     * 处于再次购买页面
     */
    private void jumpToCart() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // finish() only schedules the activity to close, so the ReBuyEvent below is still
            // posted.
            activity.finish();
        }
        EventBus.getDefault().post(new ReBuyEvent());
    }

    public void resultPlaceOrder(String mPayContent
    ) {

        // Empty or null pay content does nothing, so no payment starts and no toast is shown.
        if (!TextUtils.isEmpty(mPayContent)) {


            final String orderInfo = mPayContent;   // 订单信息

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    // payV2 blocks until the payment UI returns, which is why it runs on a new
                    // thread rather than the main thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result map is passed through the handler so the toasts and list reload
                    // run on the handler's thread.
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d("PayDialog", "PayDialog=============" + msg.obj);

            @SuppressWarnings("unchecked")
            HashMap<String, String> result = (HashMap<String, String>) msg.obj;
            String resultInfo = result.get("resultStatus");
            if (PAY_SUCCESS.equals(resultInfo)) {
                ShowToast.showToast("支付成功");

                updateOrderList();

            } else if (PAY_CANCLE.equals(resultInfo)) {
                ShowToast.showToast("取消支付");
                updateOrderList();
            } else if (PAY_CONNECT_ERRO.equals(resultInfo)) {
                ShowToast.showToast("网络连接出错");
            } else {
                ShowToast.showToast("支付异常");
                updateOrderList();
            }
        }
    };

    /**
     * Does nothing for the customer-service tab. Otherwise, it restarts from page 1 with the
     * spinner shown.
     */
    private void updateOrderList() {
        if (orderListType != 5) {
            refreshLayout.setRefreshing(true);
            mPage = 1;
            minePresenter.requestOrderList(String.valueOf(orderListType), String.valueOf(mPage));
        }
    }


    private void resultWXPlaceOrder(OrderListBean.DataBean item) {
        // Set before the WeChat request is sent.
        WXPayEntryActivity.page = 1;

        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
        // Every field of the request comes from the item's wx_rt block, and the numeric timestamp
        // is converted to a string.
        api.registerApp(item.getWx_rt().getAppid());
        PayReq request = new PayReq();
        request.appId = item.getWx_rt().getAppid();
        request.partnerId = item.getWx_rt().getPartnerid();
        request.prepayId = item.getWx_rt().getPrepayid();
        request.packageValue = item.getWx_rt().getPackageX();
        request.nonceStr = item.getWx_rt().getNoncestr();
        request.timeStamp = String.valueOf(item.getWx_rt().getTimestamp());
        request.sign = item.getWx_rt().getSign();

        // The request is sent only when WeChat is installed and checkArgs() accepts the fields.
        // Each failure shows its own toast and sends nothing.
        if (api.isWXAppInstalled()) {
            if (request.checkArgs()) {
                api.sendReq(request);
            } else {
                ShowToast.showToast("订单信息错误");
            }
        } else {
            ShowToast.showToast(getString(R.string.wechat_no_installed));
        }
    }


    private void showDeleteOrderConfirmDialog(String id) {

        final Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(getActivity(),
                getString(R.string.delete_order_title),
                getString(R.string.delete_order_tip),
                getString(R.string.dialog_positive_button_sure)
        );
        // The dialog is dismissed before the delete starts, so the progress dialog shown by
        // deleteOrder is not covered.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            dialog.dismiss();
            deleteOrder(id);
        });
        dialog.show();
    }

    private void deleteOrder(String id) {
        ShowDialogUtils.getInstance().showProgressDialog(getActivity(), "请稍候...");
        // The tab type is passed along with the id.
        minePresenter.deleteOrder(id, orderListType);
    }


}
