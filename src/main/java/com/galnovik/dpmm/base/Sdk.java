/*
 * Static accessor that returns the running Application as stored by DpmmApplication.onCreate, and
 * null before that has run.
 */
package com.galnovik.dpmm.base;

import android.app.Application;

/**
 * sdk统一入口
 */

public class Sdk {

    public static Application app() {
        return DpmmApplication.app();
    }
}
