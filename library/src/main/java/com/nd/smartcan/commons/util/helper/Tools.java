/*
 * Reads device and app identifiers: a persistent device id, IMEI or ESN, the wlan0 MAC address and
 * the package version. Each reader turns failure into a fallback value, an empty string or 0,
 * instead of throwing. The device id is cached in a private SharedPreferences file through
 * SharedPreferencesUtil. Once stored, it is returned as is even if ANDROID_ID later changes.
 */
package com.nd.smartcan.commons.util.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息工具
 */
public final class Tools {

    /** 工具类使用的SharedPreferences文件 */
    private static final String PREFERENCES_NAME = "smartcan_tools";
    private static final String KEY_UNIQUE_ID = "unique_identification";

    private Tools() {
    }

    /**
     * 本工具的SharedPreferences读写
     */
    public static SharedPreferencesUtil getSharedPreferencesUtil(Context context) {
        // Builds a new wrapper on each call, but always over the same preferences file.
        return new SharedPreferencesUtil(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    /**
     * 设备的唯一标识：ANDROID_ID，取不到时生成一个并保存，以后一直用它
     */
    public static String getUniqueIdentification(Context context) {
        SharedPreferencesUtil sp = getSharedPreferencesUtil(context);
        String id = sp.getString(KEY_UNIQUE_ID, "");
        // An empty cached value means nothing is stored yet, so the system lookup runs only on
        // first use.
        if (id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() == 0) {
                // Falls back to a random UUID when ANDROID_ID is missing; storing it below keeps
                // later calls returning the same value.
                id = UUID.randomUUID().toString();
            }
            // apply updates the in-memory preferences at once, so later reads in this process see
            // the id immediately.
            sp.putString(KEY_UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * 手机的IMEI或ESN，没有权限或取不到时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEIorESN(Context context) {
        // A missing permission raises a SecurityException, which the RuntimeException catch turns
        // into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * wlan0网卡的MAC地址（如 01:23:45:67:89:ab），取不到时返回空串
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts; if none is found, the loop ends and an
                // empty string is returned.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking keeps negative bytes to two hex digits, e.g. byte -85 gives ab.
                    sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * SharedPreferences字符串读写
     */
    public static final class SharedPreferencesUtil {
        private final SharedPreferences preferences;

        SharedPreferencesUtil(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public void putString(String key, String value) {
            // apply writes to disk in the background and reports no failure.
            preferences.edit().putString(key, value).apply();
        }
    }
}
