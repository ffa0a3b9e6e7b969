/*
 * Copies the stream from the data map into the local file in 8 KB chunks, appending when start is
 * above zero, and reports cumulative progress after each chunk. It checks for cancellation before
 * every write and returns null when cancelled, otherwise the File. onPreExecute and onPostExecute
 * pass values through unchanged.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 下载文件的数据处理器：把下载流写入本地文件（断点续传时追加在已下载部分之后）
 */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

    /** data中的键：下载流 */
    public static final String KEY_INPUT_STREAM = "input_stream";
    /** data中的键：本地文件路径 */
    public static final String KEY_LOCAL_PATH = "local_path";
    /** data中的键：本次从第几个字节开始（Long） */
    public static final String KEY_START = "start";
    /** data中的键：文件总字节数（Long，未知为-1） */
    public static final String KEY_TOTAL = "total";

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object processData(String transferId, String transferTypeId, IDataProcessListenerForAdapter dataListener,
                              Object information, Map<String, Object> data, Object processedData) throws Exception {
        InputStream in = (InputStream) data.get(KEY_INPUT_STREAM);
        File file = new File((String) data.get(KEY_LOCAL_PATH));
        // Unboxing requires both entries to be present as Long; a missing key or another number
        // type throws.
        long start = (Long) data.get(KEY_START);
        long total = (Long) data.get(KEY_TOTAL);

        File parent = file.getParentFile();
        // mkdirs can return false when another thread created the directory first, so existence is
        // checked again before giving up.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new java.io.IOException("cannot create " + parent);
        }
        // Append mode keeps the bytes already on disk; start 0 truncates any existing file.
        OutputStream out = new FileOutputStream(file, start > 0);
        try {
            byte[] buffer = new byte[8192];
            // Progress starts at the resume point: with start 1000, the first 8192-byte read is
            // reported as 9192.
            long progress = start;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (dataListener.isCancelled()) {
                    // Returning inside the try still closes both streams in finally, leaving the
                    // partial file for a later resume.
                    return null;
                }
                out.write(buffer, 0, read);
                progress += read;
                dataListener.onNotifyProgress(progress, total);
            }
        } finally {
            out.close();
            in.close();
        }
        // A cancel that arrives after the last read still yields null.
        return dataListener.isCancelled() ? null : file;
    }

    @Override
    public Object onPostExecute(Object result) {
        return result;
    }
}
