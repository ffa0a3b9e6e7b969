/*
 * Logs out in the background: it first ends any third-party platform session, then sends a DELETE
 * to the URL passed as the task's first parameter.
 */
package com.nd.smartcan.accountclient;

import android.os.AsyncTask;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * Class LogoutTask.<br/>
 * @brief 登出异步任务
 */
class LogoutTask extends AsyncTask<String, Void, Void> {

    private final UCManager manager;

    private final IThirdPlatformLoginInfo info;

    LogoutTask(UCManager manager, IThirdPlatformLoginInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    protected Void doInBackground(String... params) {

        UCManager.logoutThirdPlatformSyncIfNeeded(manager, info);
        // params[0] must be present, so execute has to be called with the logout URL.
        ClientResource resource = new ClientResource(params[0]);

        try {
            // A failed DELETE is only logged; the task returns nothing, so the caller gets no
            // signal either way.
            resource.delete();
        } catch (ResourceException e) {
            Logger.w("UCManager", e.getMessage());
        }

        return null;
    }
}
