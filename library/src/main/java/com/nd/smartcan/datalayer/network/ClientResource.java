package com.nd.smartcan.datalayer.network;

import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;

import java.lang.reflect.InvocationTargetException;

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
     * unchanged. POST, PUT and PATCH first take the added fields as their body, as post(), put()
     * and patch() do.
     */
    public HttpResponse handelRequest(int method) throws ResourceException {
        if (method == 1 || method == 2 || method == 7) {
            try {
                request.output(ClientResourceUtils.genTypedOutput(getParamsType(), getParamsString(), getParamsObj(),
                        getParamsMap(), getUploadFileMap()));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IllegalArgumentException("object 对象转型失败！", e);
            }
        }
        return super.handleRequest(method);
    }
}
