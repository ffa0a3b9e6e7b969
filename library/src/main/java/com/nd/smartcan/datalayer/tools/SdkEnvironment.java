/*
 * Static helpers that query device and app state. Most of them go through system services of the
 * application returned by SdkManager.sharedManager().getApp(), so that application must be set
 * before they are called; a few are pure string and date utilities. isAppOnForeground combines the
 * keyguard check with a foreground-package lookup. That lookup scans running processes on API 21
 * and later and reads the top task before that. The network, SD card and foreground checks are the
 * conditions the WorkerThread loop tests each round.
 */
package com.nd.smartcan.datalayer.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 说明：  环境帮助类
 */

public class SdkEnvironment {
    /**
     * 说明：根据系统API level版本判断应该调用getTopTaskPackages或getForegroundProcessPackages
     *
     * @return 返回String数组
     */
    private static String[] getForegroundPackages() {
        // Whichever branch runs, the only caller here reads element 0 of the result.
        return Build.VERSION.SDK_INT >= 21 ? getForegroundProcessPackages() : getTopTaskPackages();
    }

    /**
     * 说明：检测程序当前是否在前台运行
     *
     * @return true表示运行在前台；false表示运行在后台或已锁屏
     */
    public static boolean isAppOnForeground() {
        // A locked screen counts as background even when this app owns the top activity.
        if (isScreenLock()) {
            return false;
        }
        try {
            // An empty package array makes index 0 throw, and a missing application throws here
            // too; the catch turns both into a false result.
            return TextUtils.equals(getForegroundPackages()[0], SdkManager.sharedManager().getApp().getApplicationContext().getPackageName());
        } catch (Exception e) {
            Logger.w("SdkEnvironment", "isAppOnForeground:" + e.getMessage());
        }
        return false;
    }

