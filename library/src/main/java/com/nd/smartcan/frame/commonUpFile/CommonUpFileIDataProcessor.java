/*
 * An IDataProcessor whose three hooks ignore their arguments and return null.
 */
package com.nd.smartcan.frame.commonUpFile;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.util.Map;

/**
 * Service内部处理器
 */
public class CommonUpFileIDataProcessor implements IDataProcessor {
    @Override
    public Object processData(String transferId, String transferTypeId, IDataProcessListenerForAdapter dataListener, Object information, Map<String, Object> data, Object processedData) throws Exception {
        return null;
    }

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object onPostExecute(Object result) {
        return null;
    }
}
