package com.nd.smartcan.frame.commonUpFile;

/**
 * 上传数据流任务的进度监听
 */
public interface IUpDataProcessListener {
}
