/*
 * Describes a response body as a content type, a size and a readable stream whose opening may
 * throw IOException.
 */
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应体
 */
public interface TypedInput {

    String mimeType();

    /**
     * @return 字节数，未知时为-1
     */
    long length();

    InputStream in() throws IOException;
}
