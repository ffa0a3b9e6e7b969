/*
 * Issues a GET through the shared network client, adding an open-ended Range header when resuming,
 * and returns the raw response for the caller to read.
 */
package com.nd.smartcan.datatransfer.download;

import android.content.Context;

import com.nd.android.smartcan.network.NetworkClientManager;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;

import org.apache.http.HttpResponse;

/**
 * 文件下载器：经网络层取得远程文件的流，支持从指定位置续传
 */
public class BaseFileDownLoader {

    public BaseFileDownLoader(Context context) {
    }

    /**
     * @param remoteUrl 远程地址
     * @param start     从第几个字节开始，0为整个文件
     * @return 响应（206表示服务端按Range续传，200表示整个文件）
     */
    public HttpResponse getStream(String remoteUrl, long start) throws PerformException {
        // method(0) is GET, matching the method codes listed for IRequestDelegate.getMethod.
        NetworkRequest request = NetworkRequest.url(remoteUrl).method(0);
        // start 0 sends no Range header, so the whole file is requested; start 2048 sends
        // bytes=2048-.
        if (start > 0) {
            request.addHeader("Range", "bytes=" + start + "-");
        }
        return NetworkClientManager.instance().getNetworkClient(null).performRequest(request);
    }
}
