/*
 * Runs one DNS address query against a configurable server. It builds the request packet,
 * exchanges it over UDP and parses the reply. When the reply matches the request id and yields
 * addresses, they are stored in the shared DNS cache with the reply's expiry time. setDnsAddress
 * changes the server between runs, so one instance can query several servers in turn.
 */
package com.nd.android.smartcan.network.dns;

import com.nd.android.smartcan.network.exception.WireParseException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * DNS查询
 */
public class Lookup {

    private String dnsAddress = "";


    /**
     * 构造 DNS 查询
     *
     * @param dnsAddress DNS服务器地址
     */
    public Lookup(String dnsAddress) throws UnknownHostException {
        this.dnsAddress = dnsAddress;
    }

    /**
     * 执行DNS查询，返回主机名解析出来的地址, 并写入DNS缓存
     *
     * @param host 主机名字
     * @return 主机的地址集合, 无结果时返回null
     */
    public InetAddress[] run(String host) throws IOException,
            SocketTimeoutException, WireParseException, UnknownHostException,Exception {
        InetAddress[] result = null;
        RequestPacket req = new RequestPacket(host);
        byte[] dataToSend = req.getQueryData();
        // A null or blank host yields no packet, so null is returned with no network traffic.
        if (dataToSend != null) {
            try {
                UdpClient udp = new UdpClient();
                byte[] dataToRecv = udp.sendrecv(dnsAddress, dataToSend);
                if (dataToRecv != null) {
                    final DnsInput sin = new DnsInput(dataToRecv);
                    ResponsePacket resAddress = new ResponsePacket(sin, host);
                    // A reply whose id differs from the request is ignored and gives null, so a
                    // stray datagram is not taken as the answer.
                    if (resAddress.getReqId() == req.getReqId()) {
                        result = resAddress.getByAddress();
                        if (result != null && result.length > 0) {
                            long time = resAddress.getExpireTime();
                            DnsCacheManager.getInstance().addCache(host,
                                    result, time);
                        }
                    }
                }
            } catch (WireParseException ex) {
                throw ex;
            } catch (SocketTimeoutException ex) {
                throw ex;
            } catch (IOException ex) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * 动态设置 dns服务器
     *
     * @param dnsAddress DNS服务器地址
     */
    public void setDnsAddress(String dnsAddress) {
        this.dnsAddress = dnsAddress;
    }
}
