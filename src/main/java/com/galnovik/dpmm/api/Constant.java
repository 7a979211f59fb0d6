/*
 * Shared constant keys for intent extras, dialog tags and file paths, plus small numeric codes for
 * image-merge, send and share modes. Each string must stay identical wherever it is written and
 * read.
 */
package com.galnovik.dpmm.api;

import android.os.Environment;

public class Constant {

    public static final String  USER_INFO = "userInfo";

    public static final String PHOTO_SELECTED = "photoSelected";


    //android 7.0分享文件使用的
    public static final String DPMM_FILEPROVIDER_AUTHORITIES = "com.galnovik.dpmm.fileprovider";


    /**
     * Computed once at class initialization from the external storage directory, so it does not
     * follow later storage changes.
     */
    public static final String DPMM_SAVE_FILE_ROOT_PATH = Environment.getExternalStorageDirectory().toString() + "/dpmm";


    /**
     * Saved image names are built between this prefix and the .jpg postfix, giving a name like
     * img_<something>.jpg under the dpmm folder.
     */
    public static final String DPMM_SAVE_IMG_NAME_PREFIX = DPMM_SAVE_FILE_ROOT_PATH + "/img_";
    public static final String DPMM_SAVE_IMG_NAME_POSTFIX = ".jpg";


    public static final String SHOW_CHECKBOX = "showCheckBox";
    public static final String IS_ADD_PRICE = "isAddPrice";
    public static final String GOODS_NOW_PRICE = "goods_now_price";//商品现价数
    public static final String GOODS_PRE_PRICE = "goods_pre_price";//商品原价
    public static final String GOODS_ID = "goods_id";//商品ID
    public static final String GOODS_PURCHASE_FEE = "goods_purchase_fee";//商品采购费
    public static final String GOODS_NAME = "goods_name";//商品名称
    public static final String GOODS_COLOR_SIZE = "goods_color_size";//商品颜色尺码
    public static final String GOODS_MATERIAL = "goods_material";//商品材质

    public static final String BRAND_ID = "brandId";//品牌ID
    public static final String BRAND_NAME = "brandName";//品牌名称
    public static final String BRAND_GOODS_STATUS = "brandGoodsStatus";//库存状态 0库存不足 1有库存

    public static final String ORDER_ID = "orderId";

    /**
     * Key under which LogisticsActivity reads the order number from its intent extras.
     */
    public static final String ORDER_NUMBER = "orderNumber";

    public static final String ORDER_LIST_TYPE = "orderListType";

    public static final String GOODS_NUM = "goods_num";//商品数量

    public static final String IS_BATCH_RELAY = "isBatchRelay";//发圈发图方式
    public static final String BATCH_RELAY_GOODS = "batchRelayGoods";//发圈发图商品信息
    public static final String GOODS_STATUS = "goodsStatus";

    public static final String RELAY_PLATFORM_DIALOG_TAG = "relayPlatformDialog";

    public static final String RELAY_SUCCESS_DIALOG_TAG = "relaySuccessDialog";
    public static final String RELAY_ADD_PRICE_DIALOG_TAG = "relayAddPriceDialog";

    public static final String SET_ADD_PRICE = "set_add_price";

    public static final String SHARE_LIST_DIALOG_TAG = "SHARE_LIST_DIALOG_TAG";

    public static final String CUSTOMER_SERVICE_STATUS = "customerServiceStatus";//用于获取订单详情时，为评价跳转做标记

    /**
     * Codes in different groups share values; for example, 3 is both MERGE_IMG_SEND_TYPE_TWO and
     * SEND_TYPE_THREE. Compare a code only against its own group. The MERGE_IMG group has no 2.
     */
    public static final int MERGE_IMG_GOODS_INFO = 1;//商品详情
    public static final int MERGE_IMG_SEND_TYPE_TWO = 3;//复制文字跳转微信、微信朋友圈、QQ空间
    public static final int MERGE_IMG_SEND_TYPE_THREE = 4;//跳转微信、微信朋友圈、QQ空间
    public static final int MERGE_IMG_BATCH_RELAY = 5;//批量发图


    public static final int SEND_TYPE_ONE = 1;//保存并跳转微信、微信朋友圈、QQ空间
    public static final int SEND_TYPE_TWO = 2;//复制文字跳转微信、微信朋友圈、QQ空间
    public static final int SEND_TYPE_THREE = 3;//不走提示框，直接保存到本地相册

    public static final int SAVE_IMG_SEND_TYPE_ONE = 2;//商品详情图片保存标志
    /**
     * Share target codes run from 1 to 4 and overlap with the SEND_TYPE values.
     */
    public static final int WX_FRIEND = 1;//分享到微信好友
    public static final int WX_MOMENTS = 2;//分享到微信朋友圈
    public static final int QQ_FRIEND = 3;//分享到QQ好友
    public static final int QQ_ZONE = 4;//分享到QQ空间



}
