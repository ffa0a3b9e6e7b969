/*
 * Before each request is sent, adds a "vorg" header carrying the manager's current virtual
 * organization name, and skips it while the name is null or empty.
 */
package com.nd.android.smartcan.vorg;

import android.text.TextUtils;

import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;

class VorgRequestHandler implements BeforeSendHandler{
    final VORGManager manager;
    VorgRequestHandler(VORGManager manager){
        this.manager = manager;
    }
    @Override
    public void handle(IRequestDelegate requestDelegate) {
        if(!TextUtils.isEmpty(manager.vorgName)){
            requestDelegate.setRequestHead("vorg", manager.vorgName);
        }
    }
    
}
