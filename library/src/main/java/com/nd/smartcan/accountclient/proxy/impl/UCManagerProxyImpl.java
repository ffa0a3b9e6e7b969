/*
 * Implements the account client by building ClientResource requests against ${UCBaseUrl}
 * endpoints. It covers sessions, registration, user checks, password reset and change, SMS codes,
 * email actions, mobile and profile updates, and token creation. Every password first passes
 * through encrypt, a salted MD5 digest. In the email flows the email or the digest is also
 * DES-encrypted with a key the caller supplies. userCheck depends on getSession: it requests a
 * REGISTER session and uses that session's key in both directions. Some methods wrap
 * ResourceException into AccountException with its status and extra error info, while others let
 * it propagate unchanged.
 */
package com.nd.smartcan.accountclient.proxy.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.model.UserCheckResponse;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.utils.DesUtil;
import com.nd.smartcan.accountclient.utils.DeviceInfoUtil;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * UC云接口接入外观类实现
 */
public class UCManagerProxyImpl implements UCManagerProxy {
    /**
     * Each value is bound to the placeholder of the same name in the URL template. The GET
     * response is discarded, so success shows only as the absence of a ResourceException.
     */
    @Override
    public void activeEmail(@NonNull String email, @NonNull String activeCode, @NonNull String opType) throws ResourceException {
        ClientResource clientResource = new ClientResource("${UCBaseUrl}email/actions/active?active_code=${active_code}&op_type=${op_type}&email=${email}");
        clientResource.bindArgument("email", email);
        clientResource.bindArgument("active_code", activeCode);
        clientResource.bindArgument("op_type", opType);

        clientResource.get();
    }

    /**
     * md5加密
     *
     * @param value
     * @return
     */
    @Override
    public String encrypt(String value) {
        // Every password in this class goes through here before it is sent. That includes the step
        // before the DES layer in registerUserByEmail and resetPasswordByEmail.
        return UCUtil.encryptMD5WithSalt(value);
    }

    @Override
    public SessionResult getSession(UCSessionType sessionType) throws ResourceException {
        // The null check runs before any device lookup or network work. InvalidParameterException
        // is unchecked, so callers are not forced to catch it.
        if (sessionType == null) {
            throw new InvalidParameterException("会话类型不可为空");
        }
        // 构造请求参数
        String fileds = "{\"session_type\":" + sessionType.getValue() + ",\"device_id\":\""
                + DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()) + "\"}";

        // The body is built by hand. For example, LOGIN with device id abc gives
        // {"session_type":1,"device_id":"abc"}.
        ClientResource clientResource = new ClientResource("${UCBaseUrl}session");

