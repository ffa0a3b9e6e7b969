package com.nd.android.smartcan.network.mime;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求体
 */
public interface TypedOutput {

    /**
     * @return Content-Type
     */
    String mimeType();

    /**
     * @return 字节数，0表示没有请求体
     */
    int length();

    /**
     * 写出请求体
     */
    void writeTo(DataOutputStream out) throws IOException;
}
