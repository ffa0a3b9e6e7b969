package com.nd.android.smartcan.network.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * The Class IpUtils.
 */
public class IpUtils {
    private static final String logTag = IpUtils.class.getSimpleName();

    /**
     * Binary array2 ipv4 address.
     * 
     * @param src
     *            the src
     * @return the string
     */
    public static String binaryArray2Ipv4Address(byte[] src) {
        String ipv4addr = "";
        int value = 0;
        for (int i = 0; i < src.length; i++) {
            value = src[i] & 0xff;
            ipv4addr += value + ".";
        }
        return ipv4addr.substring(0, ipv4addr.length() - 1);
    }

    /**
     * Ipv4 address2 binary array.
     * 
     * @param src
     *            the src
     * @return the byte[]
     */
    public static byte[] ipv4Address2BinaryArray(String src) {
        byte[] ret = new byte[4];
        // The dot is escaped because split takes a regex. A fifth part overflows the four-byte
        // array, fewer parts leave trailing zeros, and the byte cast keeps the low eight bits, so
        // "300" stores 44.
        String[] strs = src.split("\\.");
        int value = 0;
        for (int i = 0; i < strs.length; i++) {
            try {
                value = Integer.parseInt(strs[i]);
                ret[i] = (byte) value;
            }
            catch (NumberFormatException e) {
                // A non-numeric part becomes 0 instead of failing the whole conversion.
                ret[i] = 0;
            }
        }
        return ret;
    }

    /**
     * 判断是否是ip地址格式的字符串
     * 
     * @param ip
     *            用户输入的ip字符串
     * @return 返回true是ip格式字符，否则返回false
     * @remark
     */
    public static boolean isIpFormat(String ip) {

        // Each octet accepts 250-255, 200-249, or one to three digits starting with 0 or 1, so
        // leading zeros such as "010" pass; matches requires the whole string to fit, and a null
        // ip throws.
        String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";

        return ip.matches(regex);

    }

    /**
     * 整数转字符串格式的IP地址
     * 
     * @param intIp
     *            integer IP
     * @return IP address(x.x.x.x)
     * @exception 无
     */
    public static String longToIP(long intIp) {
        StringBuffer sb = new StringBuffer("");

        sb.append(String.valueOf((intIp >>> 24) // 直接右移24位
        ));
        sb.append(".");

        sb.append(String.valueOf((intIp & 0xFF0000 // 只保留第二个字节，然后右移16位
                ) >>> 16));
        sb.append(".");

        sb.append(String.valueOf((intIp & 0xFF00 // 只保留第三个字节，然后右移8位
                ) >>> 8));
        sb.append(".");

        sb.append(String.valueOf((intIp & 0x000000FF)));
        return sb.toString();

    }

    public static long parseIpAddress(String ipAddress) {
        long res = 0;
        if (ipAddress != null && !ipAddress.equals("0") && !TextUtils.isEmpty(ipAddress)) {
            ipAddress = ipAddress.trim();
            long[] ip = new long[4];
            int position1 = ipAddress.indexOf(".");
            int position2 = ipAddress.indexOf(".", position1 + 1);
            int position3 = ipAddress.indexOf(".", position2 + 1);
            try {
                ip[0] = Long.parseLong(ipAddress.substring(0, position1));
                ip[1] = Long.parseLong(ipAddress.substring(position1 + 1, position2));
                ip[2] = Long.parseLong(ipAddress.substring(position2 + 1, position3));
                ip[3] = Long.parseLong(ipAddress.substring(position3 + 1));
            }
            catch (NumberFormatException e) {
                Log.e(logTag, e.getMessage(), e);
            }
            // Parts not parsed after an exception stay 0, so "10.x.1.1" yields 10 << 24 =
            // 167772160; input without three dots makes substring throw instead.
            res = (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
        }
        return res;
    }

}
