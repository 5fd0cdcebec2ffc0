/*
 * Shows toasts from any thread by posting each one to a Handler on the main looper. Every toast
 * uses the application context.
 */
package com.lorderel.LorderelStudent.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorderel.LorderelStudent.LorderelApplication;

/**
 * Toasts from any thread: each one is posted to the main looper.
 */
public class ToastUtils {

    /**
     * getMainLooper works from any thread, so this handler can be made at class load.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void makeShortToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void makeShortToast(int resId) {
        // The string is looked up on the calling thread, before the post.
        show(ResourcesUtils.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void makeLongToast(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // The application context means a toast keeps no reference to an activity that may finish.
        mHandler.post(() -> Toast.makeText(LorderelApplication.getApplication(), message, duration).show());
    }
}
