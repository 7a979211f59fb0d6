/*
 * Keeps at most one progress dialog in a shared instance; showing a new one dismisses the previous
 * one first.
 */
package com.galnovik.mvparm.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ShowDialogUtils {
    private static final ShowDialogUtils INSTANCE = new ShowDialogUtils();
    private ProgressDialog mDialog;

    public static ShowDialogUtils getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(Context context, String text) {
        dismiss();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(text);
        // Back presses cannot close it; only dismiss does.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        Context context = mDialog.getContext();
        Activity owner = context instanceof Activity ? (Activity) context : null;
        // A dialog whose Context is a destroyed activity is left alone; the reference is dropped
        // in either case.
        if (mDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
