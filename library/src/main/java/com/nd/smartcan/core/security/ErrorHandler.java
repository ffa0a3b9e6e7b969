package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求出错时的处理，见SecurityDelegate.addErrorHandler
 */
public interface ErrorHandler {

    /**
     * @return 1 表示已处理、需要重发请求；其他值表示不重发
     */
    int handle(IRequestDelegate delegate, ResourceException exception);
}
