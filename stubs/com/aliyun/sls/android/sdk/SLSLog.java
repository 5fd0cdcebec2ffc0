/*
 * Replacement for the Aliyun SLS Android SDK (com.aliyun.sls.android.sdk): switch for the SDK's own
 * logcat output.
 */
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {

    private static final String TAG = "SLSLog";
    private static boolean sEnabled = false;

    public static void enableLog() {
        sEnabled = true;
    }

    static void logD(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }
}
