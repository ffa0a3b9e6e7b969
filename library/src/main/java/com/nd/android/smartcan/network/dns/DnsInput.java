/*
 * Reads big-endian unsigned values from a DNS message held in a byte array, keeping one cursor
 * that every read advances; ResponsePacket calls these in wire order.
 */
package com.nd.android.smartcan.network.dns;

import com.nd.android.smartcan.network.exception.WireParseException;

/**
 * DNS应答报文的读取器（大端序）
 */
public class DnsInput {

    private final byte[] data;
    private int pos;

    public DnsInput(byte[] data) {
        this.data = data;
        this.pos = 0;
    }

    /**
     * Every read checks bounds first, so running past the end throws WireParseException with the
     * cursor left where it was.
     */
    private void require(int n) throws WireParseException {
        if (pos + n > data.length) {
            throw new WireParseException("end of input at " + pos);
        }
    }

    public int readU8() throws WireParseException {
        require(1);
        return data[pos++] & 0xff;
    }

    public int readU16() throws WireParseException {
        require(2);
        int b1 = data[pos++] & 0xff;
        int b2 = data[pos++] & 0xff;
        // Example: bytes 0x01 then 0xBB give 443.
        return (b1 << 8) | b2;
    }

    public long readU32() throws WireParseException {
        require(4);
        // Accumulated in a long so a value such as 0xFFFFFFFF stays positive.
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[pos++] & 0xff);
        }
        return value;
    }

    public byte[] readByteArray(int len) throws WireParseException {
        require(len);
        byte[] out = new byte[len];
        System.arraycopy(data, pos, out, 0, len);
        pos += len;
        return out;
    }

    /**
     * 跳过一个域名（标签序列，可能以压缩指针结尾）
     */
    public void skipName() throws WireParseException {
        while (true) {
            int len = readU8();
            if (len == 0) {
                return;
            }
            // A length byte with both top bits set starts a two-byte compression pointer: its
            // second byte is consumed and the name ends there, without following the pointer. Top
            // bits 01 or 10 are rejected.
            if ((len & 0xc0) == 0xc0) {
                readU8();
                return;
            }
            if ((len & 0xc0) != 0) {
                throw new WireParseException("bad label type " + len);
            }
            require(len);
            pos += len;
        }
    }
}
