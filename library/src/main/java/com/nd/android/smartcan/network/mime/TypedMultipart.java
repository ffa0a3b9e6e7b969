/*
 * Assembles a multipart/form-data body from text and file parts. Each addPart pre-renders a part
 * header (boundary line, disposition, Content-Type, Content-Length) and stores it beside the body,
 * in two lists indexed alike. length sums the headers, the bodies, the CRLF after each body and
 * the closing boundary, and writeTo emits exactly those bytes in the same order, so the two
 * methods must change together.
 */
package com.nd.android.smartcan.network.mime;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体：文本字段与文件
 */
public class TypedMultipart implements TypedOutput {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Random per instance, so one boundary is shared by mimeType, every part header and the
     * footer.
     */
    private final String boundary = UUID.randomUUID().toString();
    private final List<byte[]> headers = new ArrayList<byte[]>();
    private final List<TypedOutput> bodies = new ArrayList<TypedOutput>();

    public void addPart(String name, TypedString value) {
        addPart("Content-Disposition: form-data; name=\"" + name + "\"", (TypedOutput) value);
    }

    public void addPart(String name, TypedFile file) {
        addPart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.fileName() + "\"", (TypedOutput) file);
    }

    /**
     * Content-Length is read from the body when the part is added, so the header reflects the body
     * at that moment.
     */
    private void addPart(String disposition, TypedOutput body) {
        String header = "--" + boundary + "\r\n" + disposition + "\r\n"
                + "Content-Type: " + body.mimeType() + "\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n";
        headers.add(header.getBytes(UTF_8));
        bodies.add(body);
    }

    private byte[] footer() {
        return ("--" + boundary + "--\r\n").getBytes(UTF_8);
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public int length() {
        // With no parts, length is 0 and writeTo writes nothing, not even the closing boundary.
        if (bodies.isEmpty()) {
            return 0;
        }
        int length = footer().length;
        for (int i = 0; i < bodies.size(); i++) {
            // The +2 counts the CRLF that writeTo puts after each body; one text part "hi" gives
            // its header bytes + 2 + 2 + footer bytes.
            length += headers.get(i).length + bodies.get(i).length() + 2;
        }
        return length;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        if (bodies.isEmpty()) {
            return;
        }
        for (int i = 0; i < bodies.size(); i++) {
            out.write(headers.get(i));
            bodies.get(i).writeTo(out);
            out.write('\r');
            out.write('\n');
        }
        out.write(footer());
    }
}
