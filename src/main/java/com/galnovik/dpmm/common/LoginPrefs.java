/*
 * Saves and reads a ticket string in the "LoginPrefs_11" preferences. init must run before
 * putTicket or getTicket, while clear does nothing if init never ran.
 */
package com.galnovik.dpmm.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 关于用户登录相关的SP
 */
public class LoginPrefs {
    private static SharedPreferences mSp;

    public static void init(Context ctx) {
        mSp = ctx.getSharedPreferences("LoginPrefs_11", Context.MODE_PRIVATE);
    }


    public static void putTicket(String ticket) {
        mSp.edit().putString("ticket_id", ticket).apply();
    }

    public static String getTicket() {
        return mSp.getString("ticket_id", null);
    }

    public static void clear() {
        if (mSp != null) {
            mSp.edit().clear().apply();
        }
    }
}
