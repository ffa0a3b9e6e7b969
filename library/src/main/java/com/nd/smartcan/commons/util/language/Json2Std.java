/*
 * Parses a JSON string with one shared Jackson ObjectMapper into either a Map or a List, chosen by
 * its first non-blank character. The constructor never throws; isValidJson reports whether either
 * result was filled. JsonUtils reuses the same mapper through getObectMapper.
 */
package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * JSON字符串解析为标准的Map或List
 */
public class Json2Std {

    /**
     * Ignoring unknown properties lets JSON with extra fields still map onto typed classes.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Map<String, Object> resultMap;
    private List<Object> resultArray;

    /**
     * @param json JSON对象或数组；无法解析时 isValidJson() 为false
     */
    @SuppressWarnings("unchecked")
    public Json2Std(String json) {
        if (json == null) {
            return;
        }
        String text = json.trim();
        try {
            // Text starting with neither { nor [, such as a bare number, leaves both results null.
            if (text.startsWith("{")) {
                resultMap = OBJECT_MAPPER.readValue(text, Map.class);
            } else if (text.startsWith("[")) {
                resultArray = OBJECT_MAPPER.readValue(text, List.class);
            }
        } catch (IOException e) {
            // A parse error clears both results, so isValidJson is false afterwards.
            resultMap = null;
            resultArray = null;
        }
    }

    /**
     * 共用的ObjectMapper（忽略实体中没有的字段）
     */
    public static ObjectMapper getObectMapper() {
        return OBJECT_MAPPER;
    }

    public boolean isValidJson() {
        return resultMap != null || resultArray != null;
    }

    public boolean isMap() {
        return resultMap != null;
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public List<Object> getResultArray() {
        return resultArray;
    }
}
