/*
 * Stand-in for Tencent Bugly's crash report SDK (com.tencent.bugly.crashreport), which no registry
 * serves here. The real SDK uploads to its maker's servers from start on; this one keeps the given
 * settings only in memory, catches nothing and uploads nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String sAppId;
    private static String sAppVersion;
    private static String sUserId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
    }

    public static void setAppVersion(Context context, String version) {
        sAppVersion = version;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static class UserStrategy {

        private String deviceID;

        public UserStrategy(Context context) {
        }

        public synchronized UserStrategy setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }
    }
}
