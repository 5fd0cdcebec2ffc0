package com.lorderel.LorderelStudent.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts from milliseconds.
 */
public class TimeUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getSdfData(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The time of day, e.g. "19:30".
     */
    public static String getTime(long time) {
        return getSdfData(time, "HH:mm");
    }

    /**
     * The date, e.g. "2026-12-17".
     */
    public static String getData(long time) {
        return getSdfData(time, "yyyy-MM-dd");
    }

    /**
     * The date and time of a lesson, e.g. "2026-12-17 19:30".
     */
    public static String getCourseData(long time) {
        return getSdfData(time, "yyyy-MM-dd HH:mm");
    }

    public static String dateToWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A duration in the given pattern, e.g. 3,723,000 ms as "01:02:03".
     */
    public static String getLiveTime(long duration, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(duration));
    }
}
