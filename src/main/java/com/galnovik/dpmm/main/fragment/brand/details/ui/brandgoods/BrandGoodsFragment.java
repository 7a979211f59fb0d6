/*
 * Shows a paged list of one brand's goods for one goods status, loaded through the presenter one
 * page at a time starting at page 1. Pull-to-refresh restarts at page 1, and load-more raises the
 * page. Results return through resultData or resultLoadEmpty, which replace or append the adapter
 * data and post an event with the number of goods listed. When goodsType is "1", a handler tick
 * runs each second, updates each bean's rest_time and restarts the visible countdowns. Subclasses
 * change the adapter, the request type and the countdown source through getAdapter, getType and
 * getCountdown.
 */
package com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.common.AddToCartSetDialogFragment;
import com.galnovik.dpmm.event.LimitedOrNoLimitedGoodsEvent;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.brand.details.adapter.BrandGoodsBroadcastAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.brand.details.presenter.BrandGoodsPresenter;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.details.view.BrandGoodsFrView;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌详情--商品界面
 */

@CreatePresenter(presenter = BrandGoodsPresenter.class)
public class BrandGoodsFragment extends BaseMvpFragment implements BrandGoodsFrView {

    /**
     * Pull-to-refresh container; resultData and loadEmpty stop its spinner.
     */
    SwipeRefreshLayout refreshLayout;

    RecyclerView mRecyclerView;
    BrandGoodsBroadcastAdapter mAdapter;

    @PresenterVariable
    BrandGoodsPresenter mPresenter;
    protected String goodsType;
    protected String brandId;
    /**
     * The countdown tick asks this manager for the visible positions; initAdapter replaces the
     * instance created in initView.
     */
    LinearLayoutManager mManager;
    /**
     * Set through setParent; relayAction does nothing while this is null.
     */
    private BrandHomeDetails parent;

    public void setParent(BrandHomeDetails parent) {
        this.parent = parent;
    }

    /**
     * The key "goodsStatus" holds goodsType; initAdapter reads both arguments back under the same
     * keys.
     */
    public static BrandGoodsFragment newInstance(String goodsType, String brandId) {
        Bundle args = new Bundle();
        args.putString("goodsStatus", goodsType);
        args.putString("brandId", brandId);
        BrandGoodsFragment fragment = new BrandGoodsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView() {
        // Relies on getView() being non-null when this is called.
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        mRecyclerView = getView().findViewById(R.id.rv_live_list);

        mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);
        // goodsType is read from the arguments inside this call, so getAdapter sees it only from
        // this point on.
        initAdapter();
    }


    /* *****************************************倒计时************************************************/

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each page load posts the runnable again, so clearing pending posts first keeps a
            // single tick per second.
            handler.removeCallbacksAndMessages(null);
            List<BrandGoodsBean.GoodsBean> data = mAdapter.getData();

            for (BrandGoodsBean.GoodsBean bean : data) {
                // In this class getCountdown returns rest_time, so a value of 120 becomes 119 on
                // this tick.
                bean.setRest_time((int) (getCountdown(bean) - 1));
            }

            int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mManager.findLastVisibleItemPosition();

            // The size bound stops at the end of the data list even when a visible position lies
            // past it.
            while (firstVisibleItemPosition <= lastVisibleItemPosition && firstVisibleItemPosition < data.size()) {
                View view = mManager.findViewByPosition(firstVisibleItemPosition);
                if (view != null) {
                    CountDownTextView tv_deadline = view.findViewById(R.id.tv_deadline);
                    tv_deadline.start(getCountdown(data.get(firstVisibleItemPosition)));
                }
                firstVisibleItemPosition++;
            }
            // Reschedules itself, so the tick runs until onDestroyView removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onDestroyView() {
        // The tick reposts itself each second; it stops with the list it counts down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Value passed to CountDownTextView.start for each row; the tick writes it back, minus one,
     * into rest_time.
     */
    protected long getCountdown(BrandGoodsBean.GoodsBean data) {
        return data.getRest_time();
    }

