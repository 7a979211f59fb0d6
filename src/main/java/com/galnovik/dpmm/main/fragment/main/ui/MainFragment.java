/*
 * Builds the home screen: a collapsing app bar that holds an ad banner and a three-tab pager, with
 * a search bar that is shown once the bar has collapsed past a set offset. The base class's hooks
 * do the setup: initView sizes the toolbar and search bar below the status bar, initListener wires
 * the click and offset callbacks, and initData fills the pager and asks the presenter for banner
 * and upgrade data. The presenter answers through resultBannerData and onUpgrade. Event-bus
 * messages, received while registered between onStart and onDestroyView, update tab counts, open a
 * price-input dialog, or pass the goods in relayBean to the send screen.
 */
package com.galnovik.dpmm.main.fragment.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.WebViewFragment;
import com.galnovik.dpmm.event.AddPriceEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.MainNewAndLiveEvent;
import com.galnovik.dpmm.event.ToSendUIEvent;
import com.galnovik.dpmm.main.fragment.adapter.MainFragmentViewPagerAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.dpmm.main.fragment.main.presenter.MainFragmentPresenter;
import com.galnovik.dpmm.main.fragment.main.realtime.GoodsNoticeFragment;
import com.galnovik.dpmm.main.fragment.main.realtime.RealTimeFragment;
import com.galnovik.dpmm.main.fragment.main.view.MainFragmentView;
import com.galnovik.dpmm.main.model.BannerBean;
import com.galnovik.dpmm.search.ui.SearchActivity;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mMainPresenter is never assigned in this class, so it relies on the PresenterVariable field
 * being filled with an instance of the presenter class named in CreatePresenter before initData
 * runs.
 */
@CreatePresenter(presenter = MainFragmentPresenter.class)
public class MainFragment extends BaseMvpFragment implements MainFragmentView, AppBarLayout.OnOffsetChangedListener{

    private static final String TAG = "MainFragment";
    /**
     * Collapse threshold in dp, converted to pixels in onOffsetChanged; at a density of 3.0 it is
     * about 429px.
     */
    private static final int maxOffset = 143;
    private CommonNavigator commonNavigator;
    @PresenterVariable
    MainFragmentPresenter mMainPresenter;

    MagicIndicator magicIndicator;
    ViewPager mViewPager;
    /**
     * Holds exactly three tab titles, live at index 0, new at 1 and preview at 2. The same list is
     * given to the pager adapter and read by the navigator adapter, so edits made in place show up
     * after commonNavigator.notifyDataSetChanged.
     */
    private ArrayList<String> mTitleDataList;
    AppBarLayout mAppBarLayout;
    LinearLayout mSearchBar;
    FrameLayout mSearchButton;
    Toolbar mToolbar;
    Banner banner;
    /**
     * Set from outside through setRelayBean and read only by jumpToSendUI, which fills the send
     * screen's goods extras from it.
     */
    private LiveNewBean.DataBean relayBean;

    public void setRelayBean(LiveNewBean.DataBean relayBean) {
        this.relayBean = relayBean;
    }

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
    public static MainFragment newInstance(){
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // Every lookup depends on the inflated view; if getView is null, all view fields stay null
        // and initListener would fail on them.
        if (getView() != null){
            mViewPager = getView().findViewById(R.id.main_view_pager);
            magicIndicator = getView().findViewById(R.id.magic_indicator);
            mSearchBar = getView().findViewById(R.id.ll_search_bar);
            mAppBarLayout = getView().findViewById(R.id.abl);
            mSearchButton = getView().findViewById(R.id.fl_search_button);
            mToolbar = getView().findViewById(R.id.google_toolbar);
            banner = getView().findViewById(R.id.banner_ad);

            // 40dp in pixels, for example 120px at density 3.0. Adding the status bar height makes
            // each bar tall enough that, with top padding equal to that height, its content starts
            // just below the status bar.
            float dp40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

            Toolbar mToolbar = findView(R.id.google_toolbar);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
            params.height = (int) (dp40 + NotchUtil.getStatusBarHeight(getActivity()));
            mToolbar.setPadding(0,NotchUtil.getStatusBarHeight(getActivity()),0,0);

            // The search bar gets the same height and padding as the toolbar, so the two bars
            // match when the search bar becomes visible.
            FrameLayout.LayoutParams searchParams = (FrameLayout.LayoutParams) mSearchBar.getLayoutParams();
            searchParams.height = (int) (dp40+NotchUtil.getStatusBarHeight(getActivity()));
            mSearchBar.setPadding(0,NotchUtil.getStatusBarHeight(getActivity()),0,0);
        }
    }

