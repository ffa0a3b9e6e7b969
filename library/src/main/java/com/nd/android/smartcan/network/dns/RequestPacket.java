/*
 * Builds the wire bytes of a DNS query for one host: a fixed header template, the host as
 * length-prefixed labels, then a fixed tail, with the request id in the first two bytes.
 */
package com.nd.android.smartcan.network.dns;

import com.nd.android.smartcan.network.util.AtomicRequestId;

/**
 * dns 请求报文 实体类
 */
public class RequestPacket {

    private static byte[] HEADER = new byte[]{0x00, 0x00, 0x01, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private static byte[] QUESTION_TAIL = new byte[]{0x00, 0x00, 0x01,
            0x00, 0x01};

    private int reqId;
    private String host;//dns A 记录

    private void writeId(byte[] b) {
        // Only the low 16 bits are sent, high byte first; e.g. 0x1234 gives 0x12, 0x34.
        b[0] = (byte) ((reqId >>> 8) & 0xff);
        b[1] = (byte) ((reqId) & 0xff);
    }

    public RequestPacket(String host) {
        this.host = host;
        reqId = AtomicRequestId.getInstance().getId();
    }

    /**构造请求类型 --- A: 1 地址*/
    public int getType() {
        return 1;
    }

    /**创建一个 DNS_A 请求报文*/
    public byte[] getQueryData() {
        byte[] result = null;

        if (this.host != null) {

            host = host.trim().toLowerCase();

            if (host.length() != 0) {

                // Labels take host.length() + 1 bytes, since each dot becomes a length byte and
                // one more leads; e.g. a.bc needs 1+1+1+2 = 5.
                result = new byte[HEADER.length + QUESTION_TAIL.length + host.length() + 1]  ;
                int index = HEADER.length;
                String[] arr = host.split("\\.");

                for (int j = 0; j < arr.length; j++) {
                    result[index] = (byte) (arr[j].length());
                    index += 1;

                    byte[] bHost = arr[j].getBytes();
                    System.arraycopy(bHost, 0, result, index, bHost.length);
                    index += bHost.length;
                }

                // The header is copied after the labels, and writeId must run after this copy or
                // the template would overwrite the id.
                System.arraycopy(HEADER, 0, result, 0, HEADER.length);
                System.arraycopy(QUESTION_TAIL, 0, result, index, QUESTION_TAIL.length);

                writeId(result);
            }
        }
        return result;
    }

    public int getReqId() {
        return reqId;
    }
}
