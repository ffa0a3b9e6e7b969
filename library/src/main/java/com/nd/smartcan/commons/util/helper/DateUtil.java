/*
 * Formats millisecond timestamps as date strings using English-locale SimpleDateFormat patterns,
 * and offers a shared compact timestamp format for file names.
 */
package com.nd.smartcan.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtil {

    /** 用于文件名的时间格式 */
    public static final SimpleDateFormat STR_TIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

    private DateUtil() {
    }

    public static String getDateFormatString(long timeMillis, String pattern) {
        // Builds a new formatter on each call, using the default time zone.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(timeMillis));
    }
}
