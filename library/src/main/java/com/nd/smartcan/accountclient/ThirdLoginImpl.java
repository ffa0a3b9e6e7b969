/*
 * Logs in through a third-party platform by posting the given JSON to the UC third_tokens
 * resource. LoginOptions, when given, can change the connection and read timeouts, the retry count
 * and the retry delay. The response is converted to a LoginResult, and any ResourceException
 * reaches the caller unchanged.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 第三方登入实现类
 */
public class ThirdLoginImpl implements Login {

    private static final String TAG = "ThirdLoginImpl";
    @Override
    public LoginResult login(final String json, final LoginOptions options) throws ResourceException {
        ClientResource clientResource = new ClientResource("${UCBaseUrl}third_tokens");
        // The caller's JSON string is sent as the request body as it is.
        clientResource.addField(json);
        //set options
        if (null != options) {
            int connectionTimeout = options.getConnectionTimeout();
            int readTimeout = options.getReadTimeout();
            int retryAttempts = options.getRetryAttempts();
            int retryDelay = options.getRetryDelays();
            // Non-positive timeouts and delays leave the ClientResource defaults in place. A retry
            // count of 0 is accepted, so retries can be turned off, while -1 or lower keeps the
            // default.
            if (connectionTimeout > 0) {
                clientResource.setConnectionTimeout(connectionTimeout);
            }
            if (readTimeout > 0) {
                clientResource.setReadTimeout(readTimeout);
            }
            if (retryAttempts > -1) {
                clientResource.setRetryAttempts(retryAttempts);
            }
            if (retryDelay > 0) {
                clientResource.setRetryDelay(retryDelay);
            }

        }
        // The response body is turned into a LoginResult by LoginResultConverter.
        return clientResource.post(new LoginResult.LoginResultConverter());
    }

}
