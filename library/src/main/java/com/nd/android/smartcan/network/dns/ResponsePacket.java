/*
 * Parses a DNS response from a DnsInput, for the host name the caller queried, into the request
 * id, the A-record addresses and an expiry time. It reads the 12-byte header, skips the question
 * entries and, on rcode 0, walks the answer records. It reads each record's data so the cursor
 * stays aligned even for records it discards. The authority and additional sections are never
 * read.
 */
package com.nd.android.smartcan.network.dns;

import com.nd.android.smartcan.network.exception.WireParseException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * dns 应答报文 实体类：取出请求id、A记录地址与最短的TTL
 */
public class ResponsePacket {

    private static final int TYPE_A = 1;
    private static final int CLASS_IN = 1;

    private final int reqId;
    private final InetAddress[] byAddress;
    private final long expireTime;

    public ResponsePacket(DnsInput in, String host) throws WireParseException, UnknownHostException {
        reqId = in.readU16();
        int flags = in.readU16();
        int qdCount = in.readU16();
        int anCount = in.readU16();
        // The authority and additional counts are read only to move past them.
        in.readU16();
        in.readU16();
        // rcode is the low four bits of the flags; any nonzero code leaves the address list empty.
        int rcode = flags & 0x0f;

        for (int i = 0; i < qdCount; i++) {
            in.skipName();
            in.readU16();
            in.readU16();
        }

        List<InetAddress> addresses = new ArrayList<InetAddress>();
        long minTtl = Long.MAX_VALUE;
        if (rcode == 0) {
            for (int i = 0; i < anCount; i++) {
                in.skipName();
                int type = in.readU16();
                int dclass = in.readU16();
                long ttl = in.readU32();
                int rdLength = in.readU16();
                byte[] rdata = in.readByteArray(rdLength);
                // Only IN-class A records with four data bytes are kept; each address is labelled
                // with the queried host, and the smallest of their TTLs wins.
                if (type == TYPE_A && dclass == CLASS_IN && rdLength == 4) {
                    addresses.add(InetAddress.getByAddress(host, rdata));
                    minTtl = Math.min(minTtl, ttl);
                }
            }
        }
        byAddress = addresses.toArray(new InetAddress[addresses.size()]);
        // Example: TTLs of 300 and 60 make the result expire 60 seconds from now; with no
        // addresses expireTime is 0.
        expireTime = addresses.isEmpty() ? 0L : System.currentTimeMillis() + minTtl * 1000L;
    }

    public int getReqId() {
        return reqId;
    }

    /**
     * @return A记录的地址，没有时为空数组
     */
    public InetAddress[] getByAddress() {
        return byAddress;
    }

    /**
     * @return 缓存失效的时刻（毫秒时间戳）
     */
    public long getExpireTime() {
        return expireTime;
    }
}
