/*
 * A handler receives the outgoing request and can change it, for instance through setRequestHead,
 * or throw ResourceException.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求发送前的处理（如加认证头），见SecurityDelegate.addBeforeSendHandler
 */
public interface BeforeSendHandler {

    void handle(IRequestDelegate delegate) throws ResourceException;
}
