package com.nd.android.smartcan.network.base;

/**
 * 请求地址转换（如把域名换成解析出的IP），见NetworkOptions.setUrlConverter
 */
public interface UrlConverter {

    /**
     * @param url 原始地址
     * @return 转换后的地址；不需转换时返回原地址；返回null表示阻止该请求
     */
    String convertUrl(String url);
}
