/*
 * Converts between byte counts and readable size strings, using steps of 1024 and the units B, KB,
 * MB and GB. parseLongToSizeString divides until the value is under 1024 or GB is reached, then
 * rounds. parseSizeStringToLong goes the other way, splitting the text into a number part and a
 * unit and multiplying.
 */
package com.nd.smartcan.commons.util.helper;

import com.nd.smartcan.commons.util.logger.Logger;

public class SizeFormater {

    /**
     * 长整型转化为字符串,最多4位小数
     * @param size 字节数
     * @param digitNum 精度
     * @return 例如 1.0MB 5.1245MB 1.0GB
     */
    public static String parseLongToSizeString(long size, int digitNum) {
        // 数据保留 digitNum 位小数
        float digitNumber = 1f;
        String result = "";
        // Only 1 to 4 set a decimal factor; any other value leaves 1, rounding to a whole number
        // that still prints as e.g. "5.0MB".
        switch (digitNum) {
            case 1:
                digitNumber = 10f;
                break;
            case 2:
                digitNumber = 100f;
                break;
            case 3:
                digitNumber = 1000f;
                break;
            case 4:
                digitNumber = 10000f;
                break;
            default:
                break;
        }

        // Example with digitNum 2: 5373952 / 1024 = 5248, / 1024 = 5.125; round(512.5) = 513, /
        // 100 gives "5.13MB".
        float sizeFloat = size;
        if (sizeFloat < 1024) // 小于1KB
            result = (Math.round(sizeFloat * digitNumber) / digitNumber) + "B";
        else {
            sizeFloat = sizeFloat / 1024; // 文件大小以KB为单位
            if (sizeFloat < 1024)
                result = (Math.round(sizeFloat * digitNumber) / digitNumber) + "KB";
            else {
                sizeFloat = sizeFloat / 1024; // 文件大小以M为单位
                if (sizeFloat < 1024)
                    result = (Math.round(sizeFloat * digitNumber) / digitNumber) + "MB";
                else {
                    // GB is the largest unit, so 2 TB prints as "2048.0GB".
                    sizeFloat = sizeFloat / 1024; // 文件大小以G为单位
                    result = (Math.round(sizeFloat * digitNumber) / digitNumber) + "GB";
                }
            }
        }
        return result;
    }

    /**
     * 字符串转换成长整型数字
     * @param sizeString 例如 1MB 5.1245MB 1G 2.xK
     * @return 字节数
     */
    public static long parseSizeStringToLong(String sizeString) {
        long result = 0;
        try {
            try {
                // A plain integer string is taken as a byte count; null yields 0.
                result = sizeString == null ? 0 : Long.parseLong (sizeString);
            } catch( NumberFormatException e ) {
                String numberPart = "";
                String unit = "";
                int length = sizeString.length ();
                // Every digit or dot goes to the number, and every other character to the unit,
                // wherever it sits: "1.5MB" splits into "1.5" and "MB".
                for( int i = 0; i < length; i++ ) {
                    char char_i = sizeString.charAt (i);
                    if( Character.isDigit (char_i) || char_i == '.' ) {
                        numberPart+=char_i;
                    } else {
                        unit+=char_i;
                    }
                }
                double d = 0;
                if( ! "".equals (numberPart) ){
                    // Text such as "1.2.3" throws here and the outer catch turns it into 0.
                    d=Double.parseDouble(numberPart);
                }else{
                    d=Double.parseDouble("0");
                }
                // Units compare ignoring case; an unlisted unit such as "B" leaves the number
                // unscaled.
                if( unit.equalsIgnoreCase ("KB")||unit.equalsIgnoreCase("K") ) {
                    d*=1024;
                } else if( unit.equalsIgnoreCase ("MB")||unit.equalsIgnoreCase ("M") ) {
                    d*=1024d*1024d;
                } else if( unit.equalsIgnoreCase ("GB")||unit.equalsIgnoreCase ("G") ) {
                    d*=1024d*1024d*1024d;
                }
                // The cast drops the fraction: "0.3K" is 307.2, giving 307.
                result =(long) d;
            }
        }catch( Exception e ) {
            Logger.w ("SizeFormater", ""+e.getMessage ());
            result = 0;
        }
        return result;
    }
}
