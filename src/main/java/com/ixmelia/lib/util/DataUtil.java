/*
 * Formats the current moment into one of three date patterns, using the device's default time zone
 * and locale.
 */
package com.ixmelia.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtil {

    /**
     * 今天的日期，例如 2023-05-08
     */
    public static String getStringDateDay() {
        return format("yyyy-MM-dd");
    }

    /**
     * 当前年月，例如 2023-05
     */
    public static String getStringDatenoDay() {
        return format("yyyy-MM");
    }

    /**
     * 当前年月，例如 2023年05月
     */
    public static String getStringDateMonth() {
        return format("yyyy年MM月");
    }

    private static String format(String pattern) {
        // Builds a new formatter on each call, so concurrent calls never share a SimpleDateFormat
        // instance.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }
}
