/*
 * Keeps login details in the shared-preferences file named by USER_CONFIG, under the keys defined
 * in SpUtils. saveUser writes them, judgeSaveUser tells whether a password is remembered, and
 * takeOutUser returns the stored pair for a login at start-up.
 */
package com.galnovik.dpmm.sp;

import com.blankj.utilcode.util.SPUtils;

public class LoginSpUtils {

    public static final String USER_CONFIG = "user_config";

    /**
     * The uid is written on every call; the name and password are kept only when isBK is true and
     * are overwritten with empty strings otherwise.
     */
    public static void saveUser(String user, String password,String uid,boolean isBK) {
        SPUtils.getInstance(USER_CONFIG).put(SpUtils.KEY_UID, uid);

        if (isBK) {
            SPUtils.getInstance(USER_CONFIG).put(SpUtils.KEY_USERNAME, user);
            SPUtils.getInstance(USER_CONFIG).put(SpUtils.KEY_PWD, password);
        } else {
            //如果没有勾选记住密码，则把原有保存密码清空
            SPUtils.getInstance(USER_CONFIG).put(SpUtils.KEY_USERNAME, "");
            SPUtils.getInstance(USER_CONFIG).put(SpUtils.KEY_PWD, "");
        }
    }

    /**
     * @return 判断是否已保存账号密码
     */
    public static boolean judgeSaveUser() {
        String pwd = SPUtils.getInstance(USER_CONFIG).getString(SpUtils.KEY_PWD);
        // A blank stored password, as left by saveUser with isBK false, means there is no
        // remembered login.
        return !pwd.equals("");
    }

    public static String[] takeOutUser(){
        String name = SPUtils.getInstance(USER_CONFIG).getString(SpUtils.KEY_USERNAME);
        String pwd = SPUtils.getInstance(USER_CONFIG).getString(SpUtils.KEY_PWD);
        // Index 0 holds the name and index 1 the password; callers read them in that order.
        return new String[]{name,pwd};
    }

    public static String getUserId(){
        return SPUtils.getInstance(USER_CONFIG).getString(SpUtils.KEY_UID);
    }

}
