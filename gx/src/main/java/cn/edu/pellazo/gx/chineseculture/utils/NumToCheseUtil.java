/*
 * Spells integers from 0 to 9999 in Chinese numerals. intTOChinese writes the leading digit and
 * its unit, and stops if the rest is zero. Otherwise it handles the rest by digit count, inserting
 * 零 for skipped places and recursing for a full three-digit tail. getChinese maps one digit under
 * a flag, and getUnitChinese maps a digit count to a unit.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.text.SpannableStringBuilder;

/**
 * 整数转换为中文。
 */
public class NumToCheseUtil {

    /**
     * 万以内的数转换为中文
     * @param number
     * @return
     */
    public static String intTOChinese(Integer number) {
        String baseNumber = String.valueOf(number);
        SpannableStringBuilder result = new SpannableStringBuilder();
        int size = baseNumber.length();
        if (size > 1) {
            // Passing size as the flag drops a leading 1 only for two-digit numbers, so 15 reads
            // 十五 rather than 一十五.
            result.append(getChinese(number / ((int) Math.pow(10, size - 1)), size)).append(getUnitChinese(size));
            // Round numbers end here: 300 gives 三百.
            if (number % (int) Math.pow(10, size - 1) == 0) {
                return result.toString();
            }
        }
        if (size == 1) {
            result.append(getChinese(number, 1));
        }
        if (size == 2) {
            result.append(getChinese(number % 10, 0));
        }
        if (size == 3) {
            // A zero tens place needs 零: 105 gives 一百零五.
            if (number % 100 < 10) {
                result.append("零").append(getChinese(number % 100, 3));
            } else {
                // The tens digit uses flag 3 so that a 1 stays 一: 110 gives 一百一十.
                result.append(getChinese((number % 100) / 10, 3)).append("十").append(getChinese(number % 10, 0));
            }
        }
        if (size == 4) {
            // 1005 gives 一千零五 here, while 1050 takes the next branch and gives 一千零五十.
            if (number % 1000 < 10) {
                result.append("零").append(getChinese(number % 1000, 3));
            } else if (number % 1000 < 100) {
                result.append("零").append(getChinese((number % 1000) / 10, 3)).append("十").append(getChinese(number % 10, 0));
            } else {
                // A three-digit tail recurses: 1234 appends 二百三十四 to 一千.
                result.append(intTOChinese(number % 1000));
            }
        }
        return result.toString();
    }

    /**
     * Flag 1 turns 0 into 零, and flag 2 turns 1 into an empty string. Other zeros, and any value
     * outside 0 to 9, give an empty string.
     */
    public static String getChinese(int a, int b) {
        String chinese;
        switch (a) {
            case 0:
                if (b == 1) {
                    chinese = "零";
                } else {
                    chinese = "";
                }
                break;
            case 1:
                if (b == 2) {
                    chinese = "";
                } else {
                    chinese = "一";
                }
                break;
            case 2:
                chinese = "二";
                break;
            case 3:
                chinese = "三";
                break;
            case 4:
                chinese = "四";
                break;
            case 5:
                chinese = "五";
                break;
            case 6:
                chinese = "六";
                break;
            case 7:
                chinese = "七";
                break;
            case 8:
                chinese = "八";
                break;
            case 9:
                chinese = "九";
                break;
            default:
                chinese = "";
                break;
        }
        return chinese;
    }

    /**
     * Maps a digit count of 2, 3 or 4 to its unit; any other count gives an empty string.
     */
    public static String getUnitChinese(int a) {
        String chinese;
        switch (a) {
            case 2:
                chinese = "十";
                break;
            case 3:
                chinese = "百";
                break;
            case 4:
                chinese = "千";
                break;
            default:
                chinese = "";
                break;
        }
        return chinese;
    }

}
