/*
 * Runs checkout for the cart items passed in through the intent: it shows them with their total,
 * lets the user pick a receiving address and a pay type, records per-item remarks, and submits the
 * order through PlaceOrderPresenter, which answers through the PlaceOrderView callbacks. Addresses
 * reload on every resume, and resultAllReceivingAddress hands the list back to the presenter to
 * pick the one shown. For an Alipay order, payV2 runs on a worker thread and its result map
 * reaches mHandler on the main thread. For a WeChat order, the outcome arrives later as a
 * WXPaySuccessEvent over EventBus. Both routes set order_type and then open the order detail
 * screen for order_id, so order_id must already be set.
 */
package com.galnovik.dpmm.placeorder.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.event.WXPaySuccessEvent;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.view.RemarksDialog;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressActivity;
import com.galnovik.dpmm.orderdetail.OrderDetailActivity;
import com.galnovik.dpmm.placeorder.model.PlaceOrderBean;
import com.galnovik.dpmm.placeorder.model.PlaceOrderGoodsAdapter;
import com.galnovik.dpmm.placeorder.model.PlaceOrderWXBean;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.presenter.PlaceOrderPresenter;
import com.galnovik.dpmm.placeorder.ui.PayTypeSelectDialog.PAYTYPESELET;
import com.galnovik.dpmm.placeorder.view.NoScrollLinearLayoutManager;
import com.galnovik.dpmm.placeorder.view.PlaceOrderView;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.wxapi.WXPayEntryActivity;
import com.galnovik.mvparm.util.ShowToast;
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

@CreatePresenter(presenter = PlaceOrderPresenter.class)
public class PlaceOrderActivity extends ToolBarActivity implements PlaceOrderView {

    /**
     * Compared against the "resultStatus" entry of the map that payV2 returns; any status other
     * than these three falls to the generic failure branch in mHandler.
     */
    public static final String PAY_CANCLE = "6001";
    public static final String PAY_CONNECT_ERRO = "6002";
    public static final String PAY_SUCCESS = "9000";

