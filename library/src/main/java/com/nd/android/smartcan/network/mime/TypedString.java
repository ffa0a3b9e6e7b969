/*
 * Holds a string as UTF-8 bytes encoded once at construction, reporting their count as length and
 * writing them unchanged.
 */
package com.nd.android.smartcan.network.mime;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 纯文本请求体（UTF-8）
 */
public class TypedString implements TypedOutput {

    private final String mimeType;
    private final byte[] bytes;

    public TypedString(String string) {
        this("text/plain; charset=UTF-8", string);
    }

    /**
     * Package-private so subclasses such as TypedJson can set another content type; a null string
     * becomes an empty body of length 0.
     */
    TypedString(String mimeType, String string) {
        this.mimeType = mimeType;
        this.bytes = (string == null ? "" : string).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public int length() {
        return bytes.length;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.write(bytes);
    }
}
