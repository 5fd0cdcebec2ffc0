package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App-wide flags and version information.
 */
public class AppUtils {

    /**
     * True in debuggable builds: debug hints, the test environment and the test manager.
     */
    public static boolean APP_DBG = false;

    public static void init(Context context) {
        APP_DBG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The version name of the installed package, e.g. "1.0.0".
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
