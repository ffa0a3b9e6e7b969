/*
 * Makes the standard in-memory output stream take its backing array from a ByteArrayPool. It swaps
 * to a bigger pooled array when a write would overflow, and hands the array back on close or
 * finalization.
 */
package com.nd.android.smartcan.network.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, 256);
    }

    public PoolingByteArrayOutputStream(ByteArrayPool pool,
                                        int size) {
        this.pool = pool;
        buf = this.pool.getBuf(Math.max(size, 256));
    }

    private void ensureCapacity(int len) {
        if (count + len <= buf.length) {
            return;
        }
        // Asks for double the needed size, e.g. count 250 plus 10 on a 256-byte array requests
        // 520; the old array then goes back to the pool.
        byte[] newBuf = this.pool.getBuf(2 * (count + len));
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {

        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // After close buf is null, which returnBuf ignores, so the same array is not pooled twice.
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset,
                                   int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