    private void initViewPager() {
        // Each title starts with a count of "0" formatted into its string resource;
        // getNewAndLiveNum later replaces the titles with real counts.
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getString(R.string.main_live_fragment_title, "0"));
        mTitleDataList.add(getString(R.string.main_new_fragment_title, "0"));
        mTitleDataList.add("上新预告");

        commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the three titles evenly across the width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSmoothScroll(true);
        // 设置指示器两边的margin
        commonNavigator.setLeftPadding(78);
        commonNavigator.setRightPadding(78);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards the navigator if it asks for a count before the list exists.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                // The captured index is the page position, so tapping a title jumps the pager to
                // the matching page.
                colorTransitionPagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The indicator line uses the accent colour and, in wrap mode, is as wide as the
                // title text.
                indicator.setColors(mContext.getResources().getColor(R.color.colorAccent));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection to the indicator so the line and title colours
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void initListener() {
        // This fragment handles offset changes and clicks; an app bar click reaches onClick but
        // triggers nothing here, because only the two search ids are checked.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mAppBarLayout.setOnClickListener(this);
        mSearchBar.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both the search button and the collapsed search bar open the search screen.
        if (id == R.id.fl_search_button || id == R.id.ll_search_bar){
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    @Override
    protected void initData() {
        initBanner();
        // initViewPager must run before the adapter is built because it creates mTitleDataList;
        // the fragment list order must match the title order by index.
        initViewPager();
        List<Fragment> fragments = new ArrayList<>();
        Fragment realTimeFragment = new RealTimeFragment();
        LiveNewFragment livingFragment = LiveNewFragment.newInstance(2);
        Fragment goodRemindFragment = new GoodsNoticeFragment();
        // Gives the live-new page a reference back to this fragment.
        livingFragment.setParent(this);
        fragments.add(realTimeFragment);
        fragments.add(livingFragment);
        fragments.add(goodRemindFragment);
        MainFragmentViewPagerAdapter adapter = new MainFragmentViewPagerAdapter(getChildFragmentManager(),
                mTitleDataList, fragments);
        mViewPager.setAdapter(adapter);
        // Starts the upgrade check; a result arrives through onUpgrade.
        mMainPresenter.getUpgradeData();
    }

    private void initBanner() {
        mMainPresenter.getBannerData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and becomes more negative as the bar collapses;
        // for example, at density 3.0 an offset of -430 passes the 429px threshold and shows the
        // search bar, while -200 hides it.
        if (verticalOffset < 0 && Math.abs(verticalOffset) >= AutoSizeUtils.dp2px(mContext, maxOffset)) {
            mSearchBar.setVisibility(View.VISIBLE);
            setStatusBar(true);
            // This call runs after setStatusBar(true), so it decides the final light-mode state
            // for the collapsed case.
            BarUtils.setStatusBarLightMode(getActivity(), true);
        } else {
            mSearchBar.setVisibility(View.GONE);
            setStatusBar(false);
        }
    }

    /**
     * The flag is inverted on purpose: true turns status-bar light mode off and false turns it on.
     */
    private void setStatusBar(boolean isLight) {
        if (isLight) {
            BarUtils.setStatusBarLightMode(getActivity(), false);
        } else {
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }


    /**
     * Kept so the click listener can map a banner position back to its bean.
     */
    List<BannerBean.DataBean> bannerData;

    @Override
    public void resultBannerData(List<BannerBean.DataBean> data) {
        // Null or empty data leaves the banner and bannerData as they were.
        if (VerificationUtil.noEmpty(data)) {
            bannerData = data;
            if (bannerData.size() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    list.add(data.get(i).getImages());
                }
                // The image list is built in the same order as bannerData, so a click position
                // indexes straight into it; slides change every 2000 ms with no indicator.
                banner.setImages(list).setOnBannerListener(bannerListener).setDelayTime(2000).setBannerStyle(BannerConfig.NOT_INDICATOR).setImageLoader(new BannerImageLoader()).start();
            }
        }
    }

    OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // Clicks before any data has arrived are ignored.
            if (VerificationUtil.noEmpty(bannerData)) {
                BannerBean.DataBean dataBean = bannerData.get(position);
                // A non-empty URL opens a web page; otherwise the banner is treated as a brand and
                // its class id, title, background and logo are passed to the brand details screen.
                if (dataBean.getUrl() != null && !"".equals(dataBean.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", dataBean.getUrl());
                    jump(WebViewFragment.class, bundle, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_brand_class_id", dataBean.getClass_id());
                    bundle.putString("intent_brand_name", dataBean.getBrand_title());
                    bundle.putString("intent_brand_img_bg", dataBean.getBrand_bg());
                    bundle.putString("intent_brand_img_logo", dataBean.getBrand_image());
                    jump(BrandHomeDetails.class, bundle, false);
                }
            }

        }
    };


    @Override
    public void onUpgrade(String title, String mVersionDesc, boolean mIsFoceUpgrade, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(mVersionDesc);
        // A forced upgrade has no cancel button and cannot be dismissed with back or an outside
        // tap.
        if (mIsFoceUpgrade) {
            builder.setCancelable(false).setPositiveButton("马上升级", (dialogInterface, i) -> {
                upgrade(mIsFoceUpgrade, url);
                // After the link opens, the same dialog is built and shown again, so it is still
                // there when the user comes back.
                onUpgrade(title, mVersionDesc, mIsFoceUpgrade, url);

            });
        } else {
            builder.setNegativeButton("取消", (dialogInterface, i) -> {

            }).setPositiveButton("马上升级", (dialogInterface, i) -> {
                upgrade(mIsFoceUpgrade, url);
                // The optional dialog also shows again after the link opens; only the cancel
                // button closes it for good.
                onUpgrade(title, mVersionDesc, mIsFoceUpgrade, url);

            }).create();
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The flag is not read; the URL is opened with a VIEW intent in the browsable category, so any
     * app that can open links may handle it.
     */
    public void upgrade(boolean mInstallUpgrade,String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, and onStart can run again
        // without onDestroyView in between, for example on return from another activity.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching this fragment while its views are gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }



    /**
     * MAIN mode delivers on the UI thread, which the title, dialog and navigation work below
     * needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewAndLiveNum(Event event){
        if (event instanceof MainNewAndLiveEvent){
            MainNewAndLiveEvent bean = (MainNewAndLiveEvent) event;
            // Goods type 1, 2 or 3 selects tab 0, 1 or 2; removing and inserting at the same index
            // replaces that title, so type 2 with count 15 rewrites only the second tab. Other
            // types change no title but still refresh the navigator.
            if (bean.getGoodsType() == 1){
                mTitleDataList.remove(0);
                mTitleDataList.add(0, getString(R.string.main_live_fragment_title, bean.getGoodsNum()));
            }else if (bean.getGoodsType() == 2){
                mTitleDataList.remove(1);
                mTitleDataList.add(1, getString(R.string.main_new_fragment_title, bean.getGoodsNum()));
            }else if (bean.getGoodsType() == 3){
                mTitleDataList.remove(2);
                mTitleDataList.add(2, "上新预告"+" "+ bean.getGoodsNum());
            }
            commonNavigator.notifyDataSetChanged();
        }else if (event instanceof AddPriceEvent){
            AddPriceEvent bean = (AddPriceEvent) event;
            // Price events from brand or search contexts are ignored here; all others open the
            // price editor.
            if (bean.isBrand()){
                return;
            }
            if (!bean.isSearch()){
                openAddPriceEditor();
            }
        }else if (event instanceof ToSendUIEvent){
            ToSendUIEvent bean = (ToSendUIEvent) event;
            // Send requests from search or brand contexts are ignored; the rest go to the send
            // screen.
            if (bean.isSearch()||bean.isBrand()){
                return;
            }
            jumpToSendUI(bean);
        }
    }

    public void openShareBottomDialog() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // The tag "relayAddPriceDialog" is shared with updateAddPriceUI and jumpToSendUI so
            // all three act on the same sheet instance.
            BottomPopWindow popWindow = (BottomPopWindow) manager.findFragmentByTag("relayAddPriceDialog");
            if (popWindow == null) {
                popWindow = new BottomPopWindow();
            }
            // Single-item mode is set on every show, including when an existing sheet is reused.
            popWindow.setBatchRelayPage(false);
            popWindow.show(manager, "relayAddPriceDialog");
        }
    }


    private void openAddPriceEditor() {
        // The input accepts digits only, and the negative button text is null.
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeWithInputDialog(mContext, getString(R.string.custom_add_price_title),
                getString(R.string.custom_add_price_hint), getString(R.string.dialog_positive_button_sure), null, InputType.TYPE_CLASS_NUMBER);
        // Replacing the positive button's listener keeps the dialog open on bad input; it is
        // dismissed only after a valid price.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(view -> {
            String price = ((TextView) dialog.findViewById(R.id.et_dialog_input_content)).getText().toString();
            int priceValue;
            try {
                // parseInt throws on empty text or values above 2147483647, which shows the
                // input-error toast; "0" shows the more-than-zero toast; "25" calls
                // updateAddPriceUI(25).
                priceValue = Integer.parseInt(price);
                if (priceValue <= 0) {
                    ShowToast.showToast(getString(R.string.custom_add_price_more_than_zero));
                } else {
                    updateAddPriceUI(priceValue);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                ShowToast.showToast(getString(R.string.custom_add_price_input_error));
                return;
            }
        });
        dialog.show();
    }

    private void updateAddPriceUI(int priceValue) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            BottomPopWindow popWindow = (BottomPopWindow) manager.findFragmentByTag("relayAddPriceDialog");
            // If the share sheet is not open, the entered price is dropped.
            if (popWindow != null) {
                popWindow.updatePrice(priceValue);
            }
        }
    }

    private void jumpToSendUI(ToSendUIEvent event) {
        if (event.isBrand()){
            return;
        }
        // The activity is cast to the base activity type for its jump method; if the fragment is
        // detached, nothing happens.
        BaseMvpActivity activity = (BaseMvpActivity) getActivity();
        if (activity != null) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                // The share sheet is closed before moving to the send screen.
                BottomPopWindow popupWindow = (BottomPopWindow) manager.findFragmentByTag("relayAddPriceDialog");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            Bundle bundle = new Bundle();
            // The add-price flag and price come from the event and all goods fields from
            // relayBean, so setRelayBean must have been called before any send event arrives.
            bundle.putBoolean("isAddPrice", event.isAddPrice());
            bundle.putInt("set_add_price", event.getPrice());
            bundle.putString("goods_id", relayBean.getId());
            bundle.putString("goods_name", relayBean.getTitle());
            bundle.putString("goods_color_size", relayBean.getColor_size());
            bundle.putString("goods_material",relayBean.getMaterial());
            bundle.putString("goods_num",relayBean.getGood_code());
            bundle.putString("goods_now_price", relayBean.getPresent_money());
            bundle.putString("goods_pre_price", relayBean.getPrice_money());
            bundle.putString("goods_purchase_fee", relayBean.getPap_money());
            activity.jump(SendActivity.class, bundle, false);
        }
    }
}
