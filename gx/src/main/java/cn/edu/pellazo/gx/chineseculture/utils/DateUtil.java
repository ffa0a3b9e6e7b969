/*
 * Formats times for display as relative labels for recent moments, fixed date patterns, or
 * clock-style strings for durations in seconds or milliseconds. Each call builds its own
 * SimpleDateFormat, so no formatter is shared.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * Spans in milliseconds that getDateTime uses as thresholds.
     */
    public static final long ONT_HOUR_MILLIONS=60*60*1000;
    public static final long ONE_MINUTE_MILLIONS=60*1000;
    public static final long ONE_DAY_MILLIONS=ONT_HOUR_MILLIONS*24;
    public static final String FORMAT_YMD_DASH="yyyy-MM-dd";
    public static final String FORMAT_ALL = "yyyy-MM-dd HH:mm";

    /**
     * Compares the timestamp with now. Under a minute gives 刚刚, under an hour whole minutes, under
     * a day whole hours, and anything older the yyyy-MM-dd date in the default zone. Example:
     * 5,400,000 ms ago divides by 3,600,000 to 1, giving 1小时前. A future timestamp gives a negative
     * gap and lands in the first branch.
     */
    public static String getDateTime(long dateStr) {
        SimpleDateFormat sdf=new SimpleDateFormat(FORMAT_YMD_DASH);
        sdf.format(new Date(dateStr));
        long send_time =new Date(dateStr).getTime();
        long now_time = new Date().getTime();
        long dur_time = now_time - send_time;
        String str = "";
        if (dur_time < ONE_MINUTE_MILLIONS) {
            str = "刚刚";
        } else if (dur_time < ONT_HOUR_MILLIONS) {
            str = dur_time / ONE_MINUTE_MILLIONS + "分钟前";
        } else if (dur_time < ONE_DAY_MILLIONS) {
            str = dur_time / ONT_HOUR_MILLIONS + "小时前";
        } else {
            str = sdf.format(new Date(dateStr));
        }
        return str;
    }
    public static String getDate(long time, String format) {
        SimpleDateFormat sdf=new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    public static String getDateAll(long time) {
        return getDate(time, FORMAT_ALL);
    }

    /**
     * Turns seconds into mm:ss below an hour and hh:mm:ss above it. Zero or less gives 00:00, and
     * more than 99 hours gives 99:59:59. Example: 3725 gives 62 minutes, so hour 1, minute 2 and
     * second 3725-3600-120=5, which reads 01:02:05.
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
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and larger values are printed as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 毫秒转换成yyyy.MM.dd
     *
     * @param time
     * @return
     */
    public static String getDateStrDot(Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 毫秒转换成hh:mm:ss
     *
     * @param time
     * @return
     */
    public static String getDateStrDot(int time) {
        // Treats the value as milliseconds since the epoch in UTC, so only the time of day shows.
        // For example, 3,661,000 gives 01:01:01, and a day or more wraps around.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 播放音频时间
     */
    public static String getTimeStr(int time) {
        // Milliseconds to mm:ss with minutes uncapped: 754,000 gives 12 and 34, hence 12:34.
        StringBuilder sb = new StringBuilder();
        long m = time / 1000 / 60;
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        sb.append(":");
        long p = (time / 1000) % 60;
        if (p < 10) {
            sb.append("0");
        }
        sb.append(p);
        return sb.toString();
    }

    /**
     * 秒转换分钟数。
     */
    public static String getTimeStr2(int time) {
        // Same layout as getTimeStr, but the input is in seconds: 125 gives 02:05.
        StringBuilder sb = new StringBuilder();
        long m = time / 1 / 60;
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        sb.append(":");
        long p = (time / 1) % 60;
        if (p < 10) {
            sb.append("0");
        }
        sb.append(p);
        return sb.toString();
    }
}
