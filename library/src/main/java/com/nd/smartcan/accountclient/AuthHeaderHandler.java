/*
 * Adds an identifying header to each outgoing request just before it is sent, choosing the header
 * from UCManager's state at that moment.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;

/**
 * Class AuthHeaderHandler.<br/>
 * @brief 认证头的处理
 */
class AuthHeaderHandler implements BeforeSendHandler {

    private final UCManager manager;

    AuthHeaderHandler(UCManager manager) {
        this.manager = manager;
    }

    @Override
    public void handle(IRequestDelegate requestDelegate) throws ResourceException {

        //访客模式
        if (manager.guestMode
                && !TextUtils.isEmpty(manager.orgName)
                && manager.currentUser == null) {
            // Orgname is sent only in guest mode with a non-empty org name and nobody logged in.
            // Every other case, including guest mode after login, signs the request with a MAC
            // Authorization header.
            requestDelegate.setRequestHead("Orgname", manager.orgName);
        } else {
            requestDelegate.setRequestHead("Authorization", UCManager.getMacAuthHeader(manager, requestDelegate));
        }
    }
}
