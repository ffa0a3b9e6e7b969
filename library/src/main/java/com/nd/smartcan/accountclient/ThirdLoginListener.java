/*
 * Receives the outcome of a third-party platform login and moves it to the next step. Cancel and
 * failure go straight to the LoginCallback. On success, an extra JSON string is built, and the
 * platform user id, app key, platform type and access token are handed with the same callback to
 * manager.loginThirdPlatformToUc.
 */
package com.nd.smartcan.accountclient;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ThirdLoginListener.<br/>
 * @brief 第三方登录监听
 */
class ThirdLoginListener implements IThirdPlatformLoginListener {

    private final UCManager manager;

    private final String orgName;

    private final long nodeId;

    private final LoginCallback callback;

    ThirdLoginListener(UCManager manager, String orgName, long nodeId, LoginCallback callback) {
        this.manager = manager;
        this.orgName = orgName;
        this.nodeId = nodeId;
        this.callback = callback;
    }

    @Override
    public void onCancel(int source, IThirdLoginParam param) {
        if (callback != null) {
            callback.onCanceled();
        }
    }

    @Override
    public void onFail(int error, int stage, IThirdLoginParam param) {
        if (callback != null) {
            // The platform error number becomes the ExtraErrorInfo code text under status -1, e.g.
            // error 7 gives code "7".
            Status status = new Status(-1);
            ExtraErrorInfo extraInfo = new ExtraErrorInfo(Integer.toString(error), null, null, null, null, null);
            AccountException ex = new AccountException(status, extraInfo);
            callback.onFailed(ex);
        }
    }

    @Override
    @TargetApi(3)
    public void onSuccess(IThirdPlatformLoginInfo result, int platform, IThirdLoginParam loginParams) {
        String extra = "";
        try {
            JSONObject extraJSON = new JSONObject();
            // Starts from the caller's extra info when it parses, so its keys are kept and
            // org_name and node_id are added or overwritten. If it does not parse, the exception
            // skips the rest, extra stays "", and org name and node id are dropped too.
            if (!TextUtils.isEmpty(loginParams.getExtraInfo())) {
                extraJSON = new JSONObject(loginParams.getExtraInfo());
            }
            if (!TextUtils.isEmpty(orgName)) {
                extraJSON.put("org_name", orgName);
            }
            if (nodeId >= 0) {
                extraJSON.put("node_id", nodeId);
            }
            // An empty object yields "" rather than "{}". For example, no extra info, no org name
            // and nodeId -1 give "".
            if (extraJSON.length() >= 1) {
                extra = extraJSON.toString();
            }
        } catch (JSONException e) {
            Logger.w("UCManager", "loginThirdPlatform:" + e.getMessage());
        }

        //login on uc server
        manager.loginThirdPlatformToUc(extra, result.getUserID(), loginParams.getAppKey(), loginParams.getPlatformType(), result.getAccessToken(), callback);
    }
}
