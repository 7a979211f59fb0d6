/*
 * Shows a paged list fetched from a server endpoint, with pull-to-refresh and load-more, and
 * drives a send flow for single items. initData resets the page to the first one and
 * getRealTimeData requests it. The adapter's load-more callback asks for the following page, and
 * the response either replaces the list, appends to it, or marks its end. Tapping an item's send
 * button stores that item and opens a bottom sheet. EventBus events posted while that item is held
 * then open a price editor, close the flow, or move to the batch relay screen. Subclasses can
 * change the endpoint, query parameters, adapter, first-page handling and item click through the
 * protected hooks.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.dpmm.event.AddPriceEvent;
import com.galnovik.dpmm.event.BatchRelayCancelEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.MainNewAndLiveEvent;
import com.galnovik.dpmm.event.ToBatchRelayUIEvent;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.main.ui.BottomPopWindow;
import com.galnovik.dpmm.main.fragment.main.ui.ShareListDialog;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时得到的数据
 */
public class RealTimeFragment extends BaseMvpFragment {

    /**
     * Page number of the latest request. It stays 0 until initData sets it to PAGE_START, and
     * load-more moves it up before each request.
     */
    private int CURRENT_PAGEINDEX = 0;
    private int PAGE_START = 1;
    private RealTimeAdapter realTimeAdapter;
    private SwipeRefreshLayout srl_realtime;

    @Override
    protected int getContentView() {
        return R.layout.fr_realtime;
    }

    @Override
    protected void initView() {
        srl_realtime = findView(R.id.srl_realtime);
        RecyclerView rcv_realtime = findView(R.id.rcv_realtime);
        rcv_realtime.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built through an overridable hook so subclasses can supply their own adapter for the
        // same list and listeners.
        realTimeAdapter = getAdapter();
        realTimeAdapter.bindToRecyclerView(rcv_realtime);
        // Passing the RecyclerView lets the adapter fire requestLoadMoreListener when the list is
        // scrolled to its end.
        realTimeAdapter.setOnLoadMoreListener(requestLoadMoreListener, rcv_realtime);
        // Shown whenever the adapter holds no rows, which is what setNewData(null) produces on an
        // empty or failed first page.
        realTimeAdapter.setEmptyView(LoadEmptyUtil.getView(getActivity(), LoadEmptyUtil.TYPE_TXT, "暂无更多数据"));
        // The pager rebuilds this view while the fragment lives (it stays registered until
        // onDestroy), so registering again would throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected RealTimeAdapter getAdapter() {
        return new RealTimeAdapter(getContext(), getFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initView, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        srl_realtime.setOnRefreshListener(onRefreshListener);
        realTimeAdapter.setOnItemClickListener(onItemClickListener);
        realTimeAdapter.setOnItemChildClickListener(onItemChildClickListener);
        // A long press copies the item's describe text to the clipboard and consumes the press by
        // returning true.
        realTimeAdapter.setOnItemLongClickListener((adapter, view, i) -> {
            Utils.copy2Clipboard(((RealTimeBean.DataBean) adapter.getData().get(i)).getDescribe(), getContext());
            ShowToast.showToast("已复制");
            return true;
        });
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }
    };

    @Override
    protected void initData() {
        // A refresh or first load always restarts at page 1, so the response replaces the list
        // rather than adding to it.
        CURRENT_PAGEINDEX = PAGE_START;
        getRealTimeData(CURRENT_PAGEINDEX);
    }

    /**
     * Runs after "page" is put into the map, so an override can add parameters or overwrite the
     * page value.
     */
    protected void onInitApiParams(HashMap<String, String> hashMap) {
    }

    protected String getApiUrl() {
        return "RtLive/getList";
    }

