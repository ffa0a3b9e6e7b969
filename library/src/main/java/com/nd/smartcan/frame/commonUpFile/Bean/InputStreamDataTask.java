/*
 * Upload task that supplies its data as an input stream. By default the length is 0 and the
 * listener is null, while the stream getter returns the private field.
 */
package com.nd.smartcan.frame.commonUpFile.Bean;

import com.nd.smartcan.frame.commonUpFile.IUpDataProcessListener;

import java.io.InputStream;

/**
 * 以输入流形式上传数据
 */
public class InputStreamDataTask extends BaseWantUpDataTask {

    private InputStream  inputStream;
    
    /**
     * 上传文件大小
     * 
     * @return
     */
    public long getInputStreamLength() {

        return 0;
    }
    
    public IUpDataProcessListener getListener(){
        return null;
    }
    
    public InputStream getInputStream(){
        
        
        return inputStream;
    }
}
