/*
 * Turns colour strings into Android colour ints, falling back to transparent.
 */
package com.nd.smartcan.commons.util.helper;

import android.graphics.Color;

/**
 * 界面工具
 */
public final class UIHelper {

    private UIHelper() {
    }

    /**
     * 颜色字符串（#RRGGBB、#AARRGGBB或颜色名）转为颜色值，无法识别时为透明
     */
    public static int getColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        try {
            // Trimmed first, so " #FF0000 " parses; anything unparseable lands in the catch and
            // gives Color.TRANSPARENT.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return Color.TRANSPARENT;
        }
    }
}
