/*
 * Builds a form body one pair at a time: each addParam appends an encoded name=value pair to an
 * in-memory buffer, and length and writeTo both read that same buffer. A length taken before a
 * later addParam call is therefore stale.
 */
package com.nd.android.smartcan.network.mime;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded 表单请求体
 */
public class TypedFormUrlEncoded implements TypedOutput {

    /**
     * Holds the whole encoded body; its size is both the reported length and the signal that a
     * separator is needed.
     */
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /**
     * 添加一个表单字段（名与值按UTF-8编码），null值按空串
     */
    public void addParam(String name, String value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        try {
            // Separator goes only between pairs: the first call writes "a=1" and the second
            // appends "&b=2". An empty name still writes "=", so the next pair is still separated.
            if (content.size() > 0) {
                content.write('&');
            }
            content.write(URLEncoder.encode(name, "UTF-8").getBytes("UTF-8"));
            content.write('=');
            content.write(URLEncoder.encode(value == null ? "" : value, "UTF-8").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public int length() {
        return content.size();
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        content.writeTo(out);
    }
}
