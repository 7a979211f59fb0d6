/*
 * Holds only the preference key names that the login storage code reads and writes.
 */
package com.galnovik.dpmm.sp;

/**
 * sp实体类,只存放key
 */
public class SpUtils {
    public static final String KEY_UID = "key_uid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PWD = "password";

}
