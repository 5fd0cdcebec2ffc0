/*
 * Reads the active network from ConnectivityManager. Both public methods treat a missing or
 * unconnected network as offline.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: connected or not, and its type ("WIFI", "MOBILE", or "NONE").
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, the result is null, which callers read as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