    /**
     * 说明：
     * 获得最后启动的包
     *
     * @return 返回ActivityManager.RunningTaskInfo的 top的包名
     */
    private static String[] getTopTaskPackages() {
        // Asks for a single running task and reads the package of its top activity; an empty task
        // list throws, and isAppOnForeground catches that.
        return new String[]{((ActivityManager) (SdkManager.sharedManager().getApp()
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)))
                .getRunningTasks(1).get(0).topActivity.getPackageName()};
    }

    /**
     * 说明：
     * 获得前台进程的包名列表
     *
     * @return 返回前台进程的包名列表
     */
    private static String[] getForegroundProcessPackages() {
        ActivityManager activityManager = (ActivityManager) (SdkManager.sharedManager().getApp().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        Set<String> pkgs = new HashSet<String>();
        // Only processes at IMPORTANCE_FOREGROUND contribute. Each one may host several packages,
        // and the set drops repeats.
        for (RunningAppProcessInfo app : activityManager.getRunningAppProcesses()) {
            // 筛选出前台进程
            if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                pkgs.addAll(Arrays.asList(app.pkgList));
            }
        }
        // The iteration order of the HashSet decides which package lands at index 0.
        return pkgs.toArray(new String[pkgs.size()]);
    }

    /**
     * 说明：
     * 判断是否有地图类
     *
     * @return 返回true表示有地图类, otherwise false
     */
    public static boolean checkHasMapLib() {
        boolean is = false;
        try {
            // This is a presence test only. Loading succeeds when the class is on the classpath,
            // and ClassNotFoundException goes to the catch, which logs and returns false.
            Class.forName("com.google.android.maps.MapActivity");
            is = true;
        } catch (Exception ex) {
            Logger.w(SdkEnvironment.class, "has no map lib");
        }

        return is;
    }

    /**
     * 说明：
     * 根据日期获得格式化的日期字符串
     *
     * @param date 日期
     * @return 根据日历返回格式化的日期字符串, 格式为"yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(Date date) {
        // Delegates with a fixed 24-hour pattern of date, then time to the second.
        return formatDateTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 说明：
     * 根据日期格式日期
     *
     * @param date   日期
     * @param format 格式化参数
     * @return 根据日历返回格式化的日期字符串
     */
    public static String formatDateTime(Date date, String format) {
        // A new formatter per call means no formatter state is shared between callers; it uses the
        // default locale and time zone.
        SimpleDateFormat initDate = new SimpleDateFormat(format);
        return initDate.format(date);
    }

    /**
     * 说明：
     * 获得文件后缀名
     *
     * @param filename 文件名
     * @return 文件后缀名, 没有后缀时返回空字符串
     */
    public static String getFileExt(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        // Splits at the last dot, so "a.tar.gz" yields "gz", "name." yields an empty string and
        // "README" yields an empty string.
        int end = filename.lastIndexOf(".");
        if (end == -1) {
            return "";
        }
        return filename.substring(end + 1);
    }


    /**
     * 说明：
     * 获得本地语言
     *
     * @return 地区编码字符串
     */
    public static String getLanguage() {
        // Returns the default locale's country code, not its language code, and gives an empty
        // string when the locale has no country.
        Locale l = Locale.getDefault();
        return l.getCountry();
    }

    /**
     * 说明：
     * 获得UUID
     *
     * @return 注册UUID
     */
    public static String getUUID() {
        TelephonyManager tm;
        String uuid = "";

        try {
            tm = (TelephonyManager) SdkManager.sharedManager().getApp().getSystemService(
                    Context.TELEPHONY_SERVICE);
            // The "" + prefix turns a null result into the text "null" instead of throwing, so the
            // hashes below always have input.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = ""
                    + android.provider.Settings.Secure.getString(SdkManager.sharedManager().getApp()
                    .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // The Android ID hash fills the high 64 bits. The device id hash shifted up 32 bits,
            // OR'd with the SIM serial hash, fills the low 64 bits. The int serial hash is
            // sign-extended before the OR, so a negative serial hash sets all upper 32 bits of the
            // low half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                    | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception ex) {
            Logger.w(SdkEnvironment.class, "" + ex.getMessage());
        }

        // On any failure above, the empty string is logged and returned.
        Log.d("debug", "uuid=" + uuid);
        return uuid;
    }

    /**
     * 说明：
     * 判断是否处于锁屏状态
     *
     * @return true表示已锁屏
     */
    public static boolean isScreenLock() {
        android.app.KeyguardManager km = (KeyguardManager) SdkManager.sharedManager().getApp()
                .getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, meaning the lock screen is showing.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 说明：
     * 判断有没有插入卡
     *
     * @return 如果Sdcard已插入true；otherwise false
     */
    public static boolean isSdcardExist() {
        // Only MEDIA_MOUNTED counts; read-only mounts and other states return false.
        return (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED));
    }

    /**
     * 说明：
     * 获取网络状态
     *
     * @return 返回true网络已正常连接
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm;
        NetworkInfo[] ni;
        cm = (ConnectivityManager) SdkManager.sharedManager().getApp().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // One network in the CONNECTED state is enough; networks that are connecting or suspended
        // are skipped.
        ni = cm.getAllNetworkInfo();
        if (ni == null) {
            return false;
        }

        for (int i = 0; i < ni.length; i++) {
            if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }

    /**
     * 说明：
     * 判断一个服务是否开启了
     *
     * @param classname 服务的类名字符串
     * @return 返回是否开启
     */

    public static boolean isServiceWorked(String classname) {
        ActivityManager myManager = (ActivityManager) SdkManager.sharedManager().getApp()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined, so a service past that count reads as
        // not running.
        ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // Compares against the component's full class name, so classname must be fully
            // qualified.
            if (runningService.get(i).service.getClassName().toString().equals(classname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 说明：判断是否为平板
     *
     * @return true:是平板设备 false:不是平板设备
     */
    public static boolean isTabletDevice() {
        if (Build.VERSION.SDK_INT >= 11) { // honeycomb
            // test screen size, use reflection because
            // isLayoutSizeAtLeast is only available since 11
            Configuration con = SdkManager.sharedManager().getApp().getResources().getConfiguration();
            try {
                // Any failure in lookup or invocation is printed and reported as not a tablet.
                Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
                        "isLayoutSizeAtLeast", int.class);
                return (Boolean) mIsLayoutSizeAtLeast.invoke(con,
                        0x00000004); // Configuration.SCREENLAYOUT_SIZE_XLARGE
            } catch (Exception x) {
                x.printStackTrace();
                return false;
            }
        }
        // Below API 11, every device is reported as not a tablet.
        return false;
    }
}