    private void initAdapter() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            goodsType = arguments.getString("goodsStatus");
            brandId = arguments.getString("brandId");
        }

        mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);

        // Overridable factory; called only after goodsType has been read, since adapters take it
        // as an argument.
        mAdapter = getAdapter();
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            BrandGoodsBean.GoodsBean bean = (BrandGoodsBean.GoodsBean) adapter.getData().get(position);
            // Builds newline-separated text from the title, colour and size, material and the
            // formatted goods code.
            String copyContext = bean.getTitle() + "\n" + bean.getColor_size() + "\n" + bean.getMaterial() + "\n" +
                    mContext.getString(R.string.goods_num, bean.getGood_code());
            Utils.copy2Clipboard(copyContext, mContext);
            ShowToast.showToast("已复制");
            // Returning true consumes the long press.
            return true;
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_add_cart:
                    showAddToCartSetDialogFragment((BrandGoodsBean.GoodsBean) adapter.getData().get(position));
                    break;
                case R.id.btn_send:
                    relayAction((BrandGoodsBean.GoodsBean) adapter.getData().get(position));
                    break;
            }
        });
        // The page goes up before the request; resultLoadEmpty lowers it again when a network
        // failure should be retried.
        mAdapter.setOnLoadMoreListener(() -> {
            mPage++;
            mPresenter.requestData(goodsType, brandId, mPage, getType());
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected BrandGoodsBroadcastAdapter getAdapter() {
        return new BrandGoodsBroadcastAdapter(R.layout.item_live_list, goodsType);
    }

    @Override
    protected void initListener() {
        // A refresh calls requestData, which resets the list to page 1.
        refreshLayout.setOnRefreshListener(this::requestData);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Attached rows start their countdowns whatever the goodsType; the range check
                // skips rows with no data position, such as a position of -1.
                int position = mRecyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < mAdapter.getData().size()) {
                    CountDownTextView countDownTextView = view.findViewById(R.id.tv_deadline);
                    countDownTextView.start(getCountdown(mAdapter.getData().get(position))); // 使用传入的剩余时间
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    public void loadEmpty(int type, String text) {
        super.loadEmpty(type, text);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Clears the list so that the empty view shows, and the event then reports zero goods.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(getActivity(), type, text));
        EventBus.getDefault().post(new LimitedOrNoLimitedGoodsEvent(goodsType, 0));
    }

    /**
     * On page 1 an empty result becomes the full empty state; on later pages a network error
     * allows a retry and any other type ends load-more.
     */
    public void resultLoadEmpty(int type, String text) {
        if (mPage == 1) {
            ShowDialogUtils.getInstance().dismiss();
            loadEmpty(type, text);
        } else {
            if (LoadEmptyUtil.TYPE_NET == type) {
                // The retry asks for the same page again.
                mPage--;
                mAdapter.loadMoreFail();
            } else {
                mAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Current 1-based page, shared by refresh, load-more and the result handlers.
     */
    private int mPage = 1;

    private void requestData() {
        mPage = 1;
        // The progress dialog appears only when the list is empty; a refresh over existing rows
        // shows only the swipe spinner.
        if (mAdapter.getData() == null || mAdapter.getData().size() <= 0) {
            ShowDialogUtils.getInstance().showProgressDialog(getActivity(), "请求中...");
        }
        mPresenter.requestData(goodsType, brandId, mPage, getType());
    }

    /**
     * Sent with every page request; null here, and subclasses supply a value.
     */
    protected Integer getType() {
        return null;
    }

    /**
     * Example: with 20 goods listed, page 2 returning 10 posts 30, while page 1 posts only its own
     * size.
     */
    public void resultData(BrandGoodsBean bean) {
        ShowDialogUtils.getInstance().dismiss();
        refreshLayout.setRefreshing(false);
        // The event carries the number of goods listed once this page is in.
        EventBus.getDefault().post(new LimitedOrNoLimitedGoodsEvent(goodsType, (mPage == 1 ? 0 : mAdapter.getData().size()) + bean.getGoods().size()));
        if (mPage == 1) {
            mAdapter.setNewData(bean.getGoods());
            // goodsType must be non-null here, or equals throws.
            if (goodsType.equals("1")) {
                handler.postDelayed(runnable, 1000);
            }
        } else {
            // An empty later page ends load-more, and mPage stays on that empty page.
            if (bean.getGoods().size() == 0) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(bean.getGoods());
                if (goodsType.equals("1")){
                    handler.postDelayed(runnable,1000);
                }
                mAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void resultAddCart(boolean isSuccess) {

    }

    /**
     * Hands the item to the parent screen, which opens its share dialog.
     */
    private void relayAction(BrandGoodsBean.GoodsBean data) {
        if (parent != null) {
            parent.setRelayBean(data);
            parent.openShareBottomDialog();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.limited_time_fragment;
    }

    /**
     * Opens the add-to-cart dialog for one item, reusing the fragment already registered under the
     * tag "addToCart".
     */
    private void showAddToCartSetDialogFragment(BrandGoodsBean.GoodsBean goods) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // 复用已添加的加入购物车弹窗
        AddToCartSetDialogFragment fragment = (AddToCartSetDialogFragment) fragmentManager.findFragmentByTag("addToCart");
        if (fragment == null) {
            fragment = new AddToCartSetDialogFragment();
        }

        // Skips a second show while the dialog is already visible, for example after a double tap.
        if (!fragment.isVisible()) {
            // showNow commits at once, unlike show; getNumber() must parse as a decimal integer,
            // or parseInt throws.
            fragment.showNow(fragmentManager, "addToCart");
            fragment.setData(goods.getId(), goods.getClass_img(), goods.getTitle(), goods.getPresent_money(),
                    goods.getSpec(), goods.getStock(), Integer.parseInt(goods.getNumber()));
        }
    }
}
