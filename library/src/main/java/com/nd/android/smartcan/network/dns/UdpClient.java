/*
 * Sends one query datagram to port 53 of a DNS server and waits up to three seconds for a single
 * reply of at most 512 bytes. The channel is non-blocking and a selector provides the timed wait.
 * awaitSelect is called until the key reports readable or the deadline passes. Once the key
 * exists, the selector and channel are closed on every exit.
 */
package com.nd.android.smartcan.network.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.security.SecureRandom;

/**
 * 通过 UDP 发送 DNS 请求并接收响应
 */
final class UdpClient {

    private static SecureRandom random = new SecureRandom();

    private static void awaitSelect(SelectionKey key, long endTime) throws IOException, SocketTimeoutException {

        long timeNow = System.currentTimeMillis();
        long timeout = endTime - timeNow;
        int n = 0;
        // A deadline that has already passed leaves n at 0, so the caller gets a
        // SocketTimeoutException.
        if (timeout > 0)
            n = key.selector().select(timeout);
        else if (timeout == 0)
            n = key.selector().selectNow();
        if (n == 0)
            throw new SocketTimeoutException();
    }

    /**
     * 请求 dns对应主机的 ip地址
     *
     * @param server DNS服务器地址
     * @param query DNS 请求报文
     * @return DNS查询的二进制结果
     * */
    public byte[] sendrecv(String server, byte[] query)
            throws IOException, SocketTimeoutException {
        SelectionKey key = null;

        try {
            SelectableChannel channel = DatagramChannel.open();
            channel.configureBlocking(false);

            Selector selector = Selector.open();
            key = channel.register(selector, SelectionKey.OP_READ);

            DatagramChannel datagramChannel = (DatagramChannel) key.channel();

            // Binds a random local port from 1024 to 65534, since the bound of nextInt is
            // exclusive.
            int port = random.nextInt((65535 - 1024)) + 1024;
            InetSocketAddress localSocketAddr = new InetSocketAddress(port);
            datagramChannel.socket().bind(localSocketAddr);

            datagramChannel.connect(new InetSocketAddress(InetAddress.getByName(server), 53));

            datagramChannel.write(ByteBuffer.wrap(query));
            final int lengthLimit = 512;
            byte[] bytes = new byte[lengthLimit];
            long timeout = 3 * 1000;

            long endTime = System.currentTimeMillis() + timeout;
            try {

                while (!key.isReadable()) {
                    awaitSelect(key, endTime);
                }
            } finally {
                if (key.isValid()) {
                    // Clears the read interest so the key stops waiting once the loop ends.
                    key.interestOps(0);
                }
            }

            // A datagram longer than 512 bytes is cut to the array size; the copy below trims the
            // result to the bytes actually read.
            long len = datagramChannel.read(ByteBuffer.wrap(bytes));
            if (len <= 0) {
                return null;
            }

            int nLen = (int) len;
            byte[] buf = new byte[nLen];

            System.arraycopy(bytes, 0, buf, 0, nLen);

            return buf;

        } finally {
            if (key != null) {
                key.selector().close();
                key.channel().close();
            }
        }
    }
}
