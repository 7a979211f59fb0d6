/*
 * Shows one tab of goods as a paged list with pull to refresh; the tab type comes from the
 * "goodsStatus" argument. initView reads the type and builds the adapter. initListener then wires
 * load-more, refresh and row attach, and relies on that adapter already existing. initData shows
 * the spinner and asks the presenter for page 1. The presenter answers through resultData or
 * loadEmpty: resultData replaces the list on page 1 or appends later pages, and posts
 * MainNewAndLiveEvent with a count. For type 1, a self-reposting runnable lowers every item's
 * rest_time once a second and redraws the countdowns on visible rows. Row taps open brand details,
 * long presses copy text, and the row buttons open the cart dialog, the share list dialog, or the
 * parent's relay dialog.
 */
package com.galnovik.dpmm.main.fragment.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.common.AddToCartSetDialogFragment;
import com.galnovik.dpmm.event.MainNewAndLiveEvent;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.adapter.LiveBroadcastAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.dpmm.main.fragment.main.presenter.LiveNewFragmentPresenter;
import com.galnovik.dpmm.main.fragment.main.view.LiveNewFragmentView;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(presenter = LiveNewFragmentPresenter.class)
public class LiveNewFragment extends BaseMvpFragment implements LiveNewFragmentView,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Never assigned in this class; the code relies on it being set before initData and the
     * listeners call it.
     */
    @PresenterVariable
    LiveNewFragmentPresenter mLiveNewFragmentPresenter;

    /**
     * Page number starting at 1. onRefresh resets it to 1, onLoadMoreRequested raises it, and
     * resultData reads it to choose between replacing and appending.
     */
    private int mPage = 1;
    private LinearLayoutManager mManager;
    private LiveBroadcastAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipe_layout;

    /**
     * Must be a MainFragment for relayAction to work; if it is null, relaying does nothing.
     */
    private Fragment parent;

    /**
     * Type 1 reports getLive_num and runs the countdown, type 2 reports getNew_num; any other
     * value does neither.
     */
    private int goodsType;

    public static LiveNewFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        // getIntentData reads this key back into goodsType.
        bundle.putInt("goodsStatus", type);
        LiveNewFragment fragment = new LiveNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_main_live;
    }

    public void setParent(Fragment parent) {
        this.parent = parent;
    }

    @Override
    protected void initView() {
        // Has to run before initAdapter, because the adapter receives goodsType when it is
        // constructed.
        getIntentData();
        mRecyclerView = findView(R.id.rv_live_list);
        swipe_layout = findView(R.id.swipe_layout);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown tick reposts itself; it goes with the view and starts again when a new
        // view's list loads.
        handler.removeCallbacksAndMessages(null);
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which leaves out both the count and the countdown
            // branches.
            goodsType = bundle.getInt("goodsStatus");
        }
    }

    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new LiveBroadcastAdapter(R.layout.item_live_list, goodsType, true);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_add_cart:
                    // 加入进货单弹窗
                    LiveNewBean.DataBean goodsBean = (LiveNewBean.DataBean) adapter.getData().get(position);
                    showAddToCartSetDialogFragment(goodsBean);
                    break;
                case R.id.btn_send:
                    // 分享
                    relayAction((LiveNewBean.DataBean) adapter.getData().get(position));
                    break;
                case R.id.btn_send_all:
                    // Opens the share list dialog for the tapped item.
                    openShareListDialog((LiveNewBean.DataBean) adapter.getData().get(position));
                    break;
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // 跳转详情页
            LiveNewBean.DataBean goodsBean = ((LiveNewBean.DataBean) adapter.getData().get(position));
            Bundle bundle = new Bundle();
            // These keys carry the item's class id, logo, name and background to BrandHomeDetails,
            // along with the current tab.
            bundle.putString("intent_brand_class_id", goodsBean.getClass_id());
            bundle.putInt("whereTab", goodsType);
            bundle.putString("intent_brand_img_logo", goodsBean.getClass_img());
            bundle.putString("intent_brand_name", goodsBean.getBrand_title());
            bundle.putString("intent_brand_img_bg", goodsBean.getBrand_bg());
            jump(BrandHomeDetails.class, bundle, false);
        });

        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            LiveNewBean.DataBean goodsBean = ((LiveNewBean.DataBean) adapter.getData().get(position));
            // Example: title "A", color_size "B", material "C" give "A\nB\nC\n" plus the formatted
            // goods-number line; a null field is written out as the text "null".
            String copyText = goodsBean.getTitle() +
                    "\n" +
                    goodsBean.getColor_size() +
                    "\n" +
                    goodsBean.getMaterial() +
                    "\n" +
                    mContext.getString(R.string.goods_num, goodsBean.getGood_code());
            Utils.copy2Clipboard(copyText, mContext);
            ShowToast.showToast("已复制");
            // Returning true consumes the long press.
            return true;
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        // Load-more is tied to this RecyclerView's scrolling and calls back to
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        swipe_layout.setOnRefreshListener(this);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // getChildAdapterPosition gives -1 while a row has no position, and rows past the
                // data, such as a load-more footer, are skipped by the size check.
                int position = mRecyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < mAdapter.getData().size()) {
                    CountDownTextView countDownTextView = view.findViewById(R.id.tv_deadline);
                    // Starts a newly attached or recycled row from the item's current rest_time,
                    // so it is right at once instead of waiting for the next tick.
                    countDownTextView.start(mAdapter.getData().get(position).getRest_time());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    @Override
    protected void initData() {
        // The spinner stays until resultData or loadEmpty turns it off.
        swipe_layout.setRefreshing(true);
        mLiveNewFragmentPresenter.getListData(goodsType, null, mPage);
    }

    public void openShareListDialog(LiveNewBean.DataBean goodsBean) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null)
            return;

        // Reuses a dialog already registered under this tag rather than making a second one.
        ShareListDialog fragment = (ShareListDialog) fragmentManager.findFragmentByTag("SHARE_LIST_DIALOG_TAG");
        if (fragment == null) {
            fragment = new ShareListDialog();
        }
        fragment.setShareContent(goodsBean);
        fragment.show(fragmentManager, "SHARE_LIST_DIALOG_TAG");
    }

    @Override
    public void resultData(LiveNewBean liveNewBean) {
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);

        // num stays null for types other than 1 and 2.
        String num = null;
        if (goodsType == 1) {
            num = liveNewBean.getLive_num();
        } else if (goodsType == 2) {
            num = liveNewBean.getNew_num();
        }
        EventBus.getDefault().post(new MainNewAndLiveEvent(goodsType, num));

        // Page 1 (first load or refresh) replaces the whole list; any later page is appended.
        if (mPage == 1) {
            mAdapter.setNewData(liveNewBean.getData());
            if (goodsType == 1) {
                // 只有在直播的时候才执行
                handler.postDelayed(runnable, 1000);
            }
        } else {
            // An empty later page ends load-more; mPage keeps its increased value.
            if (liveNewBean.getData().size() == 0)
                mAdapter.loadMoreEnd();
            else {
                mAdapter.addData(liveNewBean.getData());
                if (goodsType == 1)
                    handler.postDelayed(runnable, 1000);
                // Lets the adapter ask for another page when the user scrolls to the end again.
                mAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request, so resultData sees a value above 1 and appends.
        mPage++;
        mLiveNewFragmentPresenter.getListData(goodsType, null, mPage);
    }

    @Override
    public void loadEmpty(int code, String msg) {
        super.loadEmpty(code, msg);
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);

        // An empty or failed answer reports a count of "0" for this tab.
        EventBus.getDefault().post(new MainNewAndLiveEvent(goodsType, "0"));
        // Clears the list on any such answer, including one for a later page, before showing the
        // empty view.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(getActivity(), code, msg));
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes resultData replace the list instead of appending to it.
        mPage = 1;
        mLiveNewFragmentPresenter.getListData(goodsType, null, mPage);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so ticks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued ticks so only one chain keeps running.
            handler.removeCallbacksAndMessages(null);
            List<LiveNewBean.DataBean> dataList = mAdapter.getData();

            // Every item is lowered, not just visible ones. Example: rest_time 60 reads 57 after
            // three ticks.
            for (LiveNewBean.DataBean dataBean : dataList) {
                int restTime = dataBean.getRest_time();
                restTime--;
                dataBean.setRest_time(restTime);
            }

            // Only rows on screen are redrawn; rows that come into view later get their value from
            // the attach listener.
            int first = mManager.findFirstVisibleItemPosition();
            int last = mManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                // The visible range can include a footer row past the data, so the loop stops at
                // the data size.
                if (i >= dataList.size())
                    break;
                View view = mManager.findViewByPosition(i);
                if (view != null) {
                    CountDownTextView countDownTextView = view.findViewById(R.id.tv_deadline);
                    countDownTextView.start(dataList.get(i).getRest_time());
                }
            }

            // Reposts itself every second; only onDestroyView stops the chain.
            handler.postDelayed(runnable, 1000);
        }
    };

    private void relayAction(LiveNewBean.DataBean bean) {
        // Throws ClassCastException if parent is some other Fragment type.
        MainFragment frag = (MainFragment) parent;
        if (frag != null) {
            frag.setRelayBean(bean);
            frag.openShareBottomDialog();
        }
    }

    private void showAddToCartSetDialogFragment(LiveNewBean.DataBean bean) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {

            AddToCartSetDialogFragment dialogFragment =
                    (AddToCartSetDialogFragment) fragmentManager.findFragmentByTag("addToCart");

            if (dialogFragment == null) {
                dialogFragment = new AddToCartSetDialogFragment();
            }

            // showNow adds the dialog right away, so it is already added when setData is called;
            // if it is already visible, the tap is ignored.
            if (!dialogFragment.isVisible()) {
                dialogFragment.showNow(fragmentManager, "addToCart");
                // Integer.parseInt throws NumberFormatException when getNumber is not integer
                // text.
                dialogFragment.setData(bean.getId(), bean.getClass_img(),
                        bean.getTitle(), bean.getPresent_money(),
                        bean.getSpec(), bean.getStock(),
                        Integer.parseInt(bean.getNumber()));
            }
        }
    }

}
