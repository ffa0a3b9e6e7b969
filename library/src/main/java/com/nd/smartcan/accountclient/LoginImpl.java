/*
 * Posts a login body to the token endpoint and converts the reply into a LoginResult, applying
 * per-call network options when they are given.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * Default Login implementation; PasswordLoginTask falls back to it when the manager has no custom
 * loginImplementation.
 */
public class LoginImpl implements Login {

    private static final String TAG = "LoginImpl";

    @Override
    public LoginResult login(String json, LoginOptions option) throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}tokens");
        resource.addField(json);
        // A null option leaves the resource's own defaults. Timeouts and delay are applied only
        // when positive, but a retry count of 0 is still applied, so only negative counts keep the
        // default.
        if (option != null) {
            int connectionTimeout = option.getConnectionTimeout();
            int readTimeout = option.getReadTimeout();
            int retryCount = option.getRetryAttempts();
            int retryDelay = option.getRetryDelays();
            if (connectionTimeout > 0) {
                resource.setConnectionTimeout(connectionTimeout);
            }
            if (readTimeout > 0) {
                resource.setReadTimeout(readTimeout);
            }
            if (retryCount > -1) {
                resource.setRetryAttempts(retryCount);
            }
            if (retryDelay > 0) {
                resource.setRetryDelay(retryDelay);
            }
        }

        return (LoginResult) resource.post(new LoginResult.LoginResultConverter());
    }
}
