/*
 * Keeps a generated device identifier in the "common_info" preferences and caches it in a static
 * field. init must run first, because getIMEI reads mPref.
 */
package com.galnovik.dpmm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 关于通用数据的SP
 */
public class CommonPrefs {

    private static SharedPreferences mPref;
    private static String IMEI = "";

    public static void init(Context ctx) {

        mPref = ctx.getSharedPreferences("common_info", Context.MODE_PRIVATE);
        IMEI = getIMEI();
    }


    /**
     * Returns the cached value if there is one, otherwise the stored one. On first use it joins
     * the fourth group of a random UUID with the current millisecond time minus its first two
     * digits, falls back to nanoTime if that throws, and stores the result for later launches.
     */
    public static String getIMEI() {
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }
        String deviceId = mPref.getString("device_imei", null);
        if (deviceId == null) {
            try {
                long stamp = System.currentTimeMillis();
                deviceId = UUID.randomUUID().toString().split("-")[3]
                        + (stamp + "").subSequence(2, (stamp + "").length());

            } catch (Throwable t) {
                deviceId = System.nanoTime() + "";
            }
            setIMEI(deviceId);
        }
        return deviceId;
    }

    private static void setIMEI(String IMEI) {
        CommonPrefs.IMEI = IMEI;

        mPref.edit().putString("device_imei", IMEI).apply();
    }



}
