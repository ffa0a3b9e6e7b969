package com.nd.smartcan.datalayer.network;

import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpResponse;

/**
 * 客户端请求封装
 *
 */
public class ClientResource extends com.nd.smartcan.core.restful.ClientResource {
    public ClientResource(String uri) {
        super(uri);
    }

    /**
     * Delegates to the superclass handleRequest with the same method code; exceptions propagate
     * unchanged.
     */
    public HttpResponse handelRequest(int method) throws ResourceException {
        return super.handleRequest(method);
    }
}
