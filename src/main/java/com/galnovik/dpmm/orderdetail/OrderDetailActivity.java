/*
 * Shows one order's details and lets the user pay for or cancel an unpaid order. initData shows a
 * progress dialog and asks the presenter for the detail, which answers with resultOrderDetail or
 * resultFailed; both dismiss the dialog. The page is filled by status text. A pending order gets a
 * countdown, plus cancel and pay buttons that use Alipay or WeChat according to pay_type. EventBus
 * events either refetch the detail or close the screen. Most exits post UpdateOrderListEvent with
 * the orderListType from the intent, so the matching list can refresh.
 */
package com.galnovik.dpmm.orderdetail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.dpmm.Logistics.LogisticsActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.customerservice.CustomerServiceActivity;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.UpdateGoodsCustomerServiceStatusEvent;
import com.galnovik.dpmm.event.UpdateOrderListEvent;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.event.WXPayOrderDetailEvent;
import com.galnovik.dpmm.event.WXPaySuccessEvent;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.wxapi.WXPayEntryActivity;
import com.galnovik.mvparm.util.GlideUtils;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = OrderDetailPresenter.class)
public class OrderDetailActivity extends ToolBarActivity {


    @PresenterVariable
    private OrderDetailPresenter mPresenter;
    private String orderId;
    private int orderListType;
    private CountDownTextView countDownTextView;
    /**
     * Set when the countdown expires. Once set, the cancel and pay buttons only show a toast.
     */
    private boolean isCancel;


    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.order_detail_title));
        // Reads orderId and orderListType from the extras. Without extras they stay null and 0.
        getIntentData();


    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        ShowDialogUtils.getInstance().showProgressDialog(this, "请求中...");
        mPresenter.requestOrderDetail(orderId);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground, but unregistering
        // happens only in onDestroy. EventBus throws if the same subscriber registers twice, so
        // the check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof UpdateGoodsCustomerServiceStatusEvent) {
            ShowDialogUtils.getInstance().showProgressDialog(this, "请求中...");
            mPresenter.requestOrderDetail(orderId);
        } else if (event instanceof WXPaySuccessEvent) {
            if(((WXPaySuccessEvent) event).isFinish()){
                finish();
            }
        }else if(event instanceof  WXPayOrderDetailEvent){
            if(((WXPayOrderDetailEvent) event).isSuccess()){
                EventBus.getDefault().post(new UpdateOrderListEvent(orderListType));
                finish();
            }
        }
    }


    public void resultOrderDetail(OrderDetailBean.DataBean data) {
        ShowDialogUtils.getInstance().dismiss();
        // The scroll view is revealed before the null check, so a null result still shows the
        // layout as inflated, with no data filled in.
        findViewById(R.id.order_detail_scroll_view).setVisibility(View.VISIBLE);

        if (data == null) return;
        ImageView ivOrderStatus = findViewById(R.id.iv_order_status);
        TextView tvOrderStatus = findViewById(R.id.tv_order_status);
        TextView myAddressContact = findViewById(R.id.my_address_contact);
        TextView myAddressPhone = findViewById(R.id.my_address_phone);
        TextView myAddressContent = findViewById(R.id.my_address_content);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvPay = findViewById(R.id.pay_way);
        TextView tvOrderNumber = findViewById(R.id.tv_order_number);
        TextView tvCreateTime = findViewById(R.id.tv_create_time);
        tvOrderStatus.setText(data.getStatus_describe());
        myAddressContact.setText(getString(R.string.my_address_contact, data.getAddress_user_name()));
        myAddressPhone.setText(data.getAddress_user_tel());
        myAddressContent.setText(getString(R.string.my_address_content, data.getAddress_address_info()));
        tvPrice.setText(getString(R.string.order_detail_price, data.getPrice()));
        // Only "1" and "2" set the text, and the pay button uses the same codes to pick Alipay or
        // WeChat. Any other value leaves the layout's default text, and pressing pay does nothing.
        if ("1".equals(data.getPay_type())) {
            tvPay.setText(getString(R.string.order_detail_ali_pay));
        } else if ("2".equals(data.getPay_type())) {
            tvPay.setText(getString(R.string.order_detail_wx_pay));
        }
        tvOrderNumber.setText(data.getOrder_number());
        try {
            // create_time is a string of seconds, multiplied by 1000 for milliseconds. If parsing
            // fails, the error is logged and the text is left as it was. The same string drives
            // the countdown below.
            tvCreateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(data.getCreate_time()) * 1000L));
        } catch (Exception e) {
            Log.e("mx", "err:" + e.toString());
        }

        TextView priceTitle = findViewById(R.id.price_title);
        // Sections are chosen by exact status text. A status other than these three gets only the
        // common fields and the goods rows.
        if ("待付款".equals(data.getStatus_describe())) {
            priceTitle.setText("总金额");
            ivOrderStatus.setImageResource(R.mipmap.waiting_pay);
            ConstraintLayout  layout = findViewById(R.id.pay_layout);
            layout.setVisibility(View.VISIBLE);
            countDownTextView = layout.findViewById(R.id.tv_remaining_time);
            TextView tvCancelOrder = layout.findViewById(R.id.tv_cancel_order);
            TextView tvPleasePay = layout.findViewById(R.id.tv_pay);
            // The callback is set first: start() draws its first tick synchronously, so an order
            // already past its deadline closes at once.
            countDownTextView.setCallBack(() -> {
                isCancel = true;
                EventBus.getDefault().post(new UpdateOrderListEvent(orderListType));
                finish();
            });
            countDownTextView.start(data.getCreate_time());
            // Cancelling goes through a confirmation dialog. The pay handler re-checks pay_type
            // and uses the payment data already present in this detail response.
            tvCancelOrder.setOnClickListener(v -> {
                if(isCancel){
                    ShowToast.showToast("订单已自动取消,无法操作");
                }else {
                    confirmCancelOrder(orderId);
                }
            });
            tvPleasePay.setOnClickListener(v -> {
               if(isCancel){
                   ShowToast.showToast("订单已自动取消,无法操作");
               }else {
                   if ("1".equals(data.getPay_type())) {
                       resultPlaceOrder(data.getPay());
                   } else if ("2".equals(data.getPay_type())) {
                       resultWXPlaceOrder(data);
                   }
               }

            });
        } else if ("已取消".equals(data.getStatus_describe())) {
            priceTitle.setText("总金额");
            ivOrderStatus.setImageResource(R.mipmap.order_cancel);
        } else if ("已完成".equals(data.getStatus_describe())) {
            ivOrderStatus.setImageResource(R.mipmap.order_finish);
            findViewById(R.id.pay_time_layout).setVisibility(View.VISIBLE);

            TextView tvPayTime = findViewById(R.id.tv_pay_time);
            try {
                tvPayTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(data.getUpdate_time()) * 1000L));
            } catch (Exception e) {
                Log.e("mx", "err:" + e.toString());
            }
        }


        TextView tvTitle = findViewById(R.id.order_brand_title);
        LinearLayout layout = findViewById(R.id.order_detail_content);
        // Keeps the first child and removes the goods rows from any earlier call. Without this, a
        // refetch triggered by a service-status event would add the rows a second time.
        layout.removeViews(1, layout.getChildCount() - 1);
        List<OrderDetailBean.DataBean.GoodsInfoBean> orderDetailItems = data.getGoods_info();
        if (orderDetailItems != null && orderDetailItems.size() > 0) {
            // The brand title comes from the first item only.
            tvTitle.setText(orderDetailItems.get(0).getBrand_title());
            for (int i = 0; i < orderDetailItems.size(); i++) {
                OrderDetailBean.DataBean.GoodsInfoBean bean = orderDetailItems.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.order_detail_goods_item, layout, false);
                ImageView ivOrderCloth = view.findViewById(R.id.iv_order_cloth);
                GlideUtils.load(this, bean.getImages(), ivOrderCloth);
                VerificationUtil.setViewValue(view.findViewById(R.id.tv_order_cloth_name), bean.getGoods_title());
                VerificationUtil.setViewValue(view.findViewById(R.id.tv_order_cloth_desc), bean.getSpec());
                VerificationUtil.setViewValue(view.findViewById(R.id.tv_order_cloth_price), getString(R.string.goods_price, String.valueOf(bean.getOriginal_price())));
                VerificationUtil.setViewValue(view.findViewById(R.id.tv_order_cloth_number), getString(R.string.order_list_goods_number, bean.getNumber()));
                VerificationUtil.setViewValue(view.findViewById(R.id.tv_order_cloth_content), getString(R.string.order_list_goods_remark, bean.getRemark()));
                Button btnOne = view.findViewById(R.id.btn_order_one);
                Button btnTwo = view.findViewById(R.id.btn_order_two);
                LinearLayout linearLayout = view.findViewById(R.id.order_action_btn);
                // Pending orders hide the whole action row. Cancelled orders make both buttons
                // invisible but keep their space. For completed orders, a goods order_status of 1
                // or 2 shows the after-sale state and hides the first button. Otherwise the first
                // button opens customer service for that goods id. The second button always opens
                // logistics for the order number.
                if ("待付款".equals(data.getStatus_describe())) {
                    linearLayout.setVisibility(View.GONE);

                } else if ("已取消".equals(data.getStatus_describe())) {
                    btnOne.setVisibility(View.INVISIBLE);
                    btnTwo.setVisibility(View.INVISIBLE);
                } else if ("已完成".equals(data.getStatus_describe())) {
                    TextView tvGoodsStatus = view.findViewById(R.id.tv_goods_status);
                    if (bean.getOrder_status() == 1) {
                        tvGoodsStatus.setText("售后 未处理");
                        btnOne.setVisibility(View.INVISIBLE);

                    } else if (bean.getOrder_status() == 2) {
                        tvGoodsStatus.setText("售后 已处理");
                        btnOne.setVisibility(View.INVISIBLE);
                    } else {
                        btnOne.setText(R.string.order_detail_get_customer_service);
                        btnOne.setOnClickListener(v -> jumpToCustomerService(orderId, bean.getGoods_id()));
                    }
                    btnTwo.setText(R.string.order_detail_get_logistics);
                    btnTwo.setOnClickListener(v -> jumpToLogistics(data.getOrder_number()));

                }
                layout.addView(view);
            }
        }
    }


    /**
     * Only the progress dialog is closed; the page is not filled in.
     */
    public void resultFailed() {
        ShowDialogUtils.getInstance().dismiss();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            orderListType = bundle.getInt("orderListType");
        }
    }

    private void jumpToCustomerService(String orderId, String goods_id) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("goods_id", goods_id);
        jump(CustomerServiceActivity.class, bundle, false);
    }

    private void jumpToLogistics(String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        jump(LogisticsActivity.class, bundle, false);
    }

    private void confirmCancelOrder(String orderId) {
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeDialog(this, getString(R.string.order_list_cancel_order),
                getString(R.string.confirm_cancel_order), getString(R.string.dialog_positive_button_sure));
        // The positive button sends the cancel request and then closes the dialog. The result
        // comes back through cancelOrderSuccess.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(view -> {
            cancelOrder(orderId);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void cancelOrder(String orderId) {
        mPresenter.cancelOrder(orderId);
    }

    /**
     * Posts both a list refresh and an update to the waiting-pay count before closing.
     */
    public void cancelOrderSuccess() {
        EventBus.getDefault().post(new UpdateOrderListEvent(orderListType));
        EventBus.getDefault().post(new UpdateWaitingPayOrderNumberEvent());
        finish();
    }


    /**
     * These are compared with the "resultStatus" value in the map returned by Alipay's payV2. The
     * existing comment names 9000 as success.
     */
    public static final String PAY_SUCCESS = "9000";
    public static final String PAY_CANCLE = "6001";
    public static final String PAY_CONNECT_ERRO = "6002";
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("PayDialog", "PayDialog=============" + msg.obj);
            @SuppressWarnings("unchecked")
            HashMap<String, String> result = (HashMap<String, String>) msg.obj;
            String resultStatus = result.get("resultStatus");
            // 判断resultStatus 为9000则代表支付成功
            if (PAY_SUCCESS.equals(resultStatus)) {
                ShowToast.showToast("支付成功");
                EventBus.getDefault().post(new UpdateOrderListEvent(orderListType));
                finish();
            } else if (PAY_CANCLE.equals(resultStatus)) {
                ShowToast.showToast("取消支付");
            } else if (PAY_CONNECT_ERRO.equals(resultStatus)) {
                ShowToast.showToast("网络连接出错");
            } else {
                ShowToast.showToast("支付异常");
            }
        }
    };

    public void resultPlaceOrder(String order) {
        // An empty payment string is logged and the method returns without starting a payment.
        if (TextUtils.isEmpty(order)) {
            Log.e("mx", "order_id:" + order);
            return;
        }

        final String orderInfo = order;
        // payV2 blocks until the payment ends, so it runs on its own thread. Its result map is
        // handed to mHandler to update the UI.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(OrderDetailActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        new Thread(payRunnable).start();
    }

    private void resultWXPlaceOrder(OrderDetailBean.DataBean data) {
        WXPayEntryActivity.page = 2;
        // Builds the PayReq from the wx_rt block of this detail response. It is sent only when
        // WeChat is installed and checkArgs() passes; otherwise a toast explains why.
        IWXAPI api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, null);
        api.registerApp(data.getWx_rt().getAppid());
        PayReq request = new PayReq();
        request.appId = data.getWx_rt().getAppid();
        request.partnerId = data.getWx_rt().getPartnerid();
        request.prepayId = data.getWx_rt().getPrepayid();
        request.packageValue = data.getWx_rt().getPackageX();
        request.nonceStr = data.getWx_rt().getNoncestr();
        request.timeStamp = String.valueOf(data.getWx_rt().getTimestamp());
        request.sign = data.getWx_rt().getSign();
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
}
