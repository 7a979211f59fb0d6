/*
 * Application subclass that stores itself in a static field on process start and then runs
 * one-time setup in a fixed order: debug flag sync, Bugly crash reporting, ImageUpload HTTP init,
 * login and common preferences, location, and the share SDK.
 */
package com.galnovik.dpmm.base;

import com.galnovik.dpmm.common.CommonPrefs;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.util.ImageUpload;
import com.galnovik.dpmm.util.LocationUtils;
import com.galnovik.dpmm.util.ShareUtil;
import com.galnovik.dpmm.util.VersionUtils;
import com.galnovik.mvparm.base.MvpApplication;
import com.tencent.bugly.Bugly;

public class DpmmApplication extends MvpApplication {
    private static DpmmApplication mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so any of them that call app() or Sdk.app() receive this
        // instance rather than null.
        mApp = this;
        //同步debug标志
        VersionUtils.syncDebug();
        //异常上报
        initBugly();
        ImageUpload.httpInit(this);
        LoginPrefs.init(this);
        CommonPrefs.init(this);
        LocationUtils.initLocation();
        ShareUtil.initShareSdk(this);
    }

    public static DpmmApplication app() {
        return mApp;
    }

    /**
     * 初始化异常上报
     */
    private void initBugly() {
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
