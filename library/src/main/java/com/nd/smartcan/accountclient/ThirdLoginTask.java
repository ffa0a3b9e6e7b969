/*
 * Runs a login through ThirdLoginImpl on a background thread and delivers the outcome on the main
 * thread. A thrown ResourceException becomes an AccountException stored on a fresh LoginResult, so
 * network errors never escape doInBackground. handleResult follows PasswordLoginTask, except that
 * it passes the platform login info and parameters to saveLoginResult so they are kept with the
 * saved login.
 */
package com.nd.smartcan.accountclient;

import android.os.AsyncTask;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

/**
 * Class ThirdLoginTask.<br/>
 * @brief 第三方登录异步任务
 */
class ThirdLoginTask extends AsyncTask<Void, Void, LoginResult> {

    private final UCManager manager;

    private final String loginName;

    private final LoginOptions options;

    private final LoginCallback callback;

    private final IThirdPlatformLoginInfo loginInfo;

    private final IThirdLoginParam loginParam;

    ThirdLoginTask(UCManager manager, String loginName, LoginOptions options, LoginCallback callback, IThirdPlatformLoginInfo loginInfo, IThirdLoginParam loginParam) {
        this.manager = manager;
        this.loginName = loginName;
        this.options = options;
        this.callback = callback;
        this.loginInfo = loginInfo;
        this.loginParam = loginParam;
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        LoginResult result;
        try {
            ThirdLoginImpl thirdLogin = new ThirdLoginImpl();
            result = thirdLogin.login(loginName, options);
        } catch (ResourceException e) {
            Logger.w("UCManager", e.getMessage());
            result = new LoginResult();
            // The fresh result carries nothing else, so handleResult only looks at its exception.
            result.setException(UCManager.toAccountException(e));
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        handleResult(result);
    }

    /**
     * A null result or one carrying an exception goes to onFailed. Otherwise the result is saved
     * before onSuccess, so the callback sees the updated current user. The save happens even
     * without a callback.
     */
    void handleResult(LoginResult result) {
        if (result == null) {
            if (callback != null) {
                callback.onFailed(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
            }
        } else if (result.getException() == null) {
            manager.saveLoginResult(result, loginInfo, loginParam);
            if (callback != null) {
                callback.onSuccess(manager.currentUser);
            }
        } else {
            if (callback != null) {
                callback.onFailed(result.getException());
            }
        }
    }
}
