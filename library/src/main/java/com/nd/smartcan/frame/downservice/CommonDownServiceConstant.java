/*
 * A constants-only holder with a private constructor. DOWNLOAD_STATUS names the states a download
 * broadcast reports, including two kinds of pause.
 */
package com.nd.smartcan.frame.downservice;

/**
 * 下载服务{@link CommonDownService}的广播常量
 */
public final class CommonDownServiceConstant {

    private CommonDownServiceConstant() {
    }

    /**
     * 广播中 "broadcast_download_status" 的取值
     */
    public enum DOWNLOAD_STATUS {
        /** 开始下载 */
        BEGIN,
        /** 启动失败 */
        BEGIN_FAIL,
        /** 下载中（带进度） */
        DOWNLOADING,
        /** 因网络变化自动暂停 */
        AUTO_PAUSE,
        /** 手动暂停 */
        MANUAL_PAUSE,
        /** 已停止 */
        STOP,
        /** 下载完成 */
        FINISH,
        /** 下载失败 */
        FAIL
    }
}
