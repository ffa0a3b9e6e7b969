/*
 * Converts between JSON strings and objects, maps and lists through Json2Std's shared mapper, so
 * unknown fields are ignored here too. Unlike Json2Std, parse failures are thrown as IOException.
 */
package com.nd.smartcan.commons.util.language;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * JSON与对象、Map、List之间的转换
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String obj2json(Object obj) throws IOException {
        return Json2Std.getObectMapper().writeValueAsString(obj);
    }

    public static String map2jsonStr(Map<String, Object> map) throws IOException {
        return obj2json(map);
    }

    public static String list2jsonStr(List<Object> list) throws IOException {
        return obj2json(list);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2map(String json) throws IOException {
        // A JSON array here fails with an IOException; json2list handles arrays.
        return Json2Std.getObectMapper().readValue(json, Map.class);
    }

    @SuppressWarnings("unchecked")
    public static List<Object> json2list(String json) throws IOException {
        return Json2Std.getObectMapper().readValue(json, List.class);
    }

    public static <T> T json2pojo(String json, Class<T> cls) throws IOException {
        return Json2Std.getObectMapper().readValue(json, cls);
    }
}
