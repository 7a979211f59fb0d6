/*
 * Intent extra keys for passing a brand's id, name, logo, background image and on-sale flag
 * between screens. Each value is a distinct string. INTENT_CAN_SALE's value includes "brand",
 * which its name lacks.
 */
package com.galnovik.dpmm.api;

public class IntentContent {
    /**
     * 品牌class_id
     */
    public static final String INTENT_BRAND_CLASS_ID="intent_brand_class_id";
    /**
     * 品牌name
     */
    public static final String INTENT_BRAND_NAME="intent_brand_name";
    /**
     * 品牌图片logo
     */
    public static final String INTENT_BRAND_IMG_LOGO="intent_brand_img_logo";
    /**
     * 品牌图片bg
     */
    public static final String INTENT_BRAND_IMG_BG="intent_brand_img_bg";
    /**
     * 品牌是否出售中
     */
    public static final String INTENT_CAN_SALE="intent_brand_can_sale";
}
