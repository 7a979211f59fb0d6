/*
 * Notice variant of the brand goods list that keeps the inherited paging, refresh and countdown
 * flow. It swaps in NoticeBrandGoodsAdapter, sends request type 1 and counts down to each item's
 * start time from the device clock. Its presenter is injected into a field of its own and copied
 * into the inherited mPresenter once the view exists.
 */
package com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.brand.details.adapter.BrandGoodsBroadcastAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.adapter.NoticeBrandGoodsAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.brand.details.presenter.BrandGoodsPresenter;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = BrandGoodsPresenter.class)
public class NoticeBrandGoodsFragment extends BrandGoodsFragment {

    /**
     * This presenter is injected here and copied into mPresenter, so the inherited request calls
     * use it.
     */
    @PresenterVariable
    BrandGoodsPresenter mSelfPresenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated returns, replacing the presenter the base class would
        // otherwise use.
        mPresenter = mSelfPresenter;
    }

    /**
     * Uses the same argument keys as the base factory, because the inherited initAdapter reads
     * them.
     */
    public static NoticeBrandGoodsFragment newInstance(String goodsType, String brandId) {
        Bundle args = new Bundle();
        args.putString("goodsStatus", goodsType);
        args.putString("brandId", brandId);
        NoticeBrandGoodsFragment fragment = new NoticeBrandGoodsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected BrandGoodsBroadcastAdapter getAdapter() {
        return new NoticeBrandGoodsAdapter(R.layout.item_live_list, goodsType);
    }

    @Override
    protected Integer getType() {
        // Sent with each page request instead of the base class's null.
        return 1;
    }

    @Override
    protected long getCountdown(BrandGoodsBean.GoodsBean data) {
        // Recomputed from the clock in seconds on each call, so the tick's writes to rest_time do
        // not affect it. Example: a start 600 seconds ahead gives 600, and a past start gives a
        // negative value.
        return data.getStart_time() - System.currentTimeMillis() / 1000;
    }
}
