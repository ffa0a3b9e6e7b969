/*
 * Supplies a file as one multipart part: the mime type and name for the headers, the length from
 * the file's current size, and the bytes streamed by writeTo.
 */
package com.nd.android.smartcan.network.mime;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件请求体（上传时作为multipart的一部分）
 */
public class TypedFile implements TypedOutput {

    private final String mimeType;
    private final File file;

    public TypedFile(String mimeType, File file) {
        // Fails at construction rather than on first use; mimeType is not checked and may be null.
        if (file == null) {
            throw new NullPointerException("file");
        }
        this.mimeType = mimeType;
        this.file = file;
    }

    public File file() {
        return file;
    }

    public String fileName() {
        return file.getName();
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public int length() {
        // Reads the size on each call, so it reflects the file as it is at that moment.
        return (int) file.length();
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Copies in 4 KB chunks. The file stream is closed in finally even if a write fails, while
        // the output stream is left open and unflushed for the caller.
        byte[] buffer = new byte[4096];
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
