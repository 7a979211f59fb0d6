/*
 * Shows the user's avatar, nickname and unpaid-order badge on the mine tab, and routes taps to
 * order lists, send records, contact and settings screens. initView looks up the views,
 * initListener makes this fragment their click listener, and initData asks MineFragmentPresenter
 * for user info and the unpaid count. The presenter answers through resultUserInfo and
 * resultWaitingPayOrderNumber. While the fragment is registered on EventBus, ModifyUserInfoEvent
 * and UpdateWaitingPayOrderNumberEvent repeat those two requests, so other screens can refresh
 * this one. The last user info received is kept and handed to the settings screen.
 */
package com.galnovik.dpmm.main.fragment.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.ModifyUserInfoEvent;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.main.fragment.mine.model.UserInfoBean;
import com.galnovik.dpmm.main.fragment.mine.model.WaitingPayOrderNumberBean;
import com.galnovik.dpmm.main.fragment.mine.presenter.MineFragmentPresenter;
import com.galnovik.dpmm.main.fragment.mine.ui.contactus.ContactUsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MineSettingsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.MineSendRecordActivity;
import com.galnovik.dpmm.main.fragment.mine.view.MineFragmentView;
import com.galnovik.dpmm.mine.ui.MineActivity;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {MineFragmentPresenter.class})
public class MineFragment extends BaseMvpFragment implements MineFragmentView {
    @PresenterVariable
    private MineFragmentPresenter mPresenter;

    // These values go into the "activity_num" extra for MineActivity; for example, a tap on the
    // pending tile sends 1.
    public static final int ORDER_ALL = 0; //全部订单
    public static final int ORDER_PENDING = 1; //待付款
    public static final int ORDER_CANCELED = 2; //已取消
    public static final int ORDER_DONE = 3;  //已完成
    public static final int ORDER_SERVICE = 4; //售后服务

    // Latest info from resultUserInfo. It is null until the first result arrives, and toSettingUI
    // passes it on as it is.
    private UserInfoBean.DataBean userInfo;
    private TextView userNickName;



    FrameLayout mFlAllOrders;
    FrameLayout mFlPending;
    FrameLayout mFlCanceled;
    FrameLayout mFlDone;
    FrameLayout mFlService;
    LinearLayout mLlSendRecord;

    LinearLayout mLlContactUs;
    LinearLayout mLlSettings;
    private ImageView userPhoto;

    // The arguments bundle is empty; nothing here reads from it.
    public static MineFragment newInstance() {
        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        mFlAllOrders = findView(R.id.fl_mine_all_orders);
        mFlPending = findView(R.id.fl_mine_pending);
        mFlCanceled = findView(R.id.fl_mine_canceled);
        mFlDone = findView(R.id.fl_mine_done);
        mFlService = findView(R.id.fl_mine_service);
        mLlSendRecord = findView(R.id.ll_mine_send_record);
        mLlContactUs = findView(R.id.ll_mine_contact_us);
        mLlSettings = findView(R.id.ll_mine_settings);
        userPhoto = findView(R.id.user_photo);
        userNickName = findView(R.id.user_nick_name);
    }

    // Opens MineActivity with the tab number in the "activity_num" extra, one of the ORDER_
    // constants.
    private void goActivity(int activityNum) {
        Intent intent = new Intent(getActivity(), MineActivity.class);
        intent.putExtra("activity_num", activityNum);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_mine_all_orders:
                goActivity(ORDER_ALL);
                break;
            case R.id.fl_mine_pending:
                goActivity(ORDER_PENDING);
                break;
            case R.id.fl_mine_canceled:
                goActivity(ORDER_CANCELED);
                break;
            case R.id.fl_mine_done:
                goActivity(ORDER_DONE);
                break;
            case R.id.fl_mine_service:
                goActivity(ORDER_SERVICE);
                break;
            case R.id.ll_mine_send_record:
                ActivityUtils.startActivity(MineSendRecordActivity.class);
                break;
            case R.id.ll_mine_contact_us:
                ActivityUtils.startActivity(ContactUsActivity.class);
                break;
            case R.id.ll_mine_settings:
                toSettingUI();
                break;
            // The profile header and the settings row lead to the same settings screen.
            case R.id.user_info:
                toSettingUI();
                break;
        }
    }

    @Override
    protected void initListener() {
        mFlAllOrders.setOnClickListener(this);
        mFlPending.setOnClickListener(this);
        mFlCanceled.setOnClickListener(this);
        mFlDone.setOnClickListener(this);
        mFlService.setOnClickListener(this);
        mLlSendRecord.setOnClickListener(this);
        mLlContactUs.setOnClickListener(this);
        mLlSettings.setOnClickListener(this);

        // The header view is not kept as a field, so it is looked up here only to attach the
        // listener.
        findView(R.id.user_info).setOnClickListener(this);
    }

    // Both requests go out at once, and their answers return separately through the two result
    // methods.
    @Override
    protected void initData() {
        mPresenter.requestUserInfo();
        mPresenter.waitingPayOrderNumber();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    // onStart runs each time the fragment becomes visible again, and EventBus rejects a second
    // register of the same subscriber, hence the check.
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only here, not in onStop, keeps the fragment receiving events while it is
        // in the background.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Runs on the main thread. Each known event just repeats the matching request, and any other
    // Event subtype is ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event){
        if (event instanceof ModifyUserInfoEvent){
            mPresenter.requestUserInfo();
        }else if (event instanceof UpdateWaitingPayOrderNumberEvent){
            mPresenter.waitingPayOrderNumber();
        }
    }

    /**
     * 用户信息
     */
    @Override
    public void resultUserInfo(UserInfoBean.DataBean dataBean) {
        // Caching dataBean lets toSettingUI hand the newest info to the settings screen.
        userInfo = dataBean;
        GlideUtils.loadCircleImage(getActivity(), dataBean.getImage(), userPhoto);
        userNickName.setText(dataBean.getUsername());
    }

    private void toSettingUI(){
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo",userInfo);
        ActivityUtils.startActivity(bundle,MineSettingsActivity.class);
    }

    @Override
    public void resultWaitingPayOrderNumber(WaitingPayOrderNumberBean data) {
        // The num field is a string: "3" shows the badge with text 3, while "0" or a negative
        // value hides it. A non-numeric value makes parseInt throw NumberFormatException.
        TextView waitingPayOrderNumber = findView(R.id.waiting_pay_order_number);
        if (Integer.parseInt(data.getNum())>0){
            waitingPayOrderNumber.setVisibility(View.VISIBLE);
            waitingPayOrderNumber.setText(data.getNum());
        }else {
            waitingPayOrderNumber.setVisibility(View.GONE);
        }
    }
}
