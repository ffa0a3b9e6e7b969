/*
 * Static helpers for the account client. They compute a salted MD5 hex string, read the current
 * process name from /proc, check whether a package is installed, tell whether the code runs in the
 * app's main process and turn an int request-method code into its HTTP name.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.security.MessageDigest;

/**
 * UC的工具方法
 *
 */
public final class UCUtil implements Serializable {
    /**
     * 构造方法
     */
    private UCUtil() {
    }

    /**
     * MD5加密（自带加盐值）
     *
     * @param msg 要加密的内容
     * @return MD5加密之后的内容
     */
    public static String encryptMD5WithSalt(final String msg) {

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        // The message bytes, then four zero bytes, then these fixed salt bytes are hashed
        // together. All of them use the platform default charset.
        byte[] originalByte = "<SALT_PLACEHOLDER>".getBytes();
        byte[] fk = msg.getBytes();
        int j = 0;
        // The buffer is sized exactly for the message, the four separator bytes and the salt, so
        // every index written below is in range.
        int length = originalByte.length + 4 + fk.length;
        byte[] ioi = new byte[length];
        for (int i = 0; i < fk.length; i++) {
            ioi[j++] = fk[i];
        }
        // 盐值分隔字节
        ioi[j++] = 0;
        ioi[j++] = 0;
        ioi[j++] = 0;
        ioi[j++] = 0;
        for (Byte b : originalByte) {
            ioi[j++] = b;
        }

        String resultString = "".toLowerCase();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(ioi);
            byte[] results = messageDigest.digest();
            char[] str = new char[results.length * 2];
            int k = 0;
            for (byte aResult : results) {
                // The byte is sign-extended before the shift, and the mask keeps only the nibble.
                // For 0xA3 the int is 0xFFFFFFA3, and >>> 4 then & 0xf gives 0xA, so this byte
                // comes out as "a3" in lowercase hex.
                str[k++] = hexDigits[aResult >>> 4 & 0xf];
                str[k++] = hexDigits[aResult & 0xf];
            }
            // A 16-byte MD5 digest gives 32 hex characters. If the digest fails, the string keeps
            // its initial value and the error is only logged.
            resultString = new String(str);
        } catch (Exception e) {
            Logger.w("UCUtil", e.getMessage());
        }

        return resultString;

    }

    /**
     * 获取进程名称
     *
     * @return 进程名称
     */
    public static String getProcessName() {
        String procName = null;
        File cmdFile = null;
        BufferedReader reader = null;
        try {
            // 读取当前进程cmd line
            cmdFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(cmdFile));
            // cmdline holds NUL-separated arguments. trim removes trailing characters at or below
            // U+0020, which includes the NUL padding, leaving the process name. Any failure,
            // including a null line, returns null.
            procName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            Logger.w("UCUtil", "getProcessName:" + e.getMessage());
        }
        return procName;
    }
    /**
     * APK应用是否安装
     *
     * @param context
     *            上下文环境
     * @param packageName
     *            包名
     * @return {@code true}: 安装<br>
     *         {@code false}: 未安装
     */
    public static boolean isApkInstalled(final Context context, final String packageName){
        boolean result = false;
        // An empty or null package name returns false without asking the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();

                // GET_UNINSTALLED_PACKAGES also finds packages whose data is still present. Only
                // NameNotFoundException means not installed.
                packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }


    /**
     * 当前使用进程是不是主进程
     * @return 是否是主进程（true:主进程，false：当前使用的进程不是主进程）
     */
    public static boolean isMainProcess() {
        boolean result = false;
        String procName = getProcessName();
        if (!TextUtils.isEmpty(procName)) {
            // Secondary Android processes carry a ":suffix" after the package name, so only the
            // main process gives an exact match. A process name that cannot be read counts as not
            // the main process.
            result = procName.equals(AppContextUtils.getContext().getPackageName());
        }
        return result;
    }

    /**
     * 将int 方式的请求方式改为字符串
     * @param method 方式
     * @return 方式
     */
    public static String methodToString(final int method) {
        switch (method) {
            // -1 maps to DEPRECATED_GET_OR_POST and 0 to 7 map to the listed methods. Any other
            // code falls back to "GET".
            case -1:
                return "DEPRECATED_GET_OR_POST";
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            case 4:
                return "HEAD";
            case 5:
                return "OPTIONS";
            case 6:
                return "TRACE";
            case 7:
                return "PATCH";
            default:
                return "GET";
        }
    }
}
