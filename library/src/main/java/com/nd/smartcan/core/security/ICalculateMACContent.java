package com.nd.smartcan.core.security;

/**
 * 计算请求的MAC认证内容，见SecurityDelegate.setCalculateMACContent
 */
public interface ICalculateMACContent {

    /**
     * @param delegate     请求
     * @param isAttachment 是否为附件（下载）请求
     * @return Authorization头的内容
     */
    String getMACContent(IRequestDelegate delegate, boolean isAttachment);
}