        clientResource.setRetryAttempts(1);
        // A single string passed to addField serves as the whole request body, the same form that
        // setCurrentUser uses for its empty JSON.
        clientResource.addField(fileds);
        return clientResource.post(SessionResult.class);
    }

    @Override
    public User registerUser(Map<String, Object> mUser) throws IllegalArgumentException, AccountException {
        String userinfo;
        try {
            // The map becomes JSON before any request is built. A serialisation IOException is
            // logged and rethrown as IllegalArgumentException, so nothing is sent.
            userinfo = JsonUtils.map2jsonStr(mUser);
        } catch (IOException e) {
            Logger.w("UCManagerProxyImpl", "registerUser:" + e.getMessage());
            throw new IllegalArgumentException(e);
        }
        // 构造请求参数
        ClientResource clientResource = new ClientResource("${UCBaseUrl}users");
        try {
            clientResource.addField(userinfo);
            return clientResource.post(User.class);
        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", "" + e.getMessage());
            // The server error is rethrown as AccountException, keeping the status and the extra
            // error info from the ResourceException.
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public void registerUserByEmail(@NonNull String email,
                                    @NonNull String password, String orgName,
                                    @NonNull String sessionId,
                                    @NonNull String desKey, String identifyCode) throws ResourceException {
        // 发送邮箱url
        ClientResource clientResource = new ClientResource("${UCBaseUrl}email/actions/register");

        try {
            // The email is DES-encrypted with desKey. The password is first digested by encrypt
            // and then DES-encrypted with the same key.
            clientResource.addField("email", DesUtil.encrypt(desKey, email));
            clientResource.addField("password", DesUtil.encrypt(desKey, encrypt(password)));
            clientResource.addField("session_id", sessionId);
            clientResource.addField("org_name", orgName);

            // identify_code is added only when non-empty. org_name, in contrast, is always added,
            // even when orgName is null.
            if (!TextUtils.isEmpty(identifyCode)) {
                clientResource.addField("identify_code", identifyCode);
            }


            // A ResourceException from this post reaches the caller unchanged. Only crypto
            // failures are turned into IllegalArgumentException.
            clientResource.post();
        } catch (InvalidKeyException
                | NoSuchAlgorithmException | BadPaddingException
                | IllegalBlockSizeException | InvalidKeySpecException
                | NoSuchPaddingException e) {
            Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            throw new IllegalArgumentException(e);
        }

    }

    @Override
    public boolean resetPassword(String mobile, String password, String mobileCode, String orgName)
            throws IllegalArgumentException, AccountException {
        // orgName may be null, but the other three may not. Empty strings pass this check.
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }
        // 构造请求参数
        try {
            ClientResource clientResource = new ClientResource("${UCBaseUrl}users/password/actions/reset");
            clientResource.addField("mobile", mobile);
            clientResource.addField("mobile_code", mobileCode);
            // Only the digest from encrypt is sent; there is no DES layer in this method.
            clientResource.addField("new_password", encrypt(password));
            if (!TextUtils.isEmpty(orgName)) {
                clientResource.addField("org_name", orgName);
            }
            clientResource.put();
            // The method always returns true when it returns at all. Failure is reported only by
            // exception.
            return true;
        } catch (ResourceException ex) {
            Logger.w("UCManagerProxyImpl", ex.getMessage());
            throw new AccountException(ex.getStatus(), ex.getExtraErrorInfo());
        }
    }

    @Override
    public void resetPasswordByEmail(@NonNull String email,
                                     @NonNull String newPassword, @NonNull String activeCode,
                                     @NonNull String sessionId, @NonNull String desKey)
            throws ResourceException {

        try {
            ClientResource clientResource = new ClientResource("${UCBaseUrl}email/password/actions/reset");

            // The email is sent without DES here. Only the digested new password is DES-encrypted
            // with desKey, and a ResourceException from put propagates unchanged.
            clientResource.addField("email", email);
            clientResource.addField("new_password", DesUtil.encrypt(desKey, encrypt(newPassword)));
            clientResource.addField("active_code", activeCode);
            clientResource.addField("session_id", sessionId);

            clientResource.put();
        } catch (InvalidKeyException
                | NoSuchAlgorithmException | BadPaddingException
                | IllegalBlockSizeException | InvalidKeySpecException
                | NoSuchPaddingException e) {
            Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void sendEmailByUserId(long userId, String sessionId, String appUri) throws ResourceException {
        ClientResource clientResource = new ClientResource("${UCBaseUrl}users/${user_id}/email/actions/send");
        // user_id is bound as a Long. op_type is fixed at "1", which equals
        // UCEmailOpType.RESET_PASSWORD's value, and device_type "1" matches SendEmailRequest's
        // default. Both are sent as strings.
        clientResource.bindArgument("user_id", Long.valueOf(userId));
        clientResource.addField("session_id", sessionId);
        clientResource.addField("op_type", "1");
        clientResource.addField("app_uri", appUri);
        clientResource.addField("device_type", "1");
        clientResource.post();
    }

    @Override
    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type, String countrycode)
            throws IllegalArgumentException, AccountException {
        // 构造请求参数
        if (mobile == null) {
            // mobile and type are required. orgName and countrycode are optional and are added
            // only when non-empty.
            throw new IllegalArgumentException("mobile can not be null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can not be null");
        }
        try {
            ClientResource clientResource = new ClientResource(
                    "${UCBaseUrl}smses");
            clientResource.addField("mobile", mobile);
            if (!TextUtils.isEmpty(orgName)) {
                clientResource.addField("org_name", orgName);
            }
            if (!TextUtils.isEmpty(countrycode)) {
                clientResource.addField("country_code", countrycode);
            }
            // The op_type value is the id field of SMSOpType, turned into a string.
            clientResource.addField("op_type", String.valueOf(type.id));

            // post操作
            clientResource.post();
            return true;
        } catch (ResourceException ex) {
            Logger.w("UCManagerProxyImpl", ex.getMessage());
            throw new AccountException(ex.getStatus(), ex.getExtraErrorInfo());
        }
    }

    @Override
    public LoginResult setCurrentUser(long userID)
            throws ResourceException {
        // 构造请求
        ClientResource clientResource = new ClientResource(
                "${UCBaseUrl}users/${user_id}/tokens");

        // 请求体设置成空json
        clientResource.addField("{}");
        // The id is bound here as a String, while other methods bind a Long. The post response is
        // parsed into LoginResult.
        clientResource.bindArgument("user_id", String.valueOf(userID));

        // 发送post请求
        return clientResource.post(LoginResult.class);
    }

    @Override
    public void updateMobile(long uid, String mobile, String mobileCode,
                             String countrycode) throws IllegalArgumentException,
            AccountException {
        // Null mobile or code is rejected before any request is built. Empty strings pass this
        // check.
        if (mobile == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }
        // url跟上用户id
        String url = "${UCBaseUrl}users/" + uid + "/mobile";
        // uid is concatenated into the URL rather than bound. For example, uid 42 gives
        // ${UCBaseUrl}users/42/mobile.
        ClientResource clientResource = new ClientResource(url);
        clientResource.addField("new_mobile", mobile);
        clientResource.addField("mobile_code", mobileCode);
        if (!TextUtils.isEmpty(countrycode)) {
            clientResource.addField("country_code", countrycode);
        }
        try {
            clientResource.put();
        } catch (ResourceException ex) {
            Logger.w("UCManagerProxyImpl", "updateMobile:" + ex.getMessage());
            throw new AccountException(ex.getStatus(), ex.getExtraErrorInfo());
        }
    }

    @Override
    public LoginResult updatePassword(long uid, String oldPassword,
                                      String newPassword) throws IllegalArgumentException,
            ResourceException {
        if (oldPassword == null || newPassword == null) {
            throw new IllegalArgumentException();
        }

        ClientResource clientResource = new ClientResource("${UCBaseUrl}users/${user_id}/password/actions/modify");
        clientResource.bindArgument("user_id", Long.valueOf(uid));
        // Both the old and the new password are digested by encrypt, so the server compares
        // digests rather than plain text.
        clientResource.addField("old_password", encrypt(oldPassword));
        clientResource.addField("new_password", encrypt(newPassword));

        // The response is parsed by LoginResult.LoginResultConverter and cast back to LoginResult.
        // A ResourceException is not wrapped here.
        return (LoginResult) clientResource.put(new LoginResult.LoginResultConverter());
    }

    @Override
    public User updateUserInfo(long userId, String userinfo) throws ResourceException {

        ClientResource clientResource = new ClientResource("${UCBaseUrl}users/${user_id}");
        clientResource.bindArgument("user_id", Long.valueOf(userId));
        // userinfo goes out as the raw PATCH body with no serialisation or check. registerUser, by
        // contrast, builds its JSON from a map.
        clientResource.addField(userinfo);
        return clientResource.patch(User.class);
    }

    @Override
    public UserCheckResponse userCheck(@NonNull String userId, String orgName) throws ResourceException {
        // A new REGISTER session is requested for every check. If getSession returns null, no
        // check request is made and the method returns null.
        SessionResult sessionResult = this.getSession(UCSessionType.REGISTER);
        if (sessionResult != null) {
            ClientResource clientResource = new ClientResource("${UCBaseUrl}users/actions/check");
            try {
                // The login name is DES-encrypted with the session key and sent together with the
                // id of the same session.
                clientResource.addField("login_name", DesUtil.encrypt(sessionResult.getSessionKey(), userId));
                if (!TextUtils.isEmpty(orgName)) {
                    clientResource.addField("org_name", orgName);
                }
                clientResource.addField("session_id", sessionResult.getSessionId());
                UserCheckResponse response = clientResource.post(UserCheckResponse.class);
                // Only a non-empty user id is decrypted with the same session key. Email and
                // mobile are returned as received.
                if (response != null && !TextUtils.isEmpty(response.getUserId())) {
                    response.setUserId(DesUtil.decrypt(sessionResult.getSessionKey(), response.getUserId()));
                }
                return response;
            } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
                // A crypto failure is logged and falls through to return null. Callers therefore
                // get null both when no session was returned and when encryption or decryption
                // failed.
                Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            }
        }

        return null;
    }

}
