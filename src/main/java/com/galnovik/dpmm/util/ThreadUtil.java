/*
 * Gives every caller the same main-thread Handler and the same single-thread executor, so tasks
 * submitted to the executor run one at a time in submission order.
 */
package com.galnovik.dpmm.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    public static Handler getHandler() {
        return HANDLER;
    }

    public static ExecutorService getSingleThreadExecutor() {
        return SINGLE;
    }
}
