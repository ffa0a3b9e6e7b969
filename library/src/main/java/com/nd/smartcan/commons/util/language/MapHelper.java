/*
 * Reads typed values out of loosely typed maps such as Json2Std results. It falls back to a
 * default when the map or key is missing or the value has the wrong type. It also rewrites Long
 * values into strings in place, at any depth of nested maps and lists.
 */
package com.nd.smartcan.commons.util.language;

import java.util.List;
import java.util.Map;

/**
 * Map取值工具：按key取出并转换类型，取不到或类型不符时返回默认值
 */
public final class MapHelper {

    private MapHelper() {
    }

    public static String getStringValueByKey(Map<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Any non-null value becomes text through toString, so the number 5 gives "5".
        return value == null ? defaultValue : value.toString();
    }

    public static int getIntValueByKey(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // Narrowed with intValue, so a Long past int range wraps instead of falling back:
            // 4294967297L gives 1.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            // Strings are parsed after trimming, so " 42 " gives 42, while "4.2" gives the
            // default.
            return StringUtils.parseStringToInt((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static long getLongValueByKey(Map<String, Object> map, String key, long defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // Doubles are truncated, e.g. 3.9 gives 3.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapByKey(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Returns null when the value is missing or not a Map.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> getListByKey(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List<Object>) value : null;
    }

    /**
     * 把Map（含嵌套的Map、List）中的Long值改为字符串，避免大整数在页面中丢失精度
     */
    @SuppressWarnings("unchecked")
    public static void mapValueLongToString(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only Long is converted; Jackson returns Integer for values that fit in an int, so 5
            // stays numeric while 12345678901 becomes "12345678901".
            if (value instanceof Long) {
                // setValue replaces the value without a structural change, so the ongoing
                // iteration stays valid.
                entry.setValue(value.toString());
            } else if (value instanceof Map) {
                mapValueLongToString((Map<String, Object>) value);
            } else if (value instanceof List) {
                listValueLongToString((List<Object>) value);
            }
        }
    }

    /**
     * 对列表中的每个Map做 {@link #mapValueLongToString(Map)}
     */
    public static void listMapValueLongToString(List<Map<String, Object>> list) {
        if (list == null) {
            return;
        }
        for (Map<String, Object> map : list) {
            mapValueLongToString(map);
        }
    }

    @SuppressWarnings("unchecked")
    private static void listValueLongToString(List<Object> list) {
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            if (value instanceof Long) {
                // set replaces in place, so the list's size and the loop index stay aligned.
                list.set(i, value.toString());
            } else if (value instanceof Map) {
                mapValueLongToString((Map<String, Object>) value);
            } else if (value instanceof List) {
                listValueLongToString((List<Object>) value);
            }
        }
    }
}