    /**
     * Put in Message.what for the pay result; handleMessage does not read it, so every message
     * reaching mHandler is treated as a pay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    @PresenterVariable
    private PlaceOrderPresenter placeOrderPresenter;
    private RelativeLayout rl_ac_place_order_add_information;
    private RelativeLayout mRl_ac_place_order_information;
    private TextView mTv_ac_place_order_consignee;
    private TextView mTv_ac_place_order_location;
    private TextView mTv_ac_place_order_phone;
    private RecyclerView mRcv_ac_place_order_goods;
    private PlaceOrderGoodsAdapter placeOrderGoodsAdapter;
    private TextView mTv_totle_price;
    private TextView mTv_place_order_payment;
    private TextView mTv_ac_place_order_allprice;
    private Button mBtn_ac_place_order_submit;
    /**
     * Stays null until resultDefaultAddress runs; the submit button refuses to order while it is
     * null.
     */
    private ReceivingAddressBean.DataBean defaultAddress;
    private RelativeLayout rl_ac_place_order_payment;
    private float totlePrice;
    /**
     * Starts as CANCLE in initData, meaning no pay type chosen yet; submitting is blocked until
     * the dialog stores another value.
     */
    private PAYTYPESELET paytypeselet;
    /**
     * Built on the first tap and reused, so its listener is attached only once.
     */
    private PayTypeSelectDialog payTypeSelectDialog;
    /**
     * Sent to the order detail screen as "orderListType": 2 after a completed payment, 1 after a
     * cancel, an error or an unfinished WeChat payment.
     */
    private int order_type;
    /**
     * Set from the presenter's response before payment starts, so the detail screen can open that
     * order whatever the payment outcome.
     */
    private String order_id;
    /**
     * Comes from the intent; saved remarks are written into these same objects, and the list is
     * what gets submitted.
     */
    private List<ShopCartBean.CartInfoBean> cartFragmentadapterDatas;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_ac_place_order_add_information:
                    jump(AddReceivingAddressActivity.class);
                    break;
                case R.id.rl_ac_place_order_information:
                    Bundle bundle = new Bundle();
                    // Asks the address list to show checkboxes; onResume reloads addresses when
                    // this screen comes back, so the shown address is refreshed then.
                    bundle.putBoolean("showCheckBox",true);
                    jump(MyAddressActivity.class,bundle,false);
                    break;
                case R.id.rl_ac_place_order_payment:
                    if (payTypeSelectDialog==null){
                        payTypeSelectDialog = new PayTypeSelectDialog(PlaceOrderActivity.this);
                        payTypeSelectDialog.setOnSelectPayTypeDismiss(new PayTypeSelectDialog.OnSelectPayTypeDismiss() {
                            @Override
                            public void onselect(PAYTYPESELET paytypeselet) {
                                // Only ALI and WECHAT change the label; any other value still gets
                                // stored below.
                                switch (paytypeselet){
                                    case ALI:
                                        mTv_place_order_payment.setText("支付宝支付");
                                        break;
                                    case WECHAT:
                                        mTv_place_order_payment.setText("微信支付");
                                        break;
                                }
                                PlaceOrderActivity.this.paytypeselet = paytypeselet;
                            }
                        });
                    }
                    payTypeSelectDialog.show();
                    break;
                case R.id.btn_ac_place_order_submit:
                    // The address is checked before the pay type, so a user with neither sees only
                    // the address prompt.
                    if (defaultAddress==null){
                        ShowToast.showToast("请添加收货地址");
                        return;
                    }
                    if (paytypeselet==PAYTYPESELET.CANCLE){
                        ShowToast.showToast("请选择支付方式");
                        return;
                    }
                    // Sends the chosen address id, the cart items with any saved remarks, and the
                    // pay type to the presenter.
                    placeOrderPresenter.submitPlaceOrder(defaultAddress.getId(),cartFragmentadapterDatas,paytypeselet);
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_place_order;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.act_toolbar_placeorder));

        rl_ac_place_order_add_information = findViewById(R.id.rl_ac_place_order_add_information);
        mRl_ac_place_order_information = findViewById(R.id.rl_ac_place_order_information);
        mTv_ac_place_order_consignee = findViewById(R.id.tv_ac_place_order_consignee);
        mTv_ac_place_order_location = findViewById(R.id.tv_ac_place_order_location);
        mTv_ac_place_order_phone = findViewById(R.id.tv_ac_place_order_phone);
        mRcv_ac_place_order_goods = findViewById(R.id.rcv_ac_place_order_goods);
        mTv_totle_price = findViewById(R.id.tv_totle_price);
        rl_ac_place_order_payment = findViewById(R.id.rl_ac_place_order_payment);
        mTv_place_order_payment = findViewById(R.id.tv_place_order_payment);
        mTv_ac_place_order_allprice = findViewById(R.id.tv_ac_place_order_allprice);
        mBtn_ac_place_order_submit = findViewById(R.id.btn_ac_place_order_submit);

        mRcv_ac_place_order_goods.setLayoutManager(new NoScrollLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        placeOrderGoodsAdapter = new PlaceOrderGoodsAdapter(this);
        placeOrderGoodsAdapter.bindToRecyclerView(mRcv_ac_place_order_goods);
    }

    @Override
    protected void initListener() {
        rl_ac_place_order_add_information.setOnClickListener(onClickListener);
        mRl_ac_place_order_information.setOnClickListener(onClickListener);
        rl_ac_place_order_payment.setOnClickListener(onClickListener);
        mBtn_ac_place_order_submit.setOnClickListener(onClickListener);
        // A finished remark dialog goes to onRemarksDialogCompleteListener, which keeps the
        // product id and text until the presenter confirms.
        placeOrderGoodsAdapter.setOnRemarksDialogCompleteListener(onRemarksDialogCompleteListener);
    }

    @Override
    protected void initData() {
        paytypeselet = PAYTYPESELET.CANCLE;
        // Requires intent extras carrying "allPlaceOrderData"; if the extras bundle is null,
        // getExtras() returns null and this line throws.
        cartFragmentadapterDatas = getIntent().getExtras().getParcelableArrayList("allPlaceOrderData");
        setData(cartFragmentadapterDatas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an address added or picked in the address
        // screens appears without restarting checkout.
        placeOrderPresenter.getAllReceivingAddress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground while registration lasts until onDestroy;
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread, so the navigation here is safe to run from the
     * callback. Events that are not WXPaySuccessEvent are ignored, including the
     * UpdateWaitingPayOrderNumberEvent this class posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event){
        if (event instanceof WXPaySuccessEvent){
            // A finished WeChat payment gives order type 2; anything else gives 1.
            if (((WXPaySuccessEvent)event).isFinish()){
                order_type=2;
            }else{
                order_type=1;
            }
            jumpToOrderDetail();
            EventBus.getDefault().post(new UpdateWaitingPayOrderNumberEvent());
        }
    }

    /**
     * The adapter redraws the items, and the presenter works out the total and reports it through
     * resultTotlePrice.
     */
    private void setData(List<ShopCartBean.CartInfoBean> datas){
        placeOrderGoodsAdapter.setCartData(datas);
        placeOrderPresenter.getTotlePrice(datas);
    }

    @Override
    public void resultTotlePrice(float totlePrice) {
        // Both labels get the same value, put into the R.string.price format; for example, 12.5f
        // is inserted as "12.5".
        mTv_totle_price.setText(String.format(getResources().getString(R.string.price),String.valueOf(totlePrice)));
        mTv_ac_place_order_allprice.setText(String.format(getResources().getString(R.string.price),String.valueOf(totlePrice)));
        this.totlePrice = totlePrice;
    }

    @Override
    public void resubmitRemarkSuccess(boolean success) {
        if (success){
            for (ShopCartBean.CartInfoBean data : cartFragmentadapterDatas) {
                // Every item whose product id matches gets the remark, so duplicates of one
                // product share it.
                if (data.getProductId() == remarksProductid){
                    data.setRemarks(remarks);
                }
            }
            // Result code 8848 is set only after a remark is saved, so the launching screen can
            // tell that its cart data changed.
            setResult(8848);
            // Redraws the list so the remark shows, and has the total recomputed.
            setData(cartFragmentadapterDatas);
        }

        // Reset on success and on failure alike, so a later confirmation cannot match an old
        // product id.
        remarksProductid = -1;
    }

    @Override
    public void resultAllReceivingAddress(ReceivingAddressBean addressInfos) {
        // A null response or an empty list shows the "add address" row instead of the address
        // card; a non-null response must have a non-null data list.
        if (addressInfos!=null && addressInfos.getData().size()!=0){
            rl_ac_place_order_add_information.setVisibility(View.GONE);
            mRl_ac_place_order_information.setVisibility(View.VISIBLE);
            // The presenter picks one address from the list and returns it through
            // resultDefaultAddress.
            placeOrderPresenter.getDefaultAddress(addressInfos.getData());
        }else{
            rl_ac_place_order_add_information.setVisibility(View.VISIBLE);
            mRl_ac_place_order_information.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultDefaultAddress(ReceivingAddressBean.DataBean address) {
        this.defaultAddress = address;
        mTv_ac_place_order_consignee.setText(address.getUsername());
        mTv_ac_place_order_location.setText(address.getAddress_address_info());
        mTv_ac_place_order_phone.setText(address.getTel());
    }

    @Override
    public void resultPlaceOrder(PlaceOrderBean bean) {
        // With no pay string there is nothing to pay, so nothing happens: no navigation and no
        // event.
        if (bean == null || TextUtils.isEmpty(bean.getData())){
            return;
        }
        order_id = bean.getOrder_id();
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread; passing true lets
        // the SDK show its loading UI. The result is handed to mHandler to be handled on the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PlaceOrderActivity.this);
                Map<String, String> result = alipay.payV2(bean.getData(), true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Uses whatever order_id and order_type hold at call time, so callers set both first.
     */
    private void jumpToOrderDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId",order_id);
        bundle.putInt("orderListType",order_type);
        jump(OrderDetailActivity.class,bundle,true);
    }

    @Override
    public void resultWXPlaceOrder(PlaceOrderWXBean bean) {
        WXPayEntryActivity.page = 0;
        order_id = bean.getData().getOrder_id();
        // The app id from the server response is registered before sending, and the PayReq is
        // filled from the wx_rt block; the numeric timestamp becomes a string because PayReq's
        // fields are strings.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(bean.getData().getWx_rt().getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getData().getWx_rt().getAppid();
        request.partnerId = bean.getData().getWx_rt().getPartnerid();
        request.prepayId= bean.getData().getWx_rt().getPrepayid();
        request.packageValue = bean.getData().getWx_rt().getPackageX();
        request.nonceStr= bean.getData().getWx_rt().getNoncestr();
        request.timeStamp= String.valueOf(bean.getData().getWx_rt().getTimestamp());
        request.sign= bean.getData().getWx_rt().getSign();
        // If WeChat is missing or checkArgs fails, only a toast shows; order_id is already set,
        // but no detail screen opens.
        if (msgApi.isWXAppInstalled()){
            if(request.checkArgs()){
                msgApi.sendReq(request);
            }else{
                ShowToast.showToast("订单信息错误");
            }
        }else{
            ShowToast.showToast(getString(R.string.wechat_no_installed));
        }
    }

    /**
     * -1 means no remark is waiting for the presenter's confirmation.
     */
    int remarksProductid = -1;
    String remarks;

    /**
     * Keeps the product id and text so that resubmitRemarkSuccess can apply the remark locally
     * once the server accepts it.
     */
    RemarksDialog.OnRemarksDialogCompleteListener onRemarksDialogCompleteListener = new RemarksDialog.OnRemarksDialogCompleteListener() {
        @Override
        public void onCompleteListener(int productID, String remarks) {
            placeOrderPresenter.submitRemarks(productID,remarks);
            remarksProductid = productID;
            PlaceOrderActivity.this.remarks = remarks;
        }
    };


    /**
     * Created with the default constructor while the activity is built on the main thread, so it
     * is bound to the main looper and handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("PayDialog", "PayDialog============="+msg.obj);

            @SuppressWarnings("unchecked")
            HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
            String resultStatus = resultMap.get("resultStatus");

            if (PAY_SUCCESS.equals(resultStatus)) {
                // resultStatus 为“9000”代表支付成功
                ShowToast.showToast("支付成功");
                order_type = 2;
                // Only success closes checkout, and the detail screen and the count event still
                // follow below; the other outcomes leave this screen open underneath.
                PlaceOrderActivity.this.finish();
            } else if (PAY_CANCLE.equals(resultStatus)) {
                ShowToast.showToast("取消支付");
                order_type = 1;
            } else if (PAY_CONNECT_ERRO.equals(resultStatus)) {
                ShowToast.showToast("网络连接出错");
                order_type = 1;
            } else {
                // 其他值视为支付异常
                ShowToast.showToast("支付异常");
                order_type = 1;
            }
            jumpToOrderDetail();
            // Posted for every outcome, so subscribers recount waiting-payment orders whether or
            // not the payment went through.
            EventBus.getDefault().post(new UpdateWaitingPayOrderNumberEvent());
        }

    };
}
