/*
 * Routes account-center calls for a virtual organization. Each overridden operation builds a
 * ClientResource against a URL under ${UCVORGBaseUrl}virtual_organizations/<id>/, fills query
 * arguments or body fields, and sends a GET, POST or PUT. The id is read from the VORGManager
 * singleton on every call. A DaoException from that lookup is converted to ResourceException or
 * AccountException, so each method keeps the exception type of the signature it overrides. The
 * email and login-name flows need a session id and key; the key encrypts sensitive fields and, in
 * userCheck, decrypts the returned user id. setCurrentUser alone targets ${UCBaseUrl} and sends
 * the organization name instead of the id.
 */
package com.nd.android.smartcan.vorg.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.model.UserCheckResponse;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.utils.DesUtil;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Extends UCManagerProxyImpl, so code holding the base proxy type gets organization-scoped
 * endpoints. The inherited encrypt and getSession are reused for passwords and sessions.
 */
public class VorgUserProxy extends UCManagerProxyImpl {
    @NonNull
    private ResourceException toResourceException(DaoException e) {
        // The log tag is the base class name, shared by every warning in this class.
        Logger.w("UCManagerProxyImpl", "getResourceException:" + e.getMessage());

        // Only the status and extra error info are carried over, so the DaoException message
        // survives only in the warning logged above.
        ResourceException resourceException = new ResourceException(e.getStatus());
        resourceException.setExtraErrorInfo(e.getExtraErrorInfo());
        return resourceException;
    }

    @NonNull
    private String getOrgBaseUrl() throws DaoException {
        // The ${UCVORGBaseUrl} placeholder is left in the string for ClientResource to fill. The
        // trailing slash lets callers append relative paths such as email/actions/register. Any
        // DaoException from getVOrganizationId propagates, which is why every caller catches it.
        return "${UCVORGBaseUrl}virtual_organizations/" + VORGManager.getInstance().getVOrganizationId() + "/";
    }

    /**
     * 激活用户邮箱
     *
     * @param email      邮箱地址
     * @param activeCode 邮件中的激活码
     * @param opType     操作类型
     * @throws ResourceException
     */
    @Override
    public void activeEmail(@NonNull String email,
                            @NonNull String activeCode,
                            @NonNull String opType) throws ResourceException {
        try {
            // Each ${...} name in the query string must match one of the three bindArgument calls
            // below, which fill them before get runs.
            ClientResource resource = new ClientResource(getOrgBaseUrl() + "email/actions/active?active_code=${active_code}&op_type=${op_type}&email=${email}");
            resource.bindArgument("email", email);
            resource.bindArgument("active_code", activeCode);
            resource.bindArgument("op_type", opType);
            resource.get();
        } catch (DaoException e) {
            throw toResourceException(e);
        }
    }

