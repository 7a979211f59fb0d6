/*
 * Tracks whether the app is debuggable and compares server version strings with the installed
 * version name.
 */
package com.galnovik.dpmm.util;

import android.content.pm.ApplicationInfo;

import com.galnovik.dpmm.base.Sdk;

public class VersionUtils {
    /**
     * False until syncDebug runs, then mirrors the manifest's debuggable flag.
     */
    public static boolean DEBUG;

    public static void syncDebug() {
        DEBUG = (Sdk.app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the server's version is above the installed one, compared number by number.
     */
    public static boolean isNewVersion(String serverVersion) {
        if (serverVersion == null) {
            return false;
        }
        String[] server = serverVersion.trim().split("\\.");
        String[] local = Utils.getVersionName().split("\\.");
        // Missing parts count as 0, and so do non-numeric ones: server 1.10 against local 1.9
        // gives 10 > 9, so true; 2.0 against 2 ties throughout and gives false.
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? toInt(server[i]) : 0;
            int l = i < local.length ? toInt(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    public static boolean isForceUpdate(String toUpgrade) {
        // Only the exact string "1" forces an update; null and " 1" do not.
        return "1".equals(toUpgrade);
    }

    public static boolean isForceUpdate(int toUpgrade) {
        return toUpgrade == 1;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
