/*
 * Recycles byte arrays so callers can reuse earlier allocations. Each pooled array sits in two
 * lists at once, one in return order for eviction and one sorted by length for lookup. getBuf
 * takes an array out of both lists, and returnBuf puts it into both and then evicts.
 */
package com.nd.android.smartcan.network.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
    private List<byte[]> lruList = new LinkedList<byte[]>();
    private List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    private synchronized void trimToSize() {

        // Evicts the least recently returned arrays first; e.g. with a limit of 1000, returning
        // 600 and then 500 bytes gives 1100, so the 600-byte array is dropped.
        while (currentSize > sizeLimit) {
            byte[] buf = lruList.remove(0);
            sortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }

    public synchronized byte[] getBuf(int len) {

        int i = 0;
        while (i < sortedBuffers.size()) {
            byte[] buf = sortedBuffers.get(i);
            // Because the list is ascending, the first hit is the smallest fitting array, which
            // may be longer than len and still holds its old data.
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                lruList.remove(buf);
                return buf;
            }
            i++;
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {

        if ((buf == null)
            || (buf.length > sizeLimit)) {
            return;
        }
        lruList.add(buf);
        int i = Collections.binarySearch(sortedBuffers, buf,
            BUF_COMPARATOR);
        if (i < 0) {
            i = -i - 1;
        }
        sortedBuffers.add(i, buf);
        currentSize += buf.length;
        trimToSize();
    }
}
