/*
 * Immutable per-download settings built through Builder. DataTransfer.downFile reads the
 * package-private fields and uses the global downloader when fileDownloader is null.
 */
package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

/**
 * 单个传输任务的设置：下载器与数据处理器
 */
public final class DataProcessOptions {

    final BaseFileDownLoader fileDownloader;
    final IDataProcessor dataProcessor;

    private DataProcessOptions(Builder builder) {
        this.fileDownloader = builder.fileDownloader;
        this.dataProcessor = builder.dataProcessor;
    }

    public static final class Builder {
        private BaseFileDownLoader fileDownloader;
        private IDataProcessor dataProcessor;

        /**
         * 不设置时使用全局配置的下载器
         */
        public Builder fileDownloader(BaseFileDownLoader fileDownloader) {
            this.fileDownloader = fileDownloader;
            return this;
        }

        /**
         * 不设置时把下载内容写入文件
         */
        public Builder dataProcessor(IDataProcessor dataProcessor) {
            this.dataProcessor = dataProcessor;
            return this;
        }

        public DataProcessOptions build() {
            // build fills in the file-writing processor, so dataProcessor is never null
            // afterwards, while fileDownloader may stay null.
            if (dataProcessor == null) {
                dataProcessor = new DefaultDataProcessorForDownFile();
            }
            return new DataProcessOptions(this);
        }
    }
}
