/*
 * Small display helpers: dp-to-pixel conversion, hiding the soft keyboard, the full physical
 * screen size, and screen class and orientation read from the current configuration.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, units and the soft keyboard.
 */
public class ScreenUtils {

    public static int dp2Px(Context context, int dp) {
        // The cast truncates. For example, 3 dp at density 1.75 is 5.25, which becomes 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyBroad(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whatever way it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getRealScreenWidth(Context context) {
        // Real metrics cover the whole display, including system bars, so they can exceed the app
        // window's size.
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * A phone is a device whose screen layout size is below large.
     */
    public static boolean isPhone(Context context) {
        // The mask isolates the size bits. SMALL, NORMAL and UNDEFINED (0) count as phone; LARGE
        // and XLARGE do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        // Landscape and undefined orientation both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
