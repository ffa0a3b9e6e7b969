/*
 * Declares the account operations that UCManager hands to a proxy: email activation and password
 * reset, registration, SMS codes, mobile and password updates, session retrieval, current-user
 * switching and user checks. Failures reach the caller through different checked types per method:
 * the email, session and update calls throw ResourceException, while registerUser, resetPassword,
 * sendSMSCodeToUser and updateMobile throw AccountException or IllegalArgumentException. Callers
 * therefore catch per method.
 */
package com.nd.smartcan.accountclient.proxy;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.model.UserCheckResponse;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

/**
 * UCManager的帐号操作代理（UC或虚拟组织各有实现）
 */
public interface UCManagerProxy {
    void activeEmail(String email, String activeCode, String opType) throws ResourceException;

    String encrypt(String value);

    SessionResult getSession(UCSessionType sessionType) throws ResourceException;

    User registerUser(Map<String, Object> user) throws IllegalArgumentException, AccountException;

    void registerUserByEmail(String email, String password, String orgName, String sessionId, String desKey,
                             String identifyCode) throws ResourceException;

    boolean resetPassword(String mobile, String password, String mobileCode, String orgName)
            throws IllegalArgumentException, AccountException;

    void resetPasswordByEmail(String email, String newPassword, String activeCode, String sessionId, String desKey)
            throws ResourceException;

    void sendEmailByUserId(long userId, String sessionId, String appUri) throws ResourceException;

    boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type, String countryCode)
            throws IllegalArgumentException, AccountException;

    /**
     * Returns a LoginResult, as updatePassword does, so switching users yields new login data
     * rather than nothing.
     */
    LoginResult setCurrentUser(long userId) throws ResourceException;

    void updateMobile(long uid, String mobile, String mobileCode, String countryCode)
            throws IllegalArgumentException, AccountException;

    LoginResult updatePassword(long uid, String oldPassword, String newPassword)
            throws IllegalArgumentException, ResourceException;

    User updateUserInfo(long userId, String userInfo) throws ResourceException;

    /**
     * Takes the user id as a String, unlike the long ids the other methods take.
     */
    UserCheckResponse userCheck(String userId, String orgName) throws ResourceException;
}
