/*
 * Shows one brand's goods in two swipeable tabs, type "1" (limited) and type "2" (not limited),
 * each titled with a goods count that LimitedOrNoLimitedGoodsEvent updates. Intent extras supply
 * the brand id, name, images and starting tab. Relaying goes through one BottomPopWindow kept
 * under the tag "relayAddPriceDialog": the batch button opens it, an AddPriceEvent asks for an
 * extra price, and ToSendUIEvent or ToBatchRelayUIEvent dismisses it and opens SendActivity or
 * BatchRelayActivity. An ImageViewerEvent opens the full-screen viewer and hides the status bar,
 * which an item tap or a back key the viewer handles shows again.
 */
package com.galnovik.dpmm.main.fragment.brand.details.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.dpmm.event.AddPriceEvent;
import com.galnovik.dpmm.event.BatchRelayCancelEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.event.LimitedOrNoLimitedGoodsEvent;
import com.galnovik.dpmm.event.ToBatchRelayUIEvent;
import com.galnovik.dpmm.event.ToSendUIEvent;
import com.galnovik.dpmm.main.fragment.brand.details.adapter.BrandHomeDetailsAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.BrandGoodsFragment;
import com.galnovik.dpmm.main.fragment.main.ui.BottomPopWindow;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.bumptech.glide.request.RequestOptions;
import com.liyi.viewer.widget.ImageViewer;

import java.util.ArrayList;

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
 * Description: 品牌主页信息 界面视图实现层
 */
public class BrandHomeDetails extends ToolBarActivity {

    /**
     * Holds the two fragments in order, limited then not limited, so page index i shows goods type
     * i + 1.
     */
    private BrandHomeDetailsAdapter adapter;
    private ImageViewer imageViewer;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager view_pager;
    private ImageView relay_bg, ic_logo;
    private TextView tv_brand_name;

    /**
     * Tab titles by page index, 0 for limited and 1 for not limited; updateTabTitle replaces
     * entries in place and the navigator reads them by index.
     */
    private ArrayList<String> mTitleDataList = new ArrayList<>();

    //品牌分类id
    private String brand_id;
    //是否是批量转发
    private boolean isBatchRelay;
    //要转发的商品bean
    private BrandGoodsBean.GoodsBean relayBean;

    /**
     * 进入哪个tab，从1开始
     */
    private int whereTab;
    private boolean canSale = true;

    @Override
    protected int getContentView() {
        return R.layout.fragment_base_brand_home_details;
    }

    @Override
    protected void initView() {
        imageViewer = findViewById(R.id.imageViewer);
        magicIndicator = findViewById(R.id.magic_indicator);
        view_pager = findViewById(R.id.view_pager);
        relay_bg = findViewById(R.id.iv_relay_bg);
        ic_logo = findViewById(R.id.ic_logo);
        tv_brand_name = findViewById(R.id.tv_brand_name);

        // Extras are read after the views are found because initIntent writes the images and name
        // straight into relay_bg, ic_logo and tv_brand_name.
        initIntent();
    }

    private void initIntent() {
        String intent_brand_name = getIntent().getStringExtra("intent_brand_name");
        brand_id = getIntent().getStringExtra("intent_brand_class_id");
        String intent_brand_img_bg = getIntent().getStringExtra("intent_brand_img_bg");
        String intent_brand_img_logo = getIntent().getStringExtra("intent_brand_img_logo");
        // Defaults to 1, the limited tab; initData converts this 1-based value to a page index.
        whereTab = getIntent().getIntExtra("whereTab", 1);
        canSale = getIntent().getBooleanExtra("intent_brand_can_sale", true);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.main_brand_place_holder) //图片加载出来前，显示的图片
                .error(R.mipmap.main_brand_place_holder) //加载失败时，显示的图片
                ;
        // The background shows the placeholder both while loading and on failure; the logo load
        // passes no such options.
        GlideUtils.load(this, intent_brand_img_bg, relay_bg, options);
        GlideUtils.loadCenter(this,intent_brand_img_logo,ic_logo);


        tv_brand_name.setText(intent_brand_name);

