/*
 * Schedules and cancels a repeating AlarmManager alarm that starts a given service class. Start
 * and stop each build a PendingIntent from the same request code and an Intent for the same class,
 * so the one built in stop matches the scheduled one and cancels it.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nd.smartcan.commons.util.logger.Logger;

public final class PollingUtils {
    /**
     * Shared by start and stop; the matching PendingIntent depends on both using this same value.
     */
    public static final int REQUEST_CODE = 99;

    /**
     * 开始轮询服务，每天触发一次
     *
     * @param context
     * @param cls
     */
    public static void startPollingService(Context context, Class<?> cls) {
        // The first run is set 10,000 ms after now on the elapsed-realtime clock, the same clock
        // used by setRepeating below.
        long triggerAtTime = SystemClock.elapsedRealtime() + 10000L;
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day; the product fits in an int before widening
        // to long.
        long intervalMillis = 1000 * 60 * 60 * 24;
        startPollingService(context, cls, triggerAtTime, intervalMillis);
    }

    /**
     * 开始轮询服务
     *
     * @param context
     * @param cls
     * @param triggerAtTime
     * @param intervalMillis
     */
    public static void startPollingService(Context context, Class<?> cls, long triggerAtTime, long intervalMillis) {
        Logger.d("PollingUtils", "startPollingService:" + cls);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, cls);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, updating its extras,
        // instead of creating a second one.
        PendingIntent pi = PendingIntent.getService(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME alarms do not wake a sleeping device; a missed trigger is delivered
        // when the device next wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, intervalMillis, pi);
    }

    /**
     * 停止轮询服务
     *
     * @param context
     * @param cls
     */
    public static void stopPollingService(Context context, Class<?> cls) {
        Logger.d("PollingUtils", "stopPollingService:" + cls);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, cls);
        PendingIntent pi = PendingIntent.getService(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels every alarm whose PendingIntent matches this one, which stops the repeating
        // schedule.
        alarmManager.cancel(pi);
    }

}
