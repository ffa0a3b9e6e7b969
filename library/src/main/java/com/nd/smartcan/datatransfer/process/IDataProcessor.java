/*
 * Three stages used by DataTransfer: the value from onPreExecute is passed into processData as
 * processedData, and the result of processData goes through onPostExecute before it reaches the
 * listener.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/**
 * 数据处理器：处理传输的数据（如把下载流写入文件）
 */
public interface IDataProcessor {

    Object onPreExecute();

    /**
     * @param transferId     任务id
     * @param transferTypeId 任务类型
     * @param dataListener   进度与取消状态
     * @param information    任务信息
     * @param data           要处理的数据
     * @param processedData  onPreExecute的结果
     * @return 处理结果，任务被取消时为null
     */
    Object processData(String transferId, String transferTypeId, IDataProcessListenerForAdapter dataListener,
                       Object information, Map<String, Object> data, Object processedData) throws Exception;

    /**
     * DataTransfer also calls this directly with the local File, skipping processData, when a
     * resume finds the file already complete.
     */
    Object onPostExecute(Object result);
}