        setToolBarTitle(intent_brand_name);
    }

    @Override
    protected void initListener() {
        // The batch flag is set before the dialog opens so openShareBottomDialog passes batch mode
        // to it; BatchRelayCancelEvent or ToBatchRelayUIEvent clears it again.
        findViewById(R.id.batch_relay).setOnClickListener(view -> {
            isBatchRelay = true;
            openShareBottomDialog();
        });

        imageViewer.doDrag(true);
        imageViewer.setDragType(2);

        // Restores the status bar that the ImageViewerEvent handler hid when the viewer opened.
        imageViewer.setOnItemClickListener((position, imageView) -> {
            BarUtils.setStatusBarVisibility(BrandHomeDetails.this, true);
            return false;
        });

        //设置图片imageViewer图片加载框架
        imageViewer.setImageLoader((position, data, imageView) ->
                GlideUtils.load(BrandHomeDetails.this,
                        data,
                        imageView));
    }

    @Override
    protected void initData() {
        //初始化fragment和tab
        mTitleDataList.add(getString(R.string.brand_goods_limited, 0));
        mTitleDataList.add(getString(R.string.brand_goods_no_limited, 0));

        //初始化fragment
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The type strings "1" and "2" must match those updateTabTitle checks and the
        // brandGoodsStatus that jumpToBatchRelayUI derives from the page index.
        BrandGoodsFragment brandGoodsFragment_limited = getItemFragment("1", brand_id);
        BrandGoodsFragment brandGoodsFragment_no_limited = getItemFragment("2", brand_id);

        // Each fragment gets a reference to this activity.
        brandGoodsFragment_limited.setParent(this);
        brandGoodsFragment_no_limited.setParent(this);

        fragments.add(brandGoodsFragment_limited);
        fragments.add(brandGoodsFragment_no_limited);

        adapter = new BrandHomeDetailsAdapter(getSupportFragmentManager(),fragments);
        view_pager.setAdapter(adapter);

        initMagic();

        // whereTab 1 selects page 0 and 2 selects page 1, without a scroll animation; this runs
        // after initMagic so the indicator is already bound.
        view_pager.setCurrentItem(whereTab - 1,false);
    }

    /**
     * Subclasses override this to supply another fragment type; the limited argument keeps the
     * "1"/"2" type contract.
     */
    protected BrandGoodsFragment getItemFragment(String limited, String brand_id) {
        return BrandGoodsFragment.newInstance(limited, brand_id);
    }

    //同步页码和fragment
    private void initMagic() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the bar's width between the 78-pixel paddings.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setLeftPadding(78);
        commonNavigator.setRightPadding(78);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows the title list, so there is one title per fragment.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                colorTransitionPagerTitleView.setTextSize(14.0f);
                colorTransitionPagerTitleView.setText( mTitleDataList.get(index));
                // A title tap selects its page; the bind below keeps the indicator in step with
                // swipes.
                colorTransitionPagerTitleView.setOnClickListener(v -> view_pager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor( R.color.colorAccent));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, view_pager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible again, so the check avoids a second
        // registration; since unregistering waits for onDestroy, events keep arriving while the
        // activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Dispatches on the event's subtype, always on the main thread.
        if(event instanceof LimitedOrNoLimitedGoodsEvent){
            LimitedOrNoLimitedGoodsEvent limitedOrNoLimitedGoodsEvent = (LimitedOrNoLimitedGoodsEvent) event;
            updateTabTitle(limitedOrNoLimitedGoodsEvent.getGoodsType(),limitedOrNoLimitedGoodsEvent.getGoodsNum());
        }else if(event instanceof AddPriceEvent){
            // Only price requests marked as brand and not search are handled here, so those raised
            // from search contexts are ignored by this screen.
            if(((AddPriceEvent) event).isBrand() && !((AddPriceEvent) event).isSearch()){
                openAddPriceEditor();
            }

        }else if(event instanceof ToSendUIEvent){
            if(((ToSendUIEvent) event).isBrand() && !((ToSendUIEvent) event).isSearch()){
                jumpToSendUI((ToSendUIEvent) event);
            }
        }else if(event instanceof BatchRelayCancelEvent){
            isBatchRelay = false;
        }else if(event instanceof ToBatchRelayUIEvent){

            // Batch mode ends before leaving for the batch relay screen.
            isBatchRelay = false;

            jumpToBatchRelayUI((ToBatchRelayUIEvent) event);
        }else if(event instanceof ImageViewerEvent){
            //侦听imageViewer事件
            ImageViewerEvent imageViewerEvent = (ImageViewerEvent) event;
            // Only events with getWhere() BRAND_DETAIL open this activity's viewer.
            if(imageViewerEvent.getWhere() == ImageViewerEvent.BRAND_DETAIL){

                // Position, view data and URLs must all be set before watch() opens the viewer.
                imageViewer.setStartPosition(imageViewerEvent.getPosition());
                imageViewer.setViewData(imageViewerEvent.getViewData());
                imageViewer.setImageData(imageViewerEvent.getImageUrls());
                imageViewer.watch();

                BarUtils.setStatusBarVisibility(this, false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to the viewer first; when it consumes the key the status bar returns and the
        // activity stays open, otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageViewer.onKeyDown(keyCode, event)){
                BarUtils.setStatusBarVisibility(this, true);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新每个tab标题数量
     * @param goodsType
     * @param tabNum
     */
    private void updateTabTitle(String goodsType,int tabNum){
        // Type "1" rewrites index 0 and "2" rewrites index 1; e.g. type "2" with tabNum 5 puts the
        // not-limited title formatted with 5 at index 1. Other types change nothing but still
        // refresh the navigator.
        if("1".equals(goodsType)){
            mTitleDataList.remove(0);
            mTitleDataList.add(0, getString(R.string.brand_goods_limited, tabNum));
        }else if("2".equals(goodsType)){
            mTitleDataList.remove(1);
            mTitleDataList.add(1, getString(R.string.brand_goods_no_limited, tabNum));
        }

        // Rebuilds the title views from mTitleDataList so the new counts appear.
        commonNavigator.notifyDataSetChanged();
    }

    public void openShareBottomDialog(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null){

            // An already attached dialog is found by tag and reused, so its state carries over
            // instead of a second instance being created.
            BottomPopWindow bottomPopWindow =  (BottomPopWindow)fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if(bottomPopWindow == null){
                bottomPopWindow = new BottomPopWindow();
            }
            // Always flagged as opened from this page; the batch flag decides between batch and
            // single-goods relay.
            bottomPopWindow.setBatchRelayPage(true);
            bottomPopWindow.setBatchRelay(isBatchRelay);
            bottomPopWindow.show(fragmentManager, "relayAddPriceDialog");
        }
    }

    public void openAddPriceEditor(){
        // Numeric input dialog with no negative button text.
        Dialog dialog =
                CustomDialogUtil.createPositiveAndNegativeWithInputDialog(
                        this,
                        getString(R.string.custom_add_price_title),
                        getString(R.string.custom_add_price_hint),
                        getString(R.string.dialog_positive_button_sure),
                        null,
                        InputType.TYPE_CLASS_NUMBER);

        View positiveButton = dialog.findViewById(R.id.btn_dialog_positive);

        positiveButton.setOnClickListener(e -> {
            // "15" calls updateAddPriceUI(15) and closes the dialog; "0" shows the more-than-zero
            // toast; empty text or a number too large for int makes parseInt throw, showing the
            // input-error toast. In both error cases the dialog stays open.
            String add_price = ((TextView)dialog.findViewById(R.id.et_dialog_input_content)).getText().toString();
            try{
                int addPrice = Integer.parseInt(add_price);
                if(addPrice > 0){
                    updateAddPriceUI(addPrice);
                    dialog.dismiss();
                }else{
                    //输入零 提示
                    ShowToast.showToast(getString(R.string.custom_add_price_more_than_zero));
                }
            } catch(Exception ex) {
                ShowToast.showToast(getString(R.string.custom_add_price_input_error));
            }
        });

        dialog.show();
    }

    /**
     * 设置需要转发的商品数据
     * @param relayBean
     */
    public void setRelayBean(BrandGoodsBean.GoodsBean relayBean){
        this.relayBean = relayBean;
    }

    /**
     * 更新添加价格UI
     * @param addPrice
     */
    public void updateAddPriceUI(int addPrice){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null){
            // The price only reaches the relay dialog if it is still attached under its tag;
            // otherwise the value is dropped.
            BottomPopWindow bottomPopWindow =  (BottomPopWindow)fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if(bottomPopWindow != null){
                bottomPopWindow.updatePrice(addPrice);
            }
        }
    }

    public void jumpToSendUI(ToSendUIEvent toSendUIEvent){

        // Repeats the brand check already done in onMessageEvent, for direct callers.
        if(!toSendUIEvent.isBrand()){
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null){
            BottomPopWindow bottomPopWindow =  (BottomPopWindow)fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if(bottomPopWindow != null){
                // The relay dialog is dismissed before moving on to the send screen.
                bottomPopWindow.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("isAddPrice",toSendUIEvent.isAddPrice());
            bundle.putInt("set_add_price",toSendUIEvent.getPrice());
            // The goods details sent along all come from the bean stored by setRelayBean.
            bundle.putString("goods_id", relayBean.getId());
            bundle.putString("goods_name", relayBean.getTitle());
            bundle.putString("goods_color_size", relayBean.getColor_size());
            bundle.putString("goods_material", relayBean.getMaterial());
            bundle.putString("goods_num", relayBean.getGood_code());
            bundle.putString("goods_now_price", relayBean.getPresent_money());
            bundle.putString("goods_pre_price", relayBean.getPrice_money());
            bundle.putString("goods_purchase_fee", relayBean.getPap_money());
            jump(SendActivity.class, bundle, false);
        }
    }

    public void jumpToBatchRelayUI(ToBatchRelayUIEvent toBatchRelayUIEvent){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager != null){
            BottomPopWindow bottomPopWindow =  (BottomPopWindow)fragmentManager.findFragmentByTag("relayAddPriceDialog");
            if(bottomPopWindow != null){
                bottomPopWindow.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("isAddPrice",toBatchRelayUIEvent.isAddPrice());
            bundle.putInt("set_add_price",toBatchRelayUIEvent.getPrice());
            // Batch relay covers the whole brand rather than one goods item, so the brand id and
            // name are sent instead of goods fields.
            bundle.putString("brandId",brand_id);
            bundle.putString("brandName",tv_brand_name.getText().toString());
            // Page 0 gives "1" and page 1 gives "2", the same goods types the fragments were
            // created with.
            bundle.putString("brandGoodsStatus",String.valueOf(view_pager.getCurrentItem() + 1));


            jump(BatchRelayActivity.class, bundle, false);

        }
    }

}
