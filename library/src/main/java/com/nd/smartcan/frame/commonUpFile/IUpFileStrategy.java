package com.nd.smartcan.frame.commonUpFile;

import java.util.Map;

/**
 * 上传文件的策略
 */
public interface IUpFileStrategy {

    /** 是否广播上传进度 */
    boolean isBroadProcess();

    /** 当前是否可以上传 */
    boolean getCanUpFile();

    /** 分片上传时第currentIndex片的附加参数 */
    Map<String, String> getPartMap(int allPartSize, int currentIndex, long totalLength, long currentLicenStart, long currentLicenLength);

    /** 处理上传请求的类名 */
    String getRequestClassName();

    /** 非WiFi网络下是否上传 */
    boolean isNotWifiWork();
}
