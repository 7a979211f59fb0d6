/*
 * Builds shareable goods images and keeps their gallery URIs for the send screen. Each builder
 * draws on a Bitmap inside a task on ThreadUtil's executor, writes a file, registers it with
 * ShareUtil.insertInToGallery and posts a MergeImgEvent whose type tells listeners which URI field
 * is now set. The builders cover a goods info card, grid bitmaps read from the activity, a
 * vertical strip and one large image with two small ones under an info header. drawGoodInfoImg
 * renders the header text and also sets shareStr. Network calls go through SendModel, which
 * reports back via resultData and resultRelay. The sendType…Exists checks and getSendType…Uris
 * accessors read the stored URIs, and finish clears them.
 */
package com.galnovik.dpmm.send.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.event.MergeImgEvent;
import com.galnovik.dpmm.send.model.RelayGoodsImgsBean;
import com.galnovik.dpmm.send.model.SendModel;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.send.view.SendView;
import com.galnovik.dpmm.util.ShareUtil;
import com.galnovik.dpmm.util.ThreadUtil;
import com.galnovik.mvparm.base.BasePresenter;
import com.galnovik.mvparm.util.VerificationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendPresenter extends BasePresenter<SendView> {

    /**
     *  保存的九宫格单图 宽
     */
    public static final int SINGLE_IMG_WIDTH = 600;
    /**
     *  保存的九宫格单图 高
     */
    public static final int SINGLE_IMG_HEIGHT = 600;

    /**
     *  合成一张图片的 最小图片个数
     */
    public static final int IMG_MIN_NUM = 3;

    /**
     *  合成一张图片的 最大图片个数
     */
    public static final int IMG_MAX_NUM = 9;

    /**
     * 字体比率
     */
    private static final float FONT_RATIO = 0.5f;

    /**
     * Created in ModelBinding; both request methods dereference it, so binding must happen before
     * any request.
     */
    private SendModel model;

    /**
     *  分享的内容
     */
    public String shareStr = "";

    /**
     *  九宫格 图片个数
     */
    public static int imgCount;

    /**
     *  单图发送 九宫格图片uris
     */
    private List<Uri> saveImageUris;

    /**
     *  单图发送 商品信息 uri
     */
    private Uri goodsInfoUri;

    /**
     *  长图 uri
     */
    private Uri sendTypeTwoUri;

    /**
     *  第三种发送方式 合成图 uri
     */
    private Uri sendTypeThreeUri;

    /**
     *  分享图片
     */
    private List<Uri> imageUris = new ArrayList<>(IMG_MAX_NUM);

    /**
     *  合成发送单图 height
     */
    public static final int BATCH_RELAY_SINGLE_IMG_HEIGHT = 600;

    /**
     *  合成发送单图 width
     */
    public static final int BATCH_RELAY_SINGLE_IMG_WIDTH = 600;

    /**
     *  批发转发 合成后的 图片
     */
    private Bitmap batchRelayGoodsInfoImg;

    /**
     * Creates the model with this presenter as its callback target; SendModel calls resultData and
     * resultRelay on it.
     */
    @Override
    public void ModelBinding() {
        model = new SendModel(this);
    }

    /**
     * FileUtils.createOrExistsDir succeeds both when it creates the directory and when it already
     * exists, so repeated calls are harmless.
     */
    public void createRootFolder(){
        FileUtils.createOrExistsDir(new File(Constant.DPMM_SAVE_FILE_ROOT_PATH));
    }

    /**
     *  请求 商品 转发图片
     * @param goodsId
     */
    public void requestRelayImgs(String goodsId){
        model.requestRelayImgs(goodsId);
    }

    /**
     *  获取 商品 转发图片 成功
     * @param bean
     */
    public void resultData(RelayGoodsImgsBean bean){
        // Sets the static count before the view check, so later grid-based merges see the new
        // count even if the view has detached. Being static, the value is shared by every
        // presenter instance.
        imgCount = bean.getData().size();
        // The view can detach while the request is in flight; without this check dismiss would
        // throw.
        if(mView != null){
            mView.dismiss();
            mView.resultData(bean);
        }
    }

    /**
     *  请求 批发商品 转发
     * @param batchRelayId
     * @param price
     */
    public void requestRelay(String[] batchRelayId,String price){
        model.requestRelay(batchRelayId,price);
    }

    /**
     *  请求成功
     */
    public void resultRelay(){
        // Requires the attached view to be a SendActivity; any other IBaseView implementation gets
        // a ClassCastException here.
        if(mView != null){
            ((SendActivity)mView).showRelaySuccessDialog();
        }
    }

    /**
     *  获取 商品详情uri
     * @return
     */
    public Uri getGoodsInfoUri(){
        return goodsInfoUri;
    }

    /**
     *  获取 保存的九宫格图片
     * @return
     */
    public List<Uri> getSaveImageUris(){
        return saveImageUris;
    }

    /**
     *  判断 单图第一种发送类型 uri是否存在
     * @return
     */
    public boolean sendTypeOneUrisExists(){
        // Type one needs at least one saved grid URI and the goods info URI, which come from
        // saveShareImg and mergeGoodsInfoImg.
        return saveImageUris != null&&saveImageUris.size()>0&&goodsInfoUri != null;
    }

    /**
     *  判断 第二种发送类型 uri是否存在
     * @return
     */
    public boolean sendTypeTwoUrisExists(){
        return sendTypeTwoUri != null;
    }

    /**
     *  判断 第三种发送类型 uri是否存在
     * @return
     */
    public boolean sendTypeThreeUrisExists(){
        return sendTypeThreeUri != null;
    }

    /**
     *  第一种发送方式 uris
     * @return
     */
    public List<Uri> getSendTypeOneUris(){
        // All three getters fill the same list, so a list returned earlier changes on the next
        // call; copy it if it must be kept.
        imageUris.clear();
        // Throws NullPointerException if saveImageUris is still null; check sendTypeOneUrisExists
        // first.
        imageUris.addAll(saveImageUris);
        if(goodsInfoUri != null)imageUris.add(goodsInfoUri);
        return imageUris;
    }

    /**
     *  第二种发送方式 uris
     * @return
     */
    public List<Uri> getSendTypeTwoUris(){
        imageUris.clear();
        // If sendTypeTwoUri is still null, the list holds a single null entry;
        // sendTypeTwoUrisExists guards this.
        imageUris.add(sendTypeTwoUri);
        return imageUris;
    }

    /**
     *  第三种发送方式 uris
     * @return
     */
    public List<Uri> getSendTypeThreeUris(){
        imageUris.clear();
        imageUris.add(sendTypeThreeUri);
        return imageUris;
    }

    /**
     *  批发商品 合成 一张图
     * @param bean
     * @param batchImgs
     * @param isBatchRelay
     * @param addPrice
     */
    public void mergeBatchRelayImg(BatchRelayBean.DataBean bean, List<Bitmap> batchImgs, boolean isBatchRelay, int addPrice){

        String goodsTitle = bean.getTitle();
        String size = bean.getColor_size();
        String material = bean.getMaterial();
        // All strings are built here on the caller thread so that only drawing runs in the
        // background.
        String goodsCode = mContext.getString(R.string.goods_num,bean.getGood_code());
        // The sum is present + pap + added price, e.g. "80.5" + "10" + 5 = 95.5. A non-numeric
        // string throws NumberFormatException.
        float nowPrice = Float.parseFloat(bean.getPresent_money()) + Float.parseFloat(bean.getPap_money()) + addPrice;
        String goodsPrice = mContext.getString(R.string.goods_price,String.valueOf(nowPrice));
        String goodsPrePrice = mContext.getString(R.string.goods_price,bean.getPrice_money());
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {

            // The batch branch of mergeImageSendTypeThree appends to saveImageUris, so the list
            // must exist before that task runs.
            if(saveImageUris == null){
                saveImageUris = new ArrayList<>(IMG_MAX_NUM);
            }

            // Fewer than IMG_MIN_NUM images (e.g. two) ends the task silently, with no event
            // posted.
            if(batchImgs.size() < IMG_MIN_NUM)return;

            // Submits a second task from inside this one; the image is drawn only when that inner
            // task runs.
            mergeImageSendTypeThree(true,batchImgs,goodsTitle,size,material,goodsCode,goodsPrice,goodsPrePrice);

        });
    }

    /**
     *  合成商品详情图片
     * @param goodsTitle
     * @param size
     * @param material
     * @param goodsCode
     * @param goodsPrice
     * @param goodsPrePrice
     */
    public void mergeGoodsInfoImg(String goodsTitle,String size,String material,String goodsCode,String goodsPrice,String goodsPrePrice){
        // Read on the caller thread and captured by the task; must be a SendActivity.
        SendActivity activity = (SendActivity) mView;
        float padding = 20f;
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {
            // The card fills the whole 600×600 square, so drawGoodInfoImg gets the full size as
            // its text area.
            Bitmap squareImg = Bitmap.createBitmap(SINGLE_IMG_WIDTH, SINGLE_IMG_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(squareImg);
            canvas.drawColor(Color.WHITE);

            drawGoodInfoImg(canvas, SINGLE_IMG_WIDTH, SINGLE_IMG_HEIGHT, padding, goodsTitle, size, material, goodsCode, goodsPrice, goodsPrePrice);

            // The millisecond timestamp keeps names apart; two files created in the same
            // millisecond would share a name.
            File imgFile = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                // Compresses as PNG; Android ignores the quality value of 100 for PNG. Only when
                // compression succeeds is the bitmap recycled, the URI stored and the event
                // posted.
                if (squareImg.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    squareImg.recycle();
                    goodsInfoUri = ShareUtil.insertInToGallery(activity, imgFile);
                    EventBus.getDefault().post(new MergeImgEvent(Constant.MERGE_IMG_GOODS_INFO));
                }
            } catch (IOException e) {
                // On an IOException nothing is stored and no event is posted, so listeners waiting
                // for MERGE_IMG_GOODS_INFO get nothing.
                Log.e("mx", "error:" + e.toString());
            }
        });
    }

    /**
     *  合成单图保存后的图片
     */
    public void saveShareImg(){
        SendActivity activity = (SendActivity) mView;
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {
            // Each call replaces the list, dropping URIs saved by earlier calls, including any
            // appended by the batch merge.
            saveImageUris =  new ArrayList<>(IMG_MAX_NUM);
            // With nine or more images one fewer is saved (imgCount 9 saves grid cells 0–7); below
            // nine all are saved (imgCount 5 saves 0–4).
            int imgNum = imgCount >= IMG_MAX_NUM ? imgCount-1 :imgCount;
            for(int i = 0;i < imgNum;i++){
                // Grid cells are read from the activity inside the background task, by index from
                // 0.
                Bitmap img = activity.getBitmapFormGrid(i);
                File imgFile = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                    if (img.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        // A bitmap that fails to compress is skipped, so the list can end up
                        // shorter than imgNum.
                        saveImageUris.add(ShareUtil.insertInToGallery(activity, imgFile));
                    }
                } catch (IOException e) {
                    Log.e("mx","file not found");
                }
            }
            // Posted after the loop even if some or all saves failed.
            EventBus.getDefault().post(new MergeImgEvent(Constant.SAVE_IMG_SEND_TYPE_ONE));
        });
    }

    /**
     *  合成 长图分享
     */
    public void mergeImageSendTypeTwo(){
        SendActivity activity = (SendActivity) mView;
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {
            // Caps the strip at nine tiles; below nine it uses one more than imgCount, e.g.
            // imgCount 5 draws grid cells 0–5 (six tiles).
            int imgNum = imgCount >= IMG_MAX_NUM ? IMG_MAX_NUM :imgCount + 1;
            // One 600-pixel-high slot per tile, e.g. six tiles give a 600×3600 bitmap.
            Bitmap squareImg = Bitmap.createBitmap(SINGLE_IMG_WIDTH, SINGLE_IMG_HEIGHT * imgNum, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(squareImg);
            canvas.drawColor(Color.WHITE);
            //画图片
            Matrix matrix = new Matrix();
            for(int i = 0;i < imgNum;i++){
                Bitmap img = activity.getBitmapFormGrid(i);
                matrix.reset();
                float ratio ;
                //画出图片中心
                if(img.getWidth() * SINGLE_IMG_WIDTH > img.getHeight() * SINGLE_IMG_HEIGHT){
                    ratio = SINGLE_IMG_WIDTH * 1f/img.getWidth();
                    matrix.postScale(ratio,ratio);
                }else{
                    ratio = SINGLE_IMG_HEIGHT * 1f/img.getHeight();
                    matrix.postScale(ratio,ratio);
                }
                // Centres the scaled image in slot i; offsets are truncated to whole pixels.
                matrix.postTranslate((int)((SINGLE_IMG_WIDTH-img.getWidth()*ratio)/2),i*SINGLE_IMG_HEIGHT+(int)((SINGLE_IMG_HEIGHT-img.getHeight()*ratio)/2));
                canvas.drawBitmap(img,matrix,null);
            }

            File imgFile = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                if (squareImg.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    squareImg.recycle();
                    sendTypeTwoUri = ShareUtil.insertInToGallery(activity, imgFile);
                    EventBus.getDefault().post(new MergeImgEvent(Constant.MERGE_IMG_SEND_TYPE_TWO));
                }
            } catch (IOException e) {
                Log.e("mx", "error:" + e.toString());
            }
        });
    }

    /**
     *  合成单图第三种分享方式 图片
     * @param batchRelay
     * @param img
     * @param goodsTitle
     * @param size
     * @param material
     * @param goodsCode
     * @param goodsPrice
     * @param goodsPrePrice
     */
    public void mergeImageSendTypeThree(boolean batchRelay,List<Bitmap> img,String goodsTitle,String size,String material,String goodsCode,String goodsPrice,String goodsPrePrice){

        if(batchRelay && (img == null || img.size() == 0)) return;

        SendActivity activity = (SendActivity) mView;
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {

            // Batch mode gives a 648×1152 canvas with a 624×174 header and padding 12. Single mode
            // gives 1080×1920, a 1040×290 header and padding 20.
            int width = batchRelay ? BATCH_RELAY_SINGLE_IMG_WIDTH+48 : SINGLE_IMG_WIDTH+480;
            int height = batchRelay ? BATCH_RELAY_SINGLE_IMG_HEIGHT+552 : SINGLE_IMG_HEIGHT+1320;
            int goodInfoImgHeight = batchRelay ? BATCH_RELAY_SINGLE_IMG_HEIGHT/4+24 : SINGLE_IMG_HEIGHT/4+140;
            int goodInfoImgWidth = batchRelay ? BATCH_RELAY_SINGLE_IMG_WIDTH+24 : SINGLE_IMG_WIDTH+440;
            float padding = batchRelay ? 12 : 20;
            //最上面商品信息
            Bitmap rectImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rectImg);
            canvas.drawColor(Color.WHITE);

            // The header is drawn from the canvas origin, using goodInfoImgWidth and
            // goodInfoImgHeight as its text area.
            drawGoodInfoImg(canvas, goodInfoImgWidth, goodInfoImgHeight, padding, goodsTitle, size, material, goodsCode, goodsPrice, goodsPrePrice);
            //开始画
            Matrix matrix = new Matrix();

            // Batch mode reads images 0–2 from the list, so it needs at least three. The guard
            // above only rejects an empty list, and mergeBatchRelayImg checks IMG_MIN_NUM before
            // calling. Single mode reads grid cells 0–2 from the activity.
            Bitmap imgLeft = batchRelay ? img.get(0) : activity.getBitmapFormGrid(0);
            matrix.reset();
            float num0Ratio ;
            // The large image starts below the header plus a gap: 174+24=198 in batch mode,
            // 290+40=330 in single mode.
            int paddingTopGoodInfo = batchRelay ? goodInfoImgHeight+24 : goodInfoImgHeight+40;
            //画出图片中心
            if(imgLeft.getWidth() * goodInfoImgWidth > imgLeft.getHeight() * goodInfoImgWidth){
                num0Ratio = goodInfoImgWidth*1f/imgLeft.getWidth();
                matrix.postScale(num0Ratio,num0Ratio);
            }else{
                num0Ratio = goodInfoImgWidth*1f/imgLeft.getHeight();
                matrix.postScale(num0Ratio,num0Ratio);
            }
            // Centres the image in that square, shifted right by padding. In batch mode the square
            // spans x 12–636 and starts at y 198.
            matrix.postTranslate(((int)((goodInfoImgWidth-imgLeft.getWidth()*num0Ratio)/2))+ padding,paddingTopGoodInfo+(int)((goodInfoImgWidth-imgLeft.getHeight()*num0Ratio)/2));
            canvas.drawBitmap(imgLeft,matrix,null);

            Bitmap imgRightTop = batchRelay ? img.get(1) : activity.getBitmapFormGrid(1);
            matrix.reset();
            float num1Ratio ;
            // The row of small images starts under the large square: 198+624+12=834 in batch mode,
            // 330+1040+20=1390 in single mode.
            float paddingTopImgRightTop = paddingTopGoodInfo + goodInfoImgWidth + padding;
            // 下方两张小图的边长
            float rightImgSize = (goodInfoImgWidth - padding)/2;

            // The side works out to (624−12)/2=306 in batch mode and (1040−20)/2=510 in single
            // mode. As above, the test reduces to width > height, fitting the longer side to that
            // size.
            if(imgRightTop.getWidth() * rightImgSize > imgRightTop.getHeight() * rightImgSize){
                num1Ratio = rightImgSize*1f/imgRightTop.getWidth();
                matrix.postScale(num1Ratio,num1Ratio);
            }else{
                num1Ratio = rightImgSize*1f/imgRightTop.getHeight();
                matrix.postScale(num1Ratio,num1Ratio);
            }
            matrix.postTranslate(padding + ((int)((rightImgSize-imgRightTop.getWidth()*num1Ratio)/2)),paddingTopImgRightTop+(int)((rightImgSize-imgRightTop.getHeight()*num1Ratio)/2));
            canvas.drawBitmap(imgRightTop,matrix,null);

            Bitmap imgRightBottom = batchRelay ? img.get(2) : activity.getBitmapFormGrid(2);
            float num2Ratio;
            matrix.reset();
            // Left edge of the second small image: 300+36=336 in batch mode, 300+250=550 in single
            // mode. The first one starts at x = padding.
            int padingLeftImgRightBottom = batchRelay ? BATCH_RELAY_SINGLE_IMG_WIDTH/2 + 36 : SINGLE_IMG_WIDTH/2 + 250;
            // Same top as the first small image, so the two sit side by side in one row. In batch
            // mode it ends at 834+306=1140, inside the 1152 height.
            float paddingTopImgRightBottom = paddingTopGoodInfo + goodInfoImgWidth + padding;

            if(imgRightBottom.getWidth() * rightImgSize > imgRightBottom.getHeight() * rightImgSize){
                num2Ratio = 1*rightImgSize/imgRightBottom.getWidth();
                matrix.postScale(num2Ratio,num2Ratio);
            }else{
                num2Ratio = 1*rightImgSize/imgRightBottom.getHeight();
                matrix.postScale(num2Ratio,num2Ratio);
            }
            matrix.postTranslate(padingLeftImgRightBottom + ((int)((rightImgSize-imgRightBottom.getWidth()*num2Ratio)/2)),paddingTopImgRightBottom+(int)((rightImgSize-imgRightBottom.getHeight()*num2Ratio)/2));
            canvas.drawBitmap(imgRightBottom,matrix,null);
            File imgFile = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                if (rectImg.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    // Batch results are appended to saveImageUris and announced as
                    // MERGE_IMG_BATCH_RELAY. Otherwise the URI replaces sendTypeThreeUri and
                    // MERGE_IMG_SEND_TYPE_THREE is posted.
                    if(batchRelay){
                        rectImg.recycle();
                        saveImageUris.add(ShareUtil.insertInToGallery(activity, imgFile));
                        EventBus.getDefault().post(new MergeImgEvent(Constant.MERGE_IMG_BATCH_RELAY));
                    }else{
                        rectImg.recycle();
                        sendTypeThreeUri = ShareUtil.insertInToGallery(activity, imgFile);
                        EventBus.getDefault().post(new MergeImgEvent(Constant.MERGE_IMG_SEND_TYPE_THREE));
                    }
                }
            } catch (IOException e) {
                Log.e("mx", "error:" + e.toString());
            }
        });
    }

    /**
     *  画商品详情图
     * @param canvas
     * @param width
     * @param height
     * @param padding
     * @param goodsTitle
     * @param size
     * @param material
     * @param goodsCode
     * @param price
     * @param goodsPrePrice
     */
    private void drawGoodInfoImg(Canvas canvas,int width,int height,float padding,String goodsTitle,String size,String material,String goodsCode,String price,String goodsPrePrice){
        // Side effect: every header draw overwrites shareStr, so the text of the last image drawn
        // is what gets shared.
        shareStr = goodsTitle + "\n" + size + "\n" + material + "\n" + goodsCode + "\n现价:" + price + " 原价:" + goodsPrePrice;
        int realWidth = (int) (width - padding * 2);
        // The text area is split into fifths to size fonts. Height 600 gives 120, so the title is
        // 96 px and the content 72 px. The batch height 174 gives 34.8, so 27.84 and 20.88.
        float realHeight = height/5.0f;
        float titleFontSize = realHeight * FONT_RATIO * 1.6f;
        float contentFontSize = realHeight * FONT_RATIO * 1.2f;
        // These spacings are in dp, so their pixel size depends on screen density, unlike the
        // fixed bitmap sizes.
        float paddingLeftPrice = SizeUtils.dp2px(8);
        float lineWidth = SizeUtils.dp2px(1);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(titleFontSize);
        StaticLayout titleLayout = new StaticLayout(goodsTitle, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        textPaint.setTextSize(contentFontSize);
        StaticLayout sizeLayout = new StaticLayout(size, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        StaticLayout materialLayout = new StaticLayout(material, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        StaticLayout goodCodeLayout = new StaticLayout(goodsCode, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        textPaint.setTextSize(titleFontSize);
        // The price layout is exactly as wide as its text; its width later places the original
        // price just to its right.
        StaticLayout priceLayout = new StaticLayout(price, textPaint, (int)textPaint.measureText(price), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        // Estimated block height: five layouts plus four padding gaps.
        float offset = titleLayout.getHeight()+sizeLayout.getHeight()+materialLayout.getHeight()+goodCodeLayout.getHeight()+priceLayout.getHeight()+4*padding;
        // 行间距，内容超出高度时按比例缩小
        float lineSpacing = padding;
        // If the block is taller than the area, spacing, fonts and line width shrink by
        // height/offset, e.g. offset 800 in height 600 gives 0.75. The layouts are then rebuilt at
        // the new sizes.
        if(offset > height){
            float ratio = height*1f/offset;
            lineSpacing = padding * ratio;
            titleFontSize = titleFontSize * ratio;
            contentFontSize = contentFontSize * ratio;
            lineWidth = lineWidth*ratio;
            textPaint.setTextSize(titleFontSize);
            titleLayout = new StaticLayout(goodsTitle, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
            textPaint.setTextSize(contentFontSize);
            sizeLayout = new StaticLayout(size, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
            materialLayout = new StaticLayout(material, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
            goodCodeLayout = new StaticLayout(goodsCode, textPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
            textPaint.setTextSize(titleFontSize);
            priceLayout = new StaticLayout(price, textPaint, (int)textPaint.measureText(price), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        }
        // Without a title, drawing starts at the top padding.
        float offsetY = padding;
        if (VerificationUtil.validator(goodsTitle)) {
            textPaint.setColor(Color.BLACK);
            // Each block translates, draws and translates back, so the canvas returns to its
            // origin and later draws use absolute coordinates.
            canvas.translate(padding, padding);
            titleLayout.draw(canvas);
            canvas.translate(-padding, -padding);
            // The next row starts below the title plus the top padding and one line spacing.
            offsetY = titleLayout.getHeight() + (padding + lineSpacing);
        }
        textPaint.setColor(0xff666666);
        textPaint.setTextSize(contentFontSize);

        if (VerificationUtil.validator(size)) {

            canvas.translate(padding, offsetY);
            sizeLayout.draw(canvas);
            canvas.translate(-padding, -offsetY);
            // Each drawn row moves offsetY down by its height plus the spacing; skipped rows leave
            // it unchanged.
            offsetY = offsetY + lineSpacing + sizeLayout.getHeight();
        }
        if (VerificationUtil.validator(material)) {

            canvas.translate(padding, offsetY);
            materialLayout.draw(canvas);
            canvas.translate(-padding, -offsetY);
            offsetY = offsetY + lineSpacing + materialLayout.getHeight();

        }
        if (VerificationUtil.validator(goodsCode)) {

            canvas.translate(padding, offsetY);
            goodCodeLayout.draw(canvas);
            canvas.translate(-padding, -offsetY);
            offsetY = offsetY + lineSpacing + goodCodeLayout.getHeight();
        }
        // The price does not advance offsetY, so the original price goes on the same row.
        if (VerificationUtil.validator(price)) {

            textPaint.setColor(0xffec3565);
            textPaint.setTextSize(titleFontSize);
            canvas.translate(padding, offsetY);
            priceLayout.draw(canvas);
            canvas.translate(-padding, -offsetY);
            // Changes only the local padding, which becomes the x offset for the original price:
            // the price width plus 8 dp.
            padding += priceLayout.getWidth() + paddingLeftPrice;
        }

        if (VerificationUtil.validator(goodsPrePrice)) {

            textPaint.setColor(0xff999999);
            textPaint.setTextSize(contentFontSize);

            StaticLayout goodsPrePriceLayout = new StaticLayout(goodsPrePrice, textPaint, (int) textPaint.measureText(goodsPrePrice), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
            // Moves the smaller original-price text down by the height difference so both texts
            // share a bottom edge.
            float goodsPrePriceMoveDown = priceLayout.getHeight() - goodsPrePriceLayout.getHeight();
            float goodsPrePriceWidth = goodsPrePriceLayout.getWidth();
            // Middle of the original-price text, where the strike line is drawn.
            float yPos = goodsPrePriceLayout.getHeight() / 2;
            canvas.translate(padding, offsetY + goodsPrePriceMoveDown);
            goodsPrePriceLayout.draw(canvas);
            textPaint.setStrokeWidth(lineWidth);
            // Drawn while the canvas is still translated, so the line spans the text from 0 to its
            // width; the stroke width follows the scaled lineWidth.
            canvas.drawLine(0, yPos, goodsPrePriceWidth, yPos, textPaint);
            canvas.translate(-padding, -(offsetY + goodsPrePriceMoveDown));
        }
    }

    /**
     * Clears all stored images and URIs on the same executor as the merge tasks rather than on the
     * caller thread.
     */
    public void finish(){
        ThreadUtil.getSingleThreadExecutor().submit(() ->  {
            imageUris.clear();
            // After this runs, imageUris is null, so any getSendType…Uris call throws
            // NullPointerException.
            imageUris = null;
            if(saveImageUris != null){
                saveImageUris.clear();
                saveImageUris = null;
            }
            // Recycles the bitmap only if it is still live, since recycling it twice is not
            // allowed.
            if(batchRelayGoodsInfoImg != null && !batchRelayGoodsInfoImg.isRecycled()){
                batchRelayGoodsInfoImg.recycle();
                batchRelayGoodsInfoImg = null;
            }
            goodsInfoUri = null;
            sendTypeTwoUri = null;
            sendTypeThreeUri = null;
        });
    }
}
