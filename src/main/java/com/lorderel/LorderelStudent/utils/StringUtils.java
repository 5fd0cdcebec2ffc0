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
     * @param text
     * @param color 高亮颜色
     * @param start
     * @param end
     */
    public static SpannableStringBuilder highLightSubStr(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // When the bounds fail this check, no span is added and the text comes back unstyled.
        // color goes straight to ForegroundColorSpan, so it is a color value, not a resource id.
        if (text != null && start <= end && end <= text.length()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return builder;
    }
}
