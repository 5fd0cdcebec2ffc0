package com.lorderel.LorderelStudent.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Describe:字符串相关操作工具类
 */

public class StringUtils {
    /**
     * 字符串中指定起止位置高亮
     *
     * @param str
     * @param resId 高亮颜色
     * @param start
     * @param end
     */
    public static SpannableStringBuilder highLightSubStr(String str, int resId, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str == null ? "" : str);
        // When the bounds fail this check, no span is added and the text comes back unstyled.
        // resId goes straight to ForegroundColorSpan, so it must be a color value.
        if (str != null && start <= end && end <= str.length()) {
            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(resId);
            builder.setSpan(redForegroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return builder;
    }
}
