/*
 * Stores and reads single values in the app's private SharedPreferences file, which is named after
 * the package name. put chooses the Editor setter from the value's runtime type, and get chooses
 * the getter from the default value's runtime type. Only Boolean, Float, Integer, Long and String
 * are accepted; any other type, null included, throws IllegalArgumentException. Writes and deletes
 * use commit, so they finish before the call returns.
 */
package com.galnovik.dpmm.custom.countdown;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储
 */
public class CountDownPrefs {

    /**
     * Writes one value under key. A null value fails every instanceof check and so throws rather
     * than storing anything.
     */
    public static void put(Context context, String key, Object value) {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("Argument illegal, see JavaDocs.");
        }
        editor.commit();
    }

    /**
     * The casts back to P are unchecked, but each branch returns the same boxed type as
     * defaultValue, so P matches. For example, get(ctx, "k", 0L) goes down the Long branch and
     * returns a Long.
     */
    @SuppressWarnings("unchecked")

    public static <P> P get(Context context, String key, P defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        if (defaultValue instanceof Boolean) {
            return (P) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (P) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (P) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (P) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof String) {
            return (P) sp.getString(key, (String) defaultValue);
        }

        throw new IllegalArgumentException("Argument illegal, see JavaDocs.");
    }


    /**
     * Removes key only when it is present, so an absent key costs no write.
     */
    public static void delete(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            sp.edit().remove(key).commit();
        }
    }
}