    @Override
    public User registerUser(Map<String, Object> attributes) throws AccountException {
        String jsonString;
        try {
            // A serialization failure is turned into an unchecked IllegalArgumentException,
            // treating the attributes as bad input rather than as an account error.
            jsonString = JsonUtils.map2jsonStr(attributes);
        } catch (IOException e) {
            Logger.w("UCManagerProxyImpl", "registerUser:" + e.getMessage());
            throw new IllegalArgumentException(e);
        }

        try {
            // Builds the same prefix as getOrgBaseUrl inline, giving
            // …/virtual_organizations/<id>/users.
            String targetUrl = "${UCVORGBaseUrl}virtual_organizations/" + VORGManager.getInstance().getVOrganizationId() + "/users";
            ClientResource resource = new ClientResource(targetUrl);
            // The whole JSON document is sent as the request body rather than as separate fields.
            resource.addField(jsonString);
            return resource.post(User.class);
        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", "" + e.getMessage());
            // Both failure kinds become an AccountException carrying the same status and extra
            // error info.
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", "" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public void registerUserByEmail(@NonNull String email,
                                    @NonNull String password,
                                    String name,
                                    @NonNull String sessionId,
                                    @NonNull String sessionKey,
                                    String identifyCode) throws ResourceException {
        try {
            ClientResource resource = new ClientResource(getOrgBaseUrl() + "email/actions/register");
            // The email and password are encrypted with the session key, and the password first
            // passes through the inherited encrypt. session_id travels in plain form alongside
            // them.
            resource.addField("email", DesUtil.encrypt(sessionKey, email));
            resource.addField("password", DesUtil.encrypt(sessionKey, encrypt(password)));
            resource.addField("session_id", sessionId);
            // Unlike identify_code, org_name is added without an emptiness check.
            resource.addField("org_name", name);
            if (!TextUtils.isEmpty(identifyCode)) {
                resource.addField("identify_code", identifyCode);
            }
            resource.post();
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException |
                IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            // Crypto failures become an unchecked IllegalArgumentException, so they escape outside
            // the declared ResourceException.
            throw new IllegalArgumentException(e);
        } catch (DaoException e) {
            throw toResourceException(e);
        }
    }

    @Override
    public boolean resetPassword(String mobile, String password, String mobileCode, String name) throws AccountException {
        // Only name is optional; a null mobile, password or code is rejected before any request is
        // built.
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        try {
            String targetUrl = "${UCVORGBaseUrl}virtual_organizations/" + VORGManager.getInstance().getVOrganizationId() + "/users/password/actions/reset";
            ClientResource resource = new ClientResource(targetUrl);
            resource.addField("mobile", mobile);
            resource.addField("mobile_code", mobileCode);
            // The password is hashed with UCUtil.encryptMD5WithSalt instead of session encryption,
            // so this flow needs no session.
            resource.addField("new_password", UCUtil.encryptMD5WithSalt(password));
            if (!TextUtils.isEmpty(name)) {
                resource.addField("org_name", name);
            }
            resource.put();

            // Every failure surfaces as an exception, so the method returns true whenever it
            // returns at all.
            return true;
        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public void resetPasswordByEmail(@NonNull String email,
                                     @NonNull String password,
                                     @NonNull String activeCode,
                                     @NonNull String sessionId,
                                     @NonNull String sessionKey) throws ResourceException {
        try {
            ClientResource resource = new ClientResource(getOrgBaseUrl() + "email/password/actions/reset");
            // Here the email is sent unencrypted; only the new password gets the session-key
            // encryption.
            resource.addField("email", email);
            resource.addField("new_password", DesUtil.encrypt(sessionKey, encrypt(password)));
            resource.addField("active_code", activeCode);
            resource.addField("session_id", sessionId);
            resource.put();
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException |
                IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            throw new IllegalArgumentException(e);
        } catch (DaoException e) {
            throw toResourceException(e);
        }
    }

    @Override
    public void sendEmailByUserId(long userId, String sessionId, String appUri) throws ResourceException {
        try {
            // The user id is bound into the path, while op_type and device_type are fixed to "1".
            ClientResource resource = new ClientResource(getOrgBaseUrl() + "users/${user_id}/email/actions/send");
            resource.bindArgument("user_id", userId);
            resource.addField("session_id", sessionId);
            resource.addField("op_type", "1");
            resource.addField("app_uri", appUri);
            resource.addField("device_type", "1");
            resource.post();
        } catch (DaoException e) {
            throw toResourceException(e);
        }
    }

    @Override
    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type, String countryCode) throws AccountException {
        if (mobile == null) {
            throw new IllegalArgumentException("mobile can not be null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can not be null");
        }

        try {
            String targetUrl = "${UCVORGBaseUrl}virtual_organizations/" + VORGManager.getInstance().getVOrganizationId() + "/smses";
            ClientResource resource = new ClientResource(targetUrl);
            resource.addField("mobile", mobile);
            if (!TextUtils.isEmpty(orgName)) {
                resource.addField("org_name", orgName);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                resource.addField("country_code", countryCode);
            }
            // The op type is sent as the numeric id of the SMSOpType, not its name.
            resource.addField("op_type", String.valueOf(type.id));
            resource.post();

            return true;
        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public LoginResult setCurrentUser(long uid) throws ResourceException {
        Logger.d("UCManagerProxyImpl", "切换当前用户, uid=" + uid + ",虚拟组织=" + VORGManager.getInstance().getVORGName());
        // Uses the ${UCBaseUrl} token path instead of the organization path. No organization id is
        // read, so there is no DaoException, and a ResourceException from post propagates
        // unchanged.
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
        // org_name is sent only when VORGManager has a non-empty name. The name is fetched from
        // the singleton again at each use.
        if (!TextUtils.isEmpty(VORGManager.getInstance().getVORGName())) {
            resource.addField("org_name", VORGManager.getInstance().getVORGName());
        }
        // The uid is converted to a String before binding, whereas sendEmailByUserId binds the
        // long directly.
        resource.bindArgument("user_id", String.valueOf(uid));
        return resource.post(LoginResult.class);
    }

    @Override
    public void updateMobile(long uid, String newMobile, String code, String countryCode) throws AccountException {
        if (newMobile == null || code == null) {
            throw new IllegalArgumentException();
        }
        try {
            // The uid is concatenated straight into the path rather than bound as an argument.
            String targetUrl = getOrgBaseUrl() + "users/" + uid + "/mobile";
            ClientResource resource = new ClientResource(targetUrl);
            resource.addField("new_mobile", newMobile);
            resource.addField("mobile_code", code);
            if (!TextUtils.isEmpty(countryCode)) {
                resource.addField("country_code", countryCode);
            }
            resource.put();
        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public UserCheckResponse userCheck(@NonNull String loginName, String orgName) throws ResourceException {

        // Opens a REGISTER session on every call. When it yields null, no request is sent and the
        // method returns null.
        SessionResult sessionResult = getSession(UCSessionType.REGISTER);
        if (sessionResult != null) {
            try {
                ClientResource resource = new ClientResource(getOrgBaseUrl() + "users/actions/check");
                // The login name is encrypted with the session key, and session_id is added below
                // so the server can pair the two.
                resource.addField("login_name", DesUtil.encrypt(sessionResult.getSessionKey(), loginName));
                if (!TextUtils.isEmpty(orgName)) {
                    resource.addField("org_name", orgName);
                }

                resource.addField("session_id", sessionResult.getSessionId());

                UserCheckResponse userCheckResponse = resource.post(UserCheckResponse.class);
                if (userCheckResponse != null && !TextUtils.isEmpty(userCheckResponse.getUserId())) {
                    // The returned user id is decrypted in place with the same session key. A null
                    // response or an empty id is returned unchanged.
                    userCheckResponse.setUserId(DesUtil.decrypt(sessionResult.getSessionKey(), userCheckResponse.getUserId()));
                }

                return userCheckResponse;
            } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException |
                    IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
                // After logging, control falls through to the null return, the same result as when
                // no session exists.
                Logger.e("UCManagerProxyImpl", "registerUserByEmail:" + e.getMessage());
            } catch (DaoException e) {
                throw toResourceException(e);
            }
        }

        return null;
    }
}
