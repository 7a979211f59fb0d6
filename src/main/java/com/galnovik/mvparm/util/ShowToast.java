/*
 * Shows short toasts with the application context: directly when called on the main thread, and
 * posted to the main looper otherwise.
 */
package com.galnovik.mvparm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnovik.mvparm.base.MvpApplication;

/**
 * Short toasts, shown on the main thread.
 */
public class ShowToast {

    public static void showToast(String msg) {
        // Needs MvpApplication.onCreate to have run, since the instance it reads is null before
        // then.
        showToast(MvpApplication.getApplication(), msg);
    }

    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Calls made off the main thread are handed to the main looper to show the toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
