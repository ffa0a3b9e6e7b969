/*
 * Wraps Jackson to convert JSON text into a typed object and objects into JSON text. Every failure
 * is reported as a ResourceException built by ResourceException.create.
 */
package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * JSON 转换工具类
 * 
 */
class JsonConverter {


    /**
     * 把json转换为对象
     * 
     * @param <T> 泛型,代表想要转化的类型
     * @param json json字符串
     * @param clazz 转化的类型的class反射
     * @return 转化的对象
     * @throws ResourceException 转化异常
     */
    public <T> T toObject(final String json, final Class<T> clazz) throws ResourceException {
    	Logger.d(getClass(), "toObject start");
        // Blank or whitespace-only text is rejected up front, and the exception carries no
        // response text.
        if (json == null || json.trim().length() == 0) {
            throw ResourceException.create(null, new IllegalArgumentException("json string is empty"));
        }
        T obj = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown properties are ignored, so a reply such as {"id":1,"extra":2} still maps onto a
        // class that only declares id.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Logger.d(getClass(), "ObjectMapper created");
        try {
            obj = objectMapper.readValue(json, clazz);
            Logger.d(getClass(), "toObject end");
        } catch (Exception e) {
            LogHandler.w("JsonConverter", "<T> T toObject(String jsonStr, Class<T> clazz) Exception " + e.getMessage());
            // Any failure during parsing, not just a Jackson one, is wrapped with the offending
            // JSON so it appears in the status description.
            throw ResourceException.create(json, e);
        }
        return obj;
    }

    /**
     * 把对象转换为String
     * 
     * @param <T> 泛型,代表想要转化的类型
     * @param obj Java对象
     * @return 生成的String
     * @throws ResourceException 当把编程语言对象转化为json 字符串出异常
     */
    public <T> String toString(final T obj) throws ResourceException {
        if (obj == null) {
            throw ResourceException.create(null, new IllegalArgumentException("object is null"));
        }
        String objString = null;
        // A String is returned unchanged rather than serialized, so abc is not turned into the
        // quoted JSON string "abc".
        if (obj instanceof String) {
            objString = (String) obj;
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                objString = objectMapper.writeValueAsString(obj);
            } catch (JsonProcessingException e) {
                LogHandler.w("JsonConverter", "<T> String toString(T object) JsonProcessingException " + e.getMessage());
                throw ResourceException.create(null, e);
            }

        }
        return objString;
    }




}
