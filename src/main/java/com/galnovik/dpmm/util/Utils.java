/*
 * Reads the installed app's version name through the Sdk application and copies text to the system
 * clipboard.
 */
package com.galnovik.dpmm.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galnovik.dpmm.base.Sdk;

public class Utils {

    public static String getVersionName() {
        try {
            return Sdk.app().getPackageManager().getPackageInfo(Sdk.app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name, which isNewVersion treats as version 0.
            return "";
        }
    }

    public static void copy2Clipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is "text", and copying replaces whatever clip was there before.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
