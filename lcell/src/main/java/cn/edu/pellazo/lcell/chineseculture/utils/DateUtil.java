/*
 * Turns timestamps and durations into display strings: relative text for recent times, dates in
 * fixed patterns, and clock-style durations from seconds or milliseconds. Each method builds its
 * own SimpleDateFormat, so no formatter is shared between calls or threads. Patterns follow the
 * device's default time zone, except the int overload of getDateStrDot, which formats in UTC.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * @describe 时间转换Util
 */

public class DateUtil {

    /**
     * 通过时间戳获取时间，和当前时间比较，超过一天则返回日期，不足一天则显示****前
     *
     * @return str
     */
    public static String getDateTime(long dateStr) {
        long send_time;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.format(new Date(dateStr));

        send_time = new Date(dateStr).getTime(); // 把一个时间转换成long类型

        long now_time = new Date().getTime(); // 得到现在的时间,long类型

        // Example: a timestamp 150000 ms old gives 150000 / 60000 = 2, so "2分钟前"; one 90 minutes
        // old gives "1小时前", since the division truncates.
        long dur_time = now_time - send_time; // 得到你发送消息到现在的间隔时间

        String result;
        // A timestamp in the future gives a negative gap and so also lands here.
        if (dur_time < ONE_MINUTE_MILLIONS) { // 小于一分钟

            result = "刚刚";
        } else if (dur_time < ONT_HOUR_MILLIONS) { // 小于一小时

            result = dur_time / ONE_MINUTE_MILLIONS + "分钟前";
        } else if (dur_time < ONE_DAY_MILLIONS) { // 小于一天

            result = dur_time / ONT_HOUR_MILLIONS + "小时前";
        } else {

            result = sdf.format(new Date(dateStr));
        }

        return result;
    }

    public static String getDate(long time,String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static String getDateAll(long time) {
        return getDate(time, FORMAT_ALL);
    }


    public static final long ONE_DAY_MILLIONS = 24 * 60 * 60 * 1000L; // 一天时间戳
    public static final long ONT_HOUR_MILLIONS = 60 * 60 * 1000L; // 一个小时时间戳
    public static final long ONE_MINUTE_MILLIONS = 60 * 1000L; // 一分钟时间戳
    public final static String FORMAT_YMD_DASH = "yyyy-MM-dd"; // 时间格式
    public final static String FORMAT_ALL = "yyyy-MM-dd HH:mm";



    /**
     * Takes seconds. Example: 125 gives minute 2 and second 5, so "02:05"; 3725 gives minute 62,
     * which becomes hour 1, minute 2 and second 5, so "01:02:05".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Hours above 99 are capped at this fixed text, which keeps the hour field at two
                // digits.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat
                        (second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and values of 10 or more are printed as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static String getDateStrDot(Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Formats the value as a duration in milliseconds, in 24-hour HH form in UTC.
     */
    public static String getDateStrDot(int time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * millis 转换成 time
     */
    public static String getTimeStr(int time) {
        StringBuilder sb = new StringBuilder();
        // Minutes are not wrapped into hours: 3725000 ms gives 62 and 5, so "62:05".
        long l = time / 1000 / 60;
        if (l < 10) sb.append("0");
        sb.append(l);
        sb.append(":");
        long l1 = time / 1000 % 60;
        if (l1 < 10) sb.append("0");
        sb.append(l1);
        return sb.toString();
    }

    /**
     * seconds 转换成 time
     */
    public static String getTimeStr2(int time) {
        StringBuilder sb = new StringBuilder();
        // Same layout as getTimeStr, but the input is seconds: 125 gives "02:05".
        long l = time / 1 / 60;
        if (l < 10) sb.append("0");
        sb.append(l);
        sb.append(":");
        long l1 = time / 1 % 60;
        if (l1 < 10) sb.append("0");
        sb.append(l1);
        return sb.toString();
    }

}
