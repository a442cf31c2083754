/*
 * Shared SimpleDateFormat instances for full timestamps, dates, clock times and weekday names,
 * reachable anywhere through static fields.
 */
package com.prisatia.player.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 전역으로 사용되는 dateformat object
 */
public class DateFormatUtil {

    public static final SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
    /**
     * English locale, so weekdays come out as Mon, Tue and so on whatever the device language.
     */
    public static final SimpleDateFormat sdf_weekday = new SimpleDateFormat("EEE", Locale.ENGLISH);
    public static final SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    public static final SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);

}
