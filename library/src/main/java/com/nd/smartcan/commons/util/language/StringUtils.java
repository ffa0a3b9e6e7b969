/*
 * String helpers for null-tolerant checks, lenient number parsing, MD5 hex digests and quote
 * escaping for SQL literals.
 */
package com.nd.smartcan.commons.util.language;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 两个都为null也算相等
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        // Null equals only null, so (null, "a") gives false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String toUpperCase(String str) {
        // A fixed English locale keeps the result independent of the device language, such as
        // Turkish dotless i rules.
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 转为int，不是数字时返回0
     */
    public static int toInt(String str) {
        return parseStringToInt(str, 0);
    }

    /**
     * 转为int，不是数字时返回默认值
     */
    public static int parseStringToInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Trims first, so " 7 " gives 7; decimals or values past int range give the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 转为long，不是数字时返回0
     */
    public static long toLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 字节数组的MD5，32位小写十六进制
     */
    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking keeps each byte to two hex digits, giving 32 characters for the 16-byte
                // digest.
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 拼入SQL字符串常量前的转义：单引号写成两个单引号
     */
    public static String sqliteEscape(String str) {
        // Doubling quotes keeps the value inside a single-quoted literal, e.g. O'Neil becomes
        // O''Neil.
        return str == null ? null : str.replace("'", "''");
    }
}
