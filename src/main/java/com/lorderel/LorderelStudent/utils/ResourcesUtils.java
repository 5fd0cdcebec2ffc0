/*
 * Static helpers that read strings, string arrays, colors, dimensions, drawables, resource Uris
 * and assets from the Resources of LorderelApplication.getApplication(). Each call fetches the
 * Resources again, except for scaledDensity, which is cached once.
 */
package com.lorderel.LorderelStudent.utils;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lorderel.LorderelStudent.LorderelApplication;

/**
 * Static accessors over the application Resources. The class must not load before LorderelApplication
 * is set up, because scaledDensity is read at class load.
 */
public class ResourcesUtils {

    /**
     * Read once when the class loads and not re-read later, so a font scale change after that
     * point is not reflected in getDimenSpSize.
     */
    private static float scaledDensity = LorderelApplication.getApplication()
            .getResources().getDisplayMetrics().scaledDensity;

    /**
     * 根据resID，从res/values/strings.xml中获取需要的字符串
     */
    public static String getString(int resId) {
        return LorderelApplication.getApplication().getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return LorderelApplication.getApplication().getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return LorderelApplication.getApplication().getResources().getStringArray(resId);
    }

    /**
     * 根据resID，从res/values/strings.xml中获取需要的字符串,并格式化
     */
    public static String stringFormat(int resId, Object... formatArgs) {
        // Formats with String.format after resolving the string, unlike getString(int, Object...),
        // which leaves the formatting to Resources.
        return String.format(getString(resId), formatArgs);
    }

    /**
     * 根据resID，从res/values/colors.xml中获取需要的颜色
     */
    public static int getColor(int resId) {
        return LorderelApplication.getApplication().getResources().getColor(resId);
    }

    /**
     * 根据resID，从res/values/dimens.xml中获取需要的尺寸
     */
    public static float getDimen(int resId) {
        return LorderelApplication.getApplication().getResources().getDimension(resId);
    }

    /**
     * 根据resID，从res/values/dimens.xml中获取需要的尺寸
     */
    public static int getDimenPxSize(int resId) {
        return LorderelApplication.getApplication().getResources().getDimensionPixelSize(resId);
    }

    /**
     * 根据resID，从res/values/dimens.xml中获取需要的尺寸
     */
    public static float getDimenSpSize(int resId) {
        // Converts the pixel value from getDimension back to sp by dividing by the cached
        // scaledDensity. Example: a 32px dimension with scaledDensity 2.0 gives 16.
        float pxSize = getDimen(resId);
        return pxSize / scaledDensity;
    }

    /**
     * 根据resID，从res中获取需要的Drawable
     */
    public static Drawable getDrawable(int resId) {
        return LorderelApplication.getApplication().getResources().getDrawable(resId);
    }

    /**
     * 根据resID，从res获取需要的Uri
     */
    public static Uri getUri(int resId) {
        Resources resources = LorderelApplication.getApplication().getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                resources.getResourcePackageName(resId) +
                "/" +
                resources.getResourceTypeName(resId) +
                "/" +
                resources.getResourceEntryName(resId);
        return Uri.parse(uriPath);
    }

    public static Resources getResources() {
        return LorderelApplication.getApplication().getResources();
    }

    public static AssetManager getAssetManager() {
        return LorderelApplication.getApplication().getAssets();
    }
}
