/*
 * Reads the installed versionName of this app's own package through the PackageManager and turns
 * only NameNotFoundException into the empty result.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckForUpdate {

    /**
     * The installed versionName, "" if it cannot be read.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
