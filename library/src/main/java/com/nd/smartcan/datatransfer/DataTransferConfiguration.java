/*
 * Global settings for DataTransfer, built through Builder: an application Context, a default
 * downloader and an optional Handler for callbacks.
 */
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;

/**
 * 传输的全局配置，见{@link DataTransfer#init(DataTransferConfiguration)}
 */
public final class DataTransferConfiguration {

    final Context context;
    final BaseFileDownLoader fileDownloader;
    final Handler handler;

    private DataTransferConfiguration(Builder builder) {
        this.context = builder.context;
        this.fileDownloader = builder.fileDownloader;
        this.handler = builder.handler;
    }

    public static final class Builder {
        private final Context context;
        private BaseFileDownLoader fileDownloader;
        private Handler handler;

        public Builder(Context context) {
            // Keeping the application context instead of the one passed in avoids holding an
            // Activity for as long as the configuration lives; a null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
        }

        /**
         * 默认的下载器
         */
        public Builder fileDownloader(BaseFileDownLoader fileDownloader) {
            this.fileDownloader = fileDownloader;
            return this;
        }

        /**
         * 事件回调所在线程的Handler，不设置时在传输线程回调
         */
        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            // build creates a BaseFileDownLoader when none is set, so the default downloader is
            // never null after build.
            if (fileDownloader == null) {
                fileDownloader = new BaseFileDownLoader(context);
            }
            return new DataTransferConfiguration(this);
        }
    }
}
