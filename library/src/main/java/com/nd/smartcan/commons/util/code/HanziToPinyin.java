/*
 * Converts text to pinyin with pinyin4j, one character at a time, through one shared instance. Its
 * output format is fixed at construction: lowercase, no tone marks, and ü written as v. Both
 * getPinYin and getPinYinFirstChar go through convert, which keeps any character pinyin4j has no
 * reading for unchanged.
 */
package com.nd.smartcan.commons.util.code;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音），非汉字原样保留
 */
public final class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v, so 女 gives nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /**
     * 全拼，如 "张三" 得 "zhangsan"
     */
    public String getPinYin(String text) {
        return convert(text, false);
    }

    /**
     * 首字母，如 "张三" 得 "zs"
     */
    public String getPinYinFirstChar(String text) {
        return convert(text, true);
    }

    /**
     * Null input gives an empty string. For a character with several readings, only the first
     * entry in pinyin4j's array is used.
     */
    private String convert(String text, boolean firstCharOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyins = null;
            }
            // pinyin4j gives no reading for digits or Latin letters, so they pass through as they
            // are, e.g. 张A gives zhangA.
            if (pinyins == null || pinyins.length == 0) {
                sb.append(c);
            } else if (firstCharOnly) {
                // Takes the first letter of the first reading, e.g. 张 → zhang → z.
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(pinyins[0]);
            }
        }
        return sb.toString();
    }
}
