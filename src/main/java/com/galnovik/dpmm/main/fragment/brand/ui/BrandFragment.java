/*
 * Shows the brand list as an alphabetically indexed RecyclerView with a side index bar,
 * pull-to-refresh and a search box. initView binds the views and sizes the toolbar below the
 * status bar. initListener builds the adapter and hooks up clicks and refresh. initData starts the
 * first load with an empty title. Results return through resultData, which sorts and shows the
 * list, or through loadEmpty, which clears it and shows an empty view. Tapping a row opens
 * BrandHomeDetails with that brand's name, class id and images.
 */
package com.galnovik.dpmm.main.fragment.brand.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.brand.adapter.BrandSearchAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.dpmm.main.fragment.brand.presenter.BrandFragmentPresenter;
import com.galnovik.dpmm.main.fragment.brand.view.BrandFragmentView;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import java.util.List;

/**
 * 品牌页
 */
@CreatePresenter(presenter = {BrandFragmentPresenter.class})
public class BrandFragment extends BaseMvpFragment implements BrandFragmentView,BaseQuickAdapter.OnItemClickListener {

    // The arguments bundle is empty, and nothing in this class reads from it.
    public static BrandFragment newInstance() {
        Bundle args = new Bundle();
        BrandFragment fragment = new BrandFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // Never assigned in this class; setData relies on it being set before initData runs.
    @PresenterVariable
    private BrandFragmentPresenter mBrandFragmentPresenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    private TextView tvSideBarHint;
    private LinearLayoutManager mManager;
    private IndexBar indexBar;
    private SuspensionDecoration mDecoration;
    private BrandSearchAdapter adapter;
    private EditText et_search;
    private TextView tv_search;


    @Override
    protected int getContentView() {
        return R.layout.fragment_brand;
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarLightMode(getActivity(),true);
        refreshLayout = findView(R.id.refresh_layout);
        recyclerview = findView(R.id.recyclerview);
        indexBar = findView(R.id.indexBar);
        tvSideBarHint = findView(R.id.tvSideBarHint);
        et_search = findView(R.id.et_search);
        tv_search = findView(R.id.tv_search);
        // Toolbar height is 40dp in pixels plus the status bar height, and the top padding equals
        // the status bar height, so the 40dp bar sits below the status bar; at density 3 with a
        // 72px status bar the height is 120 + 72 = 192px.
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        RelativeLayout brand_toolbar = findView(R.id.brand_toolbar);
        brand_toolbar.getLayoutParams().height = (int) (applyDimension+ NotchUtil.getStatusBarHeight(getActivity()));
        brand_toolbar.setPadding(0,NotchUtil.getStatusBarHeight(getActivity()),0,0);

    }



    @Override
    protected void initListener() {
        // initAdapter must run first because it creates adapter; tv_search clicks are routed to
        // this fragment's onClick.
        initAdapter();
        adapter.setOnItemClickListener(this);
        tv_search.setOnClickListener(this);
        // A refresh clears the search box and reloads the full list, replacing any filtered
        // result.
        refreshLayout.setOnRefreshListener(() -> {
            et_search.setText("");
            setData();
        });
    }



    @Override
    protected void initData() {
        // Shows the spinner for the first load; resultData or loadEmpty turns it off.
        refreshLayout.setRefreshing(true);
        setData();
    }

    private void initAdapter() {
        mManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mManager);
        adapter = new BrandSearchAdapter(R.layout.item_index_contact_brand);
        recyclerview.setAdapter(adapter);
        // The decoration starts with no data; resultData and loadEmpty set its list later.
        mDecoration = new SuspensionDecoration(getActivity(), null);
        recyclerview.addItemDecoration(mDecoration);
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

    }



    private void setData() {
        mBrandFragmentPresenter.getData("");
    }

    @Override
    public void resultData(List<BrandSearchBean> list) {
        refreshLayout.setRefreshing(false);
        indexBar.setVisibility(View.VISIBLE);
        mDecoration.setmDatas(list);
        // The list is sorted before the adapter and index bar receive it, and mDecoration is given
        // the same list again afterward, so rows, headers and index share one order.
        indexBar.getDataHelper().sortSourceDatas(list);//先把数据按首字母排序一下
        adapter.setNewData(list);
        indexBar.setmSourceDatas(list)//设置数据
                .invalidate();
        mDecoration.setmDatas(list);
    }

    @Override
    public void loadEmpty(int type, String msg) {
        refreshLayout.setRefreshing(false);
        // Clearing the data lets the adapter show the empty view; the index bar is hidden and the
        // decoration cleared so no old headers remain.
        adapter.setNewData(null);
        indexBar.setVisibility(View.GONE);
        mDecoration.setmDatas(null);
        adapter.setEmptyView(LoadEmptyUtil.getView(getActivity(),type,msg));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes this.adapter's data, which is the sorted list set in resultData.
        String class_id = this.adapter.getData().get(position).getClass_id();
        String brandName = this.adapter.getData().get(position).getName();
        String brandImgLogo = this.adapter.getData().get(position).getImage();
        String brandImgBg = this.adapter.getData().get(position).getIc_bg();
        Bundle bundle = new Bundle();
        bundle.putString("intent_brand_name",brandName);
        bundle.putString("intent_brand_class_id",class_id);
        bundle.putString("intent_brand_img_bg",brandImgBg);
        bundle.putString("intent_brand_img_logo",brandImgLogo);
        jump(BrandHomeDetails.class,bundle,false);
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first; only the search button is handled here.
        super.onClick(v);
        if(v.getId() == R.id.tv_search){
            KeyboardUtils.hideSoftInput(getActivity());
            // Search hides the keyboard and requests the list filtered by the box text, without
            // turning on the refresh spinner.
            String text = VerificationUtil.getEditText(et_search);
            mBrandFragmentPresenter.getData(text);
        }
    }
}
