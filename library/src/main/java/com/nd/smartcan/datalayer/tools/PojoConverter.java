/*
 * Converts between maps and typed objects through one shared Jackson ObjectMapper, which the
 * static block configures once.
 */
package com.nd.smartcan.datalayer.tools;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class PojoConverter {

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Map keys with no matching property are ignored instead of failing the conversion.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Null-valued properties are left out, so pojo2map omits keys for null fields.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    @SuppressWarnings("unchecked")
    public static <T> T map2pojo(Map<?, ?> map, Class<T> clz) {
        return mapper.convertValue(map, clz);
    }

    @SuppressWarnings("unchecked")
    public static Map<?, ?> pojo2map(Object obj) {
        return mapper.convertValue(obj, Map.class);
    }
}
