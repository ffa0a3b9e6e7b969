/*
 * Renders the first iLen bytes as an escaped ASCII string. Printable characters 33 to 126 are
 * copied as they are, a fixed set of punctuation gets a backslash prefix, and every other byte
 * becomes a backslash followed by its unsigned decimal value.
 */
package com.nd.android.smartcan.network.util;

import java.text.DecimalFormat;

/**
 * 将Byte信息签入StringBuffer的帮助函数。外部引用ByteBase.byteString(byte[] bs, int iLen)得到结果
 * 
 */

public class ByteBase {
    // 数值转化为字符串用
    private static final DecimalFormat formatter = new DecimalFormat();

    // Byte值转化字符串方法
    public static String byteString(byte[] bs, int iLen) {
        StringBuffer stringBuf = new StringBuffer();
        int temp = 0;
        int tail = iLen;
        for (int index = 0; index < tail; index++) {
            // Masking reads the byte as unsigned, so 0xFF gives 255 rather than -1; iLen must not
            // exceed bs.length. Example: bytes {0x41, 0x0A} give "A\10".
            temp = bs[index] & 0xff;
            if (temp > 32 && temp < 127) {
                if (temp == 0x22 || temp == 0x28 || temp == 0x29 || temp == 0x2e || temp == 0x3b
                        || temp == 0x5c || temp == 0x40 || temp == 0x24) {
                    stringBuf.append('\\').append((char) temp);
                }
                else {
                    stringBuf.append((char) temp);
                }
            }
            else {
                stringBuf.append('\\').append(formatter.format(temp));

            }
        }
        return stringBuf.toString();
    }
}
