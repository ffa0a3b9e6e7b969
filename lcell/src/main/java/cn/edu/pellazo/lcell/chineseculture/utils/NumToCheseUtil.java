/*
 * Spells an integer of one to four digits in Chinese numerals. The leading digit and its unit come
 * first, and a number whose remaining digits are all zero stops there. The rest is built per
 * length, with 零 for a skipped place. Four-digit numbers with a nonzero hundreds digit recurse on
 * their last three digits.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.text.SpannableStringBuilder;

/**
 * @describe 数字转汉字
 */

public class NumToCheseUtil {
    public static String intTOChinese(Integer number) {
        String inString = String.valueOf(number);
        SpannableStringBuilder s = new SpannableStringBuilder();
        int length = inString.length();
        if (length > 1) {
            // Leading digit plus its unit; the category passed is the length, so for two digits a
            // leading 1 maps to "" and 10 becomes "十" rather than "一十".
            s.append(getChinese(number / (int) Math.pow(10, length - 1), length))
                    .append(getUnitChinese(length));
            // Example: 300 stops as "三百" and 1000 as "一千".
            if ((number % (int) Math.pow(10, length - 1)) == 0) return s.toString();
        }
        if (length == 1) {
            s.append(getChinese(number, 1));
        }
        if (length == 2) {
            s.append(getChinese(number % 10, 0));
        }
        if (length == 3) {
            // Example: 105 gives "一百零五"; 120 takes the else, where a zero ones digit maps to "",
            // giving "一百二十".
            if (number % 100 < 10) {
                s.append("零").append(getChinese(number % 100, 3));
            } else {
                s.append(getChinese((number % 100) / 10, 3)).append("十").append(getChinese(number %
                        10, 0));
            }
        }
        if (length == 4) {
            // Example: 1005 gives "一千零五"; 1050 gives "一千零五十"; 1234 recurses on 234 for "一千二百三十四".
            if (number % 1000 < 10) {
                s.append("零").append(getChinese(number % 1000, 3));
            } else if (number % 1000 < 100) { // 百位是零
                s.append("零").append(getChinese((number % 1000) / 10, 3)).append("十").append
                        (getChinese(number %
                        10, 0));
            } else {
                s.append(intTOChinese(number % 1000));
            }
        }
        return s.toString();
    }

    /**
     * The category picks how zero and one read: category 1 maps 0 to "零", category 2 maps 1 to "",
     * and any other category maps 0 to ""; values outside 0 to 9 give "".
     */
    public static String getChinese(int i, int category) {
        String name = null;
        switch (i) {
            case 1:
                if (category == 2) {
                    name = "";
                } else {
                    name = "一";
                }
                break;
            case 2:
                name = "二";
                break;
            case 3:
                name = "三";
                break;
            case 4:
                name = "四";
                break;
            case 5:
                name = "五";
                break;
            case 6:
                name = "六";
                break;
            case 7:
                name = "七";
                break;
            case 8:
                name = "八";
                break;
            case 9:
                name = "九";
                break;
            case 0:
                if (category == 1) {
                    name = "零";
                } else
                    name = "";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Unit for a digit count: 4, 3 and 2 give 千, 百 and 十; any other count gives "".
     */
    public static String getUnitChinese(int category) {
        String name = null;
        switch (category) {
            case 4:
                name = "千";
                break;
            case 3:
                name = "百";
                break;
            case 2:
                name = "十";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }
}
