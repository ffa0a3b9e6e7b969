/*
 * Holds one application Context and a recorded initialization time in static fields; init must run
 * before getContext() returns anything but null.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

public final class AppContextUtils {

    private AppContextUtils() {

    }

    private static Context appContext;
    private static long mafInitMilTime = 0;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Prefers the caller's context and falls back to the stored one, which is still null if init
     * has not run.
     */
    public static Context getContext(Context context) {
        if (context != null) {
            return context;
        } else {
            return getContext();
        }
    }

    public static long getMafInitMilTime() {
        return mafInitMilTime;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setMafInitMilTime(long milTime) {
        AppContextUtils.mafInitMilTime = milTime;
    }
}
