/*
 * Sends a JSON string as a UTF-8 body labelled with the JSON content type.
 */
package com.nd.android.smartcan.network.mime;

/**
 * JSON请求体（UTF-8）
 */
public class TypedJson extends TypedString {

    public TypedJson(String json) {
        super("application/json; charset=UTF-8", json);
    }
}