    private void getRealTimeData(int page) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(page));

        onInitApiParams(hashMap);
        HttpManager.doGet(RealTimeBean.class, getApiUrl(), hashMap, new ICallBackData<RealTimeBean>() {
            @Override
            public void onSuccess(RealTimeBean realTimeBean) {
                // The spinner is stopped on both success and error, so a refresh never stays
                // spinning after a reply.
                if (srl_realtime.isRefreshing())
                    srl_realtime.setRefreshing(false);

                List<RealTimeBean.DataBean> data = realTimeBean.getData();
                // No rows on the first page clears the list to show the empty view. No rows on a
                // later page tells the adapter there is nothing more to load.
                if (data == null || data.size() == 0) {
                    if (CURRENT_PAGEINDEX == PAGE_START)
                        realTimeAdapter.setNewData(null);
                    else
                        realTimeAdapter.loadMoreEnd();
                } else {
                    // For example, page 1 replaces the rows and reports the count, while page 3
                    // appends its rows and re-arms load-more.
                    if (page == PAGE_START) {
                        realTimeAdapter.setNewData(data);
                        onFirstPageInit(realTimeBean);
                    } else {
                        realTimeAdapter.addData(data);
                        realTimeAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(String s) {
                if (srl_realtime.isRefreshing())
                    srl_realtime.setRefreshing(false);
                if (CURRENT_PAGEINDEX == PAGE_START)
                    realTimeAdapter.setNewData(null);
                else {
                    realTimeAdapter.loadMoreFail();
                    // Steps back so the next load-more asks for the same page again. For example,
                    // if page 3 fails the index returns to 2, and the next ++ requests 3 once
                    // more.
                    CURRENT_PAGEINDEX--;
                }
            }
        });
    }

    BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The pre-increment stores the new page before the request goes out, which onError and
            // the empty check read later.
            getRealTimeData(++CURRENT_PAGEINDEX);
        }
    };

    protected void onFirstPageInit(RealTimeBean realTimeBean) {
        // Sends the server's total count with the fixed first argument 1 to any subscriber of
        // MainNewAndLiveEvent.
        EventBus.getDefault().post(new MainNewAndLiveEvent(1, realTimeBean.getCount()));
    }

    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            RealTimeBean.DataBean dataBean = (RealTimeBean.DataBean) adapter.getData().get(position);
            RealTimeFragment.this.onItemClick(dataBean);
        }
    };

    /**
     * 列表点击响应事件,跳转到品牌主页
     */
    protected void onItemClick(RealTimeBean.DataBean data) {
        // The brand id, name and image go into the bundle under the keys that the brand page is
        // opened with, and the one brand image fills both the logo and background keys.
        String intent_brand_class_id = data.getBrand_id();
        String intent_brand_name = data.getBrand();
        String intent_brand_img_logo = data.getBrand_img();
        String intent_brand_img_bg = data.getBrand_img();

        Bundle bundle = new Bundle();
        bundle.putString("intent_brand_name", intent_brand_name);
        bundle.putString("intent_brand_class_id", intent_brand_class_id);
        bundle.putString("intent_brand_img_bg", intent_brand_img_bg);
        bundle.putString("intent_brand_img_logo", intent_brand_img_logo);
        jump(BrandHomeDetails.class, bundle, false);
    }

    /**
     * Item chosen for a single send; onMessageEvent ignores every event while it is null, and it
     * is cleared when the sheet closes or after jumping to the batch relay screen.
     */
    private RealTimeBean.DataBean currentSendData;
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                // Keeps the tapped item for the later event handlers and opens the sheet in batch
                // relay mode.
                case R.id.tv_real_time_brand_send:
                    currentSendData = (RealTimeBean.DataBean) adapter.getData().get(position);
                    isBatchRelay = true;
                    openShareBottomDialog();
                    break;
                // Opens the share list for just this item and does not touch currentSendData.
                case R.id.tv_real_time_brand_send_all:
                    RealTimeBean.DataBean itemall = realTimeAdapter.getData().get(position);
                    openShareListDialog(itemall);
                    break;
            }
        }
    };

    /**
     * Passed to the bottom sheet when it opens. A cancel or a jump to the batch relay screen
     * resets it to false.
     */
    private boolean isBatchRelay;

    public void openShareBottomDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Reuses a sheet already attached under this tag. updateAddPriceUI and
            // jumpToBatchRelayUI look it up by the same tag.
            BottomPopWindow dialog = (BottomPopWindow) fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if (null == dialog) dialog = new BottomPopWindow();
            dialog.setBatchRelayPage(true);
            dialog.setBatchRelay(isBatchRelay);
            dialog.show(fragmentManager, "relayAddPriceDialog");
        }
    }

    /**
     * 打开分享列表弹窗
     */
    public void openShareListDialog(RealTimeBean.DataBean  shareContent) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            ShareListDialog dialog = (ShareListDialog) fragmentManager.findFragmentByTag("SHARE_LIST_DIALOG_TAG");
            if (null == dialog) dialog = new ShareListDialog();

                dialog.setShareContent(shareContent);

            dialog.show(fragmentManager, "SHARE_LIST_DIALOG_TAG");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {

        // Events arriving when no send is in progress are dropped, so the other screens posting
        // them do not trigger this fragment.
        if (null == currentSendData) return;

        if (event instanceof AddPriceEvent) {
            AddPriceEvent addPriceEvent = (AddPriceEvent) event;
            // Only add-price events that are flagged for a brand and not for search open the
            // editor here.
            if (addPriceEvent.isBrand() && !addPriceEvent.isSearch())
                openAddPriceEditor();

        } else if (event instanceof BatchRelayCancelEvent) {
            isBatchRelay = false;
            // A closed sheet ends this send, so a brand page's later relay events are not taken here.
            currentSendData = null;

        } else if (event instanceof ToBatchRelayUIEvent) {
            isBatchRelay = false;
            jumpToBatchRelayUI((ToBatchRelayUIEvent) event);
        }
    }

    /**
     * 打开编辑
     */
    public void openAddPriceEditor() {
        // Builds a confirm dialog with a numeric input field. Its positive button is rewired
        // below.
        final Dialog dialog =
                CustomDialogUtil.createPositiveAndNegativeWithInputDialog(getContext(),
                        getString(R.string.custom_add_price_title),
                        getString(R.string.custom_add_price_hint),
                        getString(R.string.dialog_positive_button_sure),
                        null, InputType.TYPE_CLASS_NUMBER);

        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(view -> {
            String priceStr = ((TextView) dialog.findViewById(R.id.et_dialog_input_content)).getText().toString();
            try {
                // Empty, non-numeric or out-of-int-range text throws and shows the input error
                // toast, and values of 0 or less show the more-than-zero toast. In both cases the
                // dialog stays open. For example, "15" updates the sheet price and closes the
                // dialog.
                int price = Integer.parseInt(priceStr);
                if (price <= 0) {
                    ShowToast.showToast(getString(R.string.custom_add_price_more_than_zero));
                } else {
                    updateAddPriceUI(price);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                ShowToast.showToast(getString(R.string.custom_add_price_input_error));
            }
        });
        dialog.show();
    }

    /**
     * 更新价格
     *
     * @param price 修改的价格
     */
    public void updateAddPriceUI(int price) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // If the sheet was already closed, nothing is found and the entered price is not
            // applied anywhere.
            Fragment fragment = fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if (fragment != null) {
                BottomPopWindow dialog = (BottomPopWindow) fragment;
                dialog.updatePrice(price);
            }
        }
    }

    public void jumpToBatchRelayUI(ToBatchRelayUIEvent event) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if (fragment != null) {
                BottomPopWindow dialog = (BottomPopWindow) fragment;
                // The sheet is dismissed before leaving so that it is not still showing on return.
                dialog.dismiss();
            }

            // The batch relay screen gets the price choice from the event and the brand from the
            // stored item, with the goods status fixed at "1".
            Bundle args = new Bundle();
            args.putBoolean("isAddPrice", event.isAddPrice());
            args.putInt("set_add_price", event.getPrice());
            args.putString("brandId", currentSendData.getBrand_id());
            args.putString("brandName", currentSendData.getBrand());
            args.putString("brandGoodsStatus", "1");
            jump(BatchRelayActivity.class, args, false);
            // Clearing the item ends the send, so later events are ignored until another send
            // button is tapped.
            currentSendData = null;
        }
    }
}
