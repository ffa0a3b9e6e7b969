/*
 * Runs downloads on a fixed pool of three threads, with one Task per downFile call, and tracks
 * live tasks in a concurrent map under a random UUID so that stop can find them. A Task asks the
 * downloader for a response starting at the current length of the local file and passes the stream
 * to an IDataProcessor. It relays the begin, progress and end events to the listener, through the
 * configured Handler when one is set. stop only sets flags that the Task and the processor poll,
 * so cancellation takes effect at the next buffer read.
 */
package com.nd.smartcan.datatransfer;

import android.os.Handler;

import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 数据传输：在后台线程下载文件，支持暂停后断点续传
 */
public final class DataTransfer {

    /**
     * Passed to the processor as transferTypeId.
     */
    private static final String TYPE_DOWNLOAD = "download";
    /**
     * HTTP status meaning the server honored the Range header and sent only the remaining bytes.
     */
    private static final int SC_PARTIAL_CONTENT = 206;
    /**
     * HTTP status a server returns when the requested start lies at or beyond the end of the
     * resource.
     */
    private static final int SC_RANGE_NOT_SATISFIABLE = 416;

    /**
     * volatile is required for the double-checked locking in getInstance, so that other threads
     * see a fully constructed instance.
     */
    private static volatile DataTransfer instance;

    /**
     * At most three downloads run at a time; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Holds only unfinished tasks, because run removes its own entry, so a stop on a finished id
     * does nothing.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    /**
     * downFile copies this into a local variable so that a concurrent init cannot change it
     * partway through.
     */
    private volatile DataTransferConfiguration configuration;

    private DataTransfer() {
    }

    public static DataTransfer getInstance() {
        if (instance == null) {
            synchronized (DataTransfer.class) {
                if (instance == null) {
                    instance = new DataTransfer();
                }
            }
        }
        return instance;
    }

