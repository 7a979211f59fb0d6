/*
 * Hosts the send screen, which turns one product, or a batch of products, into share images and
 * hands them to a chat or social app. Intent extras set the mode in initView, and initData then
 * asks SendPresenter for the product image URLs. Results come back through resultData and through
 * EventBus events that onMessageEvent sorts by type. Single mode loads the images into the grid,
 * merges a goods-info image, and on send builds the images for the chosen send type before opening
 * SharePlatformDialogFragment. Batch mode merges one image per product in turn and then opens the
 * platform dialog directly, and a reported share is followed by requestRelay.
 */
package com.galnovik.dpmm.send.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.event.BatchRelayStartMergeImgEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.MergeImgEvent;
import com.galnovik.dpmm.event.RelayEvent;
import com.galnovik.dpmm.event.SendOptionAreaVisibleEvent;
import com.galnovik.dpmm.event.SendUIFinishEvent;
import com.galnovik.dpmm.event.SendUIBackEvent;
import com.galnovik.dpmm.send.model.RelayGoodsImgsBean;
import com.galnovik.dpmm.send.presenter.SendPresenter;
import com.galnovik.dpmm.send.view.SendView;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.ShareUtil;
import com.galnovik.dpmm.util.Utils;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//发布界面
@CreatePresenter(presenter = SendPresenter.class)
public class SendActivity extends ToolBarActivity implements SendView {
    /**
     * getContentView already calls into the presenter, so it has to be set before the layout is
     * chosen.
     */
    @PresenterVariable
    private SendPresenter mPresenter;
    /**
     * Hidden when the platform dialog opens and shown again on SendOptionAreaVisibleEvent or
     * closeRelayPlatform; in batch mode it stays hidden from initView on.
     */
    private ViewGroup sendOptionArea;
    /**
     * Grid whose children are ImageViews indexed by image position; the code casts each child to
     * ImageView and expects at least as many children as images shown.
     */
    private GridLayout relayImgsArea;
    /**
     * These display strings are built in startMergeGoodsInfo and reused by prepareRelay for send
     * type 3; they stay null if that method never ran.
     */
    private String goodsName;
    private String goodsColorSize;
    private String goodsMaterial;
    private String goodsNum;
    private String goodsNowPriceString;
    private String goodsPrePrice;
    private boolean isAddPrice;
    /**
     * Taken from the set_add_price extra: the markup added to the shown price and sent with the
     * relay request, 0 when the extra is absent.
     */
    private int price;
    /**
     * Holds 1, 2 or 3 for the three send types selected below, and is 0 only briefly inside
     * resetSendType; relay and prepareRelay switch on it and pick no branch for other values.
     */
    private int sendType;
    private ImageView sendTypeOne;
    private ImageView sendTypeTwo;
    private ImageView sendTypeThree;
    private String goodsId;
    /**
     * Batch products from the batchRelayGoods extra. goodsIndex points at the one currently being
     * fetched and merged, and it runs from 0 up to goods.size().
     */
    private List<BatchRelayBean.DataBean> goods;
    private boolean isBatchRelay;
    private int goodsIndex;

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.send_ui_title));

        // Must come before the isAddPrice check and the isBatchRelay branch below, which read the
        // fields it sets.
        getIntentData();
        // The send button label takes the markup as its format argument.
        if (isAddPrice) {
            ((TextView) findViewById(R.id.btn_send_with_plus_price)).setText(getString(R.string.btn_send_with_plus_price, price));
        }

        relayImgsArea = findViewById(R.id.relay_imgs_area);
        sendOptionArea = findViewById(R.id.send_option_area);

        // In batch mode the type selectors are never looked up and sendType is fixed at 1.
        // initListener relies on the same flag to skip them, since those views stay null.
        if (isBatchRelay) {
            sendOptionArea.setVisibility(View.INVISIBLE);
            sendType = 1;
        } else {
            sendTypeOne = findViewById(R.id.cb_multi_img_without_text);
            sendTypeTwo = findViewById(R.id.cb_multi_img_long);
            sendTypeThree = findViewById(R.id.cb_multi_img);
            // Default selection for single mode.
            selectedSendTypeOne();
        }
    }

    @Override
    protected void initListener() {
        if (!isBatchRelay) {
            sendTypeOne.setOnClickListener(this);
            sendTypeTwo.setOnClickListener(this);
            sendTypeThree.setOnClickListener(this);
            findViewById(R.id.btn_send).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Without storage permission nothing is requested here; the permission callback in
        // getContentView calls this method again once access is granted.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (isBatchRelay) {
                // A null or empty batch list leaves the screen without loading anything. Products
                // are processed one at a time, starting from goodsIndex, which is 0 on first
                // entry.
                if (VerificationUtil.noEmpty(goods)) {
                    ShowDialogUtils.getInstance().showProgressDialog(this, getString(R.string.relay_waiting));
                    mPresenter.requestRelayImgs(goods.get(goodsIndex).getId());
                }
            } else {
                mPresenter.requestRelayImgs(goodsId);
            }
        }
    }

    @Override
    public void resultData(RelayGoodsImgsBean bean) {
        if (isBatchRelay) {
            // Batch mode passes the whole data list to GlideUtils without a target view; the merge
            // for the current product is started by BatchRelayStartMergeImgEvent in
            // onMessageEvent.
            GlideUtils.load(this, bean.getData(), 600, 600);
        } else {
            List<String> data = bean.getData();
            // URL i fills grid child i, so the grid needs at least as many children as URLs; the
            // goods-info merge starts once all are queued.
            for (int i = 0; i < data.size(); i++) {
                relayImgsArea.getChildAt(i).setVisibility(View.VISIBLE);
                GlideUtils.load(this, data.get(i), 800, 800, (ImageView)relayImgsArea.getChildAt(i));
            }
            startMergeGoodsInfo();
        }
    }

    @Override
    protected int getContentView() {
        // Runs before the layout is set, so the permission prompt can appear while the screen
        // opens. On grant the root folder is created and initData runs; on denial a toast is shown
        // and the screen closes.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.permission("android.permission-group.STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            mPresenter.createRootFolder();
                            initData();
                        }

                        @Override
                        public void onDenied() {
                            ShowToast.showToast(getString(R.string.permission_refuse));
                            finish();
                        }
                    })
                    .request();
        } else {
            // initData follows in onCreate, once initView has read the extras.
            mPresenter.createRootFolder();
        }
        return R.layout.activity_send;
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch only handles this screen's own views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cb_multi_img:
                selectedSendTypeThree();
                break;

            case R.id.cb_multi_img_long:
                selectedSendTypeTwo();
                break;

            case R.id.cb_multi_img_without_text:
                selectedSendTypeOne();
                break;

            case R.id.btn_send:
                // Send only goes ahead once the image count rule for the chosen type holds.
                if (checkRelayCondition()) {
                    prepareRelay();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, while unregister happens only in
        // onDestroy, and EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The presenter is told before the activity finishes; both event-driven exits, finish and
        // back, end here.
        mPresenter.finish();
        super.finish();
    }

    /**
     * One subscriber for the shared Event type, called on the main thread; EventBus delivers its
     * subclasses here and the instanceof chain dispatches them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof SendOptionAreaVisibleEvent) {
            sendOptionArea.setVisibility(View.VISIBLE);
        } else if (event instanceof RelayEvent) {
            relay(((RelayEvent)event).getRelayPlatform());
        } else if (event instanceof MergeImgEvent) {
            mergeImgSuccess(((MergeImgEvent)event).getImgType());
        } else if (event instanceof BatchRelayStartMergeImgEvent) {
            BatchRelayStartMergeImgEvent batchRelayStartMergeImgEvent = (BatchRelayStartMergeImgEvent) event;
            // Merges the current batch product with the bitmaps carried by the event; the
            // MERGE_IMG_BATCH_RELAY result then advances goodsIndex in mergeImgSuccess.
            mPresenter.mergeBatchRelayImg(goods.get(goodsIndex), batchRelayStartMergeImgEvent.getBitmaps(), isBatchRelay, price);
        } else if (event instanceof SendUIFinishEvent) {
            finish();
        } else if (event instanceof SendUIBackEvent) {
            finish();
        }
    }

    /**
     * Final batch step: drops the progress dialog opened in initData, shows each saved image URI
     * in the grid slot of the same index, then opens the platform dialog.
     */
    private void updateBatchRelayGoodsImg() {
        ShowDialogUtils.getInstance().dismiss();
        List<Uri> saveImageUris = mPresenter.getSaveImageUris();
        for (int i = 0; i < saveImageUris.size(); i++) {
            ImageView child = (ImageView) relayImgsArea.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            GlideUtils.load(this, saveImageUris.get(i), child);
        }
        openRelayPlatform();
    }

    /**
     * Grid child i must already hold a BitmapDrawable for these casts to succeed.
     */
    public Bitmap getBitmapFormGrid(int i) {
        return ((BitmapDrawable)((ImageView)relayImgsArea.getChildAt(i)).getDrawable()).getBitmap();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the flags stay false, price stays 0, and goodsId and goods stay null.
        if (extras != null) {
            isAddPrice = extras.getBoolean("isAddPrice");
            price = extras.getInt("set_add_price");
            goodsId = extras.getString("goods_id");
            isBatchRelay = extras.getBoolean("isBatchRelay");
            goods = extras.getParcelableArrayList("batchRelayGoods");
        }
    }

    private void startMergeGoodsInfo() {
        // Reads the product text extras after the images are queued and asks the presenter to
        // render them into one goods-info image.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            goodsName = extras.getString("goods_name");
            goodsColorSize = extras.getString("goods_color_size");
            goodsMaterial = extras.getString("goods_material");
            goodsNum = getString(R.string.goods_num, extras.getString("goods_num"));
            // The shown price is current price plus purchase fee plus markup, summed as floats:
            // 99.5, 5 and 10 give "114.5" inside goods_price. Both price extras must be present
            // and numeric, or parseFloat throws.
            goodsNowPriceString = getString(R.string.goods_price,
                    String.valueOf(Float.parseFloat(extras.getString("goods_now_price"))+Float.parseFloat(extras.getString("goods_purchase_fee")) + price));
            goodsPrePrice = getString(R.string.goods_price, extras.getString("goods_pre_price"));
            mPresenter.mergeGoodsInfoImg(goodsName, goodsColorSize, goodsMaterial, goodsNum, goodsNowPriceString,
                    goodsPrePrice);
        }
    }

    /**
     * Reacts to presenter image results by type. The goods-info image is placed in the grid, any
     * send-type image set opens the platform dialog, and each batch merge moves on to the next
     * product.
     */
    private void mergeImgSuccess(int imgType) {
        switch (imgType) {
            case Constant.MERGE_IMG_GOODS_INFO:
                loadGoodsInfoImage();
                break;

            case Constant.SAVE_IMG_SEND_TYPE_ONE:
            case Constant.MERGE_IMG_SEND_TYPE_TWO:
            case Constant.MERGE_IMG_SEND_TYPE_THREE:
                ShowDialogUtils.getInstance().dismiss();
                openRelayPlatform();
                break;

            case Constant.MERGE_IMG_BATCH_RELAY:
                // With three products, the merges for indices 0, 1 and 2 bring goodsIndex to 3,
                // which equals goods.size(), so the saved images are shown; before that, the next
                // product's images are requested.
                goodsIndex++;
                if (goodsIndex == goods.size()) {
                    updateBatchRelayGoodsImg();
                } else {
                    mPresenter.requestRelayImgs(goods.get(goodsIndex).getId());
                }
                break;

            default:
                break;
        }
    }

    private void loadGoodsInfoImage() {
        ImageView goodsInfoView;
        // The goods-info image goes into the first slot after the product images; once imgCount
        // reaches IMG_MAX_NUM it replaces the image in the last slot, imgCount-1.
        if (SendPresenter.imgCount < SendPresenter.IMG_MAX_NUM) {
            goodsInfoView = (ImageView) relayImgsArea.getChildAt(SendPresenter.imgCount);
        } else {
            goodsInfoView = (ImageView) relayImgsArea.getChildAt(SendPresenter.imgCount-1);
        }
        goodsInfoView.setVisibility(View.VISIBLE);
        GlideUtils.load(this, mPresenter.getGoodsInfoUri(), 600, 600, goodsInfoView);
    }

    private void selectedSendTypeOne() {
        resetSendType();
        sendTypeOne.setSelected(true);
        sendType = 1;
    }

    private void selectedSendTypeTwo() {
        resetSendType();
        sendTypeTwo.setSelected(true);
        sendType = 2;
    }

    private void selectedSendTypeThree() {
        resetSendType();
        sendTypeThree.setSelected(true);
        sendType = 3;
    }

    /**
     * Clears all three selections so exactly one is selected after each selectedSendType call.
     */
    private void resetSendType() {
        sendType = 0;
        sendTypeOne.setSelected(false);
        sendTypeTwo.setSelected(false);
        sendTypeThree.setSelected(false);
    }

    private boolean checkRelayCondition() {
        // Only type 3 needs at least IMG_MIN_NUM product images; types 1 and 2 pass with any
        // count.
        if (SendPresenter.imgCount < SendPresenter.IMG_MIN_NUM && sendType == 3) {
            ShowToast.showToast(getString(R.string.relay_img_less));
            return false;
        }
        return true;
    }

    private void prepareRelay() {
        // The progress dialog stays up while images are built. Each branch either reuses image
        // URIs already made and dismisses it at once, or starts the build, whose MergeImgEvent
        // later dismisses it in mergeImgSuccess.
        ShowDialogUtils.getInstance().showProgressDialog(this, getString(R.string.relay_waiting));
        switch (sendType) {
            case 1: // 多图无文
                // In batch mode this branch goes straight to the platform dialog without saving.
                if (isBatchRelay || mPresenter.sendTypeOneUrisExists()) {
                    ShowDialogUtils.getInstance().dismiss();
                    openRelayPlatform();
                } else {
                    mPresenter.saveShareImg();
                }
                break;

            case 2: // 描述长图
                if (mPresenter.sendTypeTwoUrisExists()) {
                    ShowDialogUtils.getInstance().dismiss();
                    openRelayPlatform();
                } else {
                    mPresenter.mergeImageSendTypeTwo();
                }
                break;

            case 3: // 描述多图
                if (mPresenter.sendTypeThreeUrisExists()) {
                    ShowDialogUtils.getInstance().dismiss();
                    openRelayPlatform();
                } else {
                    // The text arguments are the strings built earlier by startMergeGoodsInfo.
                    mPresenter.mergeImageSendTypeThree(false, null, goodsName, goodsColorSize, goodsMaterial, goodsNum,
                            goodsNowPriceString, goodsPrePrice);
                }
                break;
        }
    }

    private void openRelayPlatform() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a dialog already registered under this tag and only refreshes its isMultiImg
        // flag, which is true for send type 1 alone.
        SharePlatformDialogFragment fragment = (SharePlatformDialogFragment) fragmentManager.findFragmentByTag("relayPlatformDialog");
        if (fragment == null) {
            fragment = SharePlatformDialogFragment.newInstance(isBatchRelay);
        }
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMultiImg", sendType == 1);
            fragment.setArguments(bundle);
        } else {
            arguments.putBoolean("isMultiImg", sendType == 1);
        }

        fragment.show(fragmentManager, "relayPlatformDialog");
        // Hidden while the dialog is up; in single mode the dialog's onDismiss posts the event
        // that shows it again.
        sendOptionArea.setVisibility(View.INVISIBLE);
    }

    private void relay(int type) {
        ArrayList<Uri> uris = null;
        // The URI list follows the send type chosen earlier and stays null if sendType is none of
        // 1 to 3; the presenter lists are cast to ArrayList for the share call.
        switch (sendType) {
            case 1:
                uris = (ArrayList<Uri>) mPresenter.getSendTypeOneUris();
                break;

            case 2:
                uris = (ArrayList<Uri>) mPresenter.getSendTypeTwoUris();
                break;

            case 3:
                uris = (ArrayList<Uri>) mPresenter.getSendTypeThreeUris();
                break;
        }
        // The share text goes to the clipboard before any app opens, so the user can paste it next
        // to the images.
        Utils.copy2Clipboard(mPresenter.shareStr, this);
        ShowToast.showToast("分享文本已复制到粘贴板");
        boolean relay = false;
        switch (type) {
            case Constant.WX_FRIEND://微信好友
                relay = ShareUtil.share(this, Constant.WX_FRIEND, uris);
                break;

            case Constant.WX_MOMENTS://微信朋友圈
                // If the installed WeChat cannot take several images to Moments, WeChat is only
                // opened; relay stays false, so no relay request is sent.
                if (!ShareUtil.isWxSupportMultiImg2Circle(this)) {
                    ShareUtil.openWx(this);
                } else {
                    relay = ShareUtil.share(this, Constant.WX_MOMENTS, uris);
                }
                break;

            case Constant.QQ_FRIEND://QQ好友
                relay = ShareUtil.share(this, Constant.QQ_FRIEND, uris);
                break;

            case Constant.QQ_ZONE://QQ空间
                relay = ShareUtil.share(this, Constant.QQ_ZONE, uris);
                break;
        }

        // Only a share that ShareUtil reports as started counts. Single mode then closes the
        // platform dialog, while batch mode keeps it open.
        if (relay) {
            if (!isBatchRelay) {
                closeRelayPlatform();
            }
            requestRelay();
        }
    }

    private void closeRelayPlatform() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SharePlatformDialogFragment fragment = (SharePlatformDialogFragment) fragmentManager.findFragmentByTag("relayPlatformDialog");
        if (fragment != null) {
            fragment.dismiss();
        }
        // Makes the option area visible at once rather than waiting for the dialog's dismiss
        // event.
        sendOptionArea.setVisibility(View.VISIBLE);
    }

    private void requestRelay() {

        String[] ids;
        // Batch mode reports every product id in list order, single mode only goodsId; the markup
        // is sent as a decimal string, "0" when none was set.
        if (isBatchRelay) {
            ids = new String[goods.size()];
            for (int i = 0; i < goods.size(); i++) {
                ids[i] = goods.get(i).getId();
            }
        } else {
            ids = new String[] {goodsId};
        }

        mPresenter.requestRelay(ids, String.valueOf(price));
    }

    // show ok after relay
    public void showRelaySuccessDialog() {
        // Reuses an existing dialog under the tag; its show override still adds it while the
        // activity is stopped.
        FragmentManager fragmentManager = getSupportFragmentManager();
        RelaySuccessDialogFragment fragment = (RelaySuccessDialogFragment) fragmentManager.findFragmentByTag("relaySuccessDialog");
        if (fragment == null) {
            fragment = new RelaySuccessDialogFragment();
        }
        fragment.show(fragmentManager, "relaySuccessDialog");
    }
}
