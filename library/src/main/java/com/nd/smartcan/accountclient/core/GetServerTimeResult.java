/*
 * Deserializes a server time response, reading server_time in the pattern declared on the field
 * and ignoring other fields. Its converter returns only the resulting Date, not this wrapper.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.Date;

/**
 * 服务器时间（server/time的返回）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GetServerTimeResult {

    @JsonProperty("server_time")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Date serverTime;

    /**
     * 把服务端返回的JSON转为服务器时间（Date）；JSON无法解析时返回null
     */
    public static class GetServerTimeConverter implements IJsonConverter {
        @Override
        public Object toObject(String json) {
            try {
                // Creates a new ObjectMapper on every call. A parse failure logs a warning and
                // returns null, and a response without server_time also gives null, so callers
                // must handle a null time.
                return new ObjectMapper().readValue(json, GetServerTimeResult.class).serverTime;
            } catch (IOException e) {
                Logger.w("GetServerTimeResult", "toObject:" + e.getMessage());
                return null;
            }
        }
    }
}
