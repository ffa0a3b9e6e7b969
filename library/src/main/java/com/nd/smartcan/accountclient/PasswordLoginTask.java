/*
 * Performs an account-and-password login off the main thread and reports the outcome through a
 * LoginCallback. doInBackground optionally DES-encrypts the credentials and builds the JSON body
 * by hand. It sends the body through the manager's custom Login or the default LoginImpl, then
 * decrypts the returned secret fields with the same key. Errors are never thrown but stored on the
 * LoginResult. onPostExecute runs handleResult on the main thread, which saves a successful result
 * into the manager before calling onSuccess with the new current user.
 */
package com.nd.smartcan.accountclient;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.utils.DesUtil;
import com.nd.smartcan.accountclient.utils.DeviceInfoUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONObject;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Class PasswordLoginTask.<br/>
 * @brief 账号密码登录的异步任务
 */
class PasswordLoginTask extends AsyncTask<Void, Void, LoginResult> {

    private final UCManager manager;

    private final String loginName;

    private final String password;

    /**
     * When non-empty, both outgoing credentials and the returned mac key, uid and user items pass
     * through DesUtil with this key. When empty, everything travels unchanged.
     */
    private final String desKey;

    private final String orgName;

    private final String sessionId;

    private final String identifyCode;

    private final LoginOptions options;

    private final LoginCallback callback;

    PasswordLoginTask(UCManager manager, String loginName, String password, String desKey, String orgName, String sessionId, String identifyCode, LoginOptions options, LoginCallback callback) {
        this.manager = manager;
        this.loginName = loginName;
        this.password = password;
        this.desKey = desKey;
        this.orgName = orgName;
        this.sessionId = sessionId;
        this.identifyCode = identifyCode;
        this.options = options;
        this.callback = callback;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote wraps the text in quotes and escapes quotes, backslashes and control
        // characters. Dropping the first and last character keeps only the escaped body, e.g. a"b
        // becomes a\"b, ready for a %s slot inside quotes.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        // Created up front so the catch blocks always have a result to attach the error to; a
        // successful login call replaces it.
        LoginResult result = new LoginResult();
        try {
            String login_name = loginName;
            String pwd = password;
            if (!TextUtils.isEmpty(desKey)) {
                login_name = DesUtil.encrypt(desKey, login_name);
                pwd = DesUtil.encrypt(desKey, pwd);
            }
            // The object is left open here so fields can be appended. Org name, session id and
            // identify code are added only when non-empty; device fields are always added, and the
            // closing brace comes last.
            String loginJson = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"", escapeJson(login_name), escapeJson(pwd));
            if (!TextUtils.isEmpty(orgName)) {
                loginJson += String.format(",\"org_name\":\"%s\"", escapeJson(orgName));
            }
            if (!TextUtils.isEmpty(sessionId)) {
                loginJson += String.format(",\"session_id\":\"%s\"", escapeJson(sessionId));
            }
            if (!TextUtils.isEmpty(identifyCode)) {
                loginJson += String.format(",\"identify_code\":\"%s\"", escapeJson(identifyCode));
            }
            loginJson += String.format(",\"imei\":\"%s\"", DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()));
            loginJson += ",\"device_type\":\"android\"";
            loginJson += String.format(",\"device_desc\":\"%s\"", android.os.Build.MODEL);
            loginJson += "}";

            //外部自定义认证源，调用外部认证逻辑进行认证流程
            if (null != manager.loginImplementation) {
                // A login implementation that returns null leaves result null, which handleResult
                // reports as a failure.
                result = manager.loginImplementation.login(loginJson, options);
            } else {
                LoginImpl impl = new LoginImpl();
                result = impl.login(loginJson, options);
            }

            if (result != null) {
                //des解密
                if (!TextUtils.isEmpty(desKey)) {
                    result.setMacKey(DesUtil.decrypt(desKey, result.getMacKey()));
                    result.setUid(DesUtil.decrypt(desKey, result.getUid()));
                    if (!TextUtils.isEmpty(result.getUserItems())) {
                        result.setUserItems(DesUtil.decrypt(desKey, result.getUserItems()));
                    }
                }
                // Clears any error carried on the returned result so handleResult treats it as
                // success.
                result.setException(null);
            }
        } catch (ResourceException e) {
            Logger.w("UCManager", "postData:" + e.getMessage());
            result.setException(UCManager.toAccountException(e));
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.w("UCManager", "postData:" + e.getMessage());
            // Any cipher failure, whether encrypting the request or decrypting the reply, becomes
            // an AccountException with status -1 and no extra info.
            result.setException(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        handleResult(result);
    }

    /**
     * Not private, so it can be called directly with a result. At most one callback method fires,
     * and the manager's login state is saved on success even when callback is null.
     */
    void handleResult(LoginResult result) {
        if (result == null) {
            if (callback != null) {
                callback.onFailed(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
            }
        } else if (result.getException() == null) {
            manager.saveLoginResult(result, null, null);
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