    /**
     * May be called again to replace the configuration; tasks already created keep the downloader
     * and handler they captured.
     */
    public void init(DataTransferConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 下载文件；本地已有部分内容时从其末尾续传
     *
     * @return 任务id，用于stop
     * @throws IllegalStateException 未init
     */
    public String downFile(String remoteUrl, String localPath, IDataProcessListener listener, DataProcessOptions options) {
        DataTransferConfiguration config = configuration;
        if (config == null) {
            throw new IllegalStateException("DataTransfer is not initialized");
        }
        // Null options means the defaults: the file-writing processor and no downloader of its
        // own.
        if (options == null) {
            options = new DataProcessOptions.Builder().build();
        }
        BaseFileDownLoader downLoader = options.fileDownloader != null ? options.fileDownloader : config.fileDownloader;
        Task task = new Task(UUID.randomUUID().toString(), remoteUrl, localPath, listener, downLoader,
                options.dataProcessor, config.handler);
        // The task is registered before it is queued, so stop also reaches a task that has not
        // started running yet.
        tasks.put(task.id, task);
        executor.execute(task);
        return task.id;
    }

    /**
     * 暂停或停止任务；任务随后以onNotifyPostExecute结束
     *
     * @param transferId 任务id
     * @param clear      true 停止并删除已下载的部分；false 暂停，保留已下载的部分以便续传
     */
    public void stop(String transferId, boolean clear) {
        // Null, unknown and finished ids are ignored.
        Task task = transferId == null ? null : tasks.get(transferId);
        if (task != null) {
            // clear is written before cancelled, both volatile, so a task that reads cancelled as
            // true also sees the matching clear value.
            task.clear = clear;
            task.cancelled = true;
        }
    }

    private final class Task implements Runnable, IDataProcessListenerForAdapter {
        final String id;
        final String remoteUrl;
        final String localPath;
        final IDataProcessListener listener;
        final BaseFileDownLoader downLoader;
        final IDataProcessor processor;
        final Handler handler;
        /**
         * Polled by run, and through isCancelled by the processor, between buffer writes.
         */
        volatile boolean cancelled;
        volatile boolean clear;

        Task(String id, String remoteUrl, String localPath, IDataProcessListener listener,
             BaseFileDownLoader downLoader, IDataProcessor processor, Handler handler) {
            this.id = id;
            this.remoteUrl = remoteUrl;
            this.localPath = localPath;
            this.listener = listener;
            this.downLoader = downLoader;
            this.processor = processor;
            this.handler = handler;
        }

        @Override
        public void run() {
            // The begin event is sent even for a task that was stopped while still queued.
            dispatch(new Runnable() {
                @Override
                public void run() {
                    listener.onNotifyBeginExecute(remoteUrl, localPath, true);
                }
            });
            Object result = null;
            Exception error = null;
            try {
                // A task stopped before it started skips the network call entirely.
                if (!cancelled) {
                    result = download();
                }
            } catch (Exception e) {
                error = e;
                Logger.w("DataTransfer", "download failed " + remoteUrl + " " + e);
            } finally {
                // Removal happens whatever the outcome, so later stop calls for this id do
                // nothing.
                tasks.remove(id);
            }
            // Only a stop with clear deletes the file; a pause leaves the partial file in place so
            // it can be resumed.
            if (cancelled && clear) {
                new File(localPath).delete();
            }
            // A cancelled task drops any result or error, so pause and stop end in
            // onNotifyPostExecute with a null entity, never in onNotifyPostFail.
            final Object entity = cancelled ? null : result;
            final Exception failure = cancelled ? null : error;
            dispatch(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        listener.onNotifyPostFail(remoteUrl, localPath, true, failure);
                    } else {
                        listener.onNotifyPostExecute(remoteUrl, localPath, true, entity);
                    }
                }
            });
        }

        private Object download() throws Exception {
            File file = new File(localPath);
            // This is the resume point: with 1000 bytes already on disk, the downloader asks for
            // bytes=1000-.
            long start = file.exists() ? file.length() : 0;
            HttpResponse response;
            try {
                response = downLoader.getStream(remoteUrl, start);
            } catch (PerformException e) {
                // 续传位置已是文件末尾：本地文件已完整
                if (start > 0 && e.getResponse() != null
                        && e.getResponse().getStatusLine().getStatusCode() == SC_RANGE_NOT_SATISFIABLE) {
                    return processor.onPostExecute(file);
                }
                // Any other failure, including a 416 on a download that starts from zero, reaches
                // run as an error.
                throw e;
            }
            // A 200 means the server ignored Range and is sending the whole file, so writing must
            // restart at zero instead of appending.
            if (response.getStatusLine().getStatusCode() != SC_PARTIAL_CONTENT) {
                start = 0;
            }
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put(DefaultDataProcessorForDownFile.KEY_INPUT_STREAM, entity.getContent());
            data.put(DefaultDataProcessorForDownFile.KEY_LOCAL_PATH, localPath);
            data.put(DefaultDataProcessorForDownFile.KEY_START, start);
            // The total includes the bytes already on disk: start 1000 plus a Content-Length of
            // 500 gives 1500. A negative, unknown length is sent as -1.
            data.put(DefaultDataProcessorForDownFile.KEY_TOTAL, length < 0 ? -1L : start + length);
            // The processor's stages run in order: the onPreExecute value goes into processData,
            // and its result passes through onPostExecute.
            Object prepared = processor.onPreExecute();
            Object result = processor.processData(id, TYPE_DOWNLOAD, this, remoteUrl, data, prepared);
            return processor.onPostExecute(result);
        }

        @Override
        public void onNotifyProgress(final long progress, final long total) {
            // Progress goes through dispatch like every other event, so it arrives on the
            // handler's thread when a handler is set.
            dispatch(new Runnable() {
                @Override
                public void run() {
                    listener.onNotifyProgress(remoteUrl, localPath, true, progress, total);
                }
            });
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * A null listener silences every event; without a handler, callbacks run on the pool
         * thread.
         */
        private void dispatch(Runnable runnable) {
            if (listener == null) {
                return;
            }
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
