/*
 * Holds the signed-in user's session state: the user entity, MAC token, login time, associated
 * user IDs and third-party login data. It also offers synchronous account operations against the
 * UC service. Reads go through the user DAO or ClientResource. Updates send JSON through the
 * UCManager proxy, clear the user's cache entry and then re-fetch from the server, which replaces
 * the stored user. ResourceException and DaoException are turned into AccountException using the
 * same status and extra error info. Most operations need user to be set first, through
 * setUserInfo.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.Role;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.RoleList;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户
 *
 * <p>
 * 保存了当前用户登录的相关信息，包括用户实体信息、MAC令牌等。
 * </p>
 *
 */
public final class CurrentUser implements Serializable {

    private List<Long> associateUsers;
    private long loginTime;
    private MacToken macToken;
    private User user;
    private IThirdLoginParam tpLoginParam;
    private IThirdPlatformLoginInfo tpLoginInfo;

    /**
     * 构造方法
     */
    public CurrentUser() {
        associateUsers = new ArrayList<Long>();
    }

    /**
     * 将资源异常转换为账户异常
     * @param e 资源异常
     * @return 帐号异常
     */
    private static AccountException toAccountException(final ResourceException e) {
        // Keeps the status and extra error info so callers see one exception type for both REST
        // and DAO failures.
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 将DAO异常转换为账户异常
     * @param e DAO异常
     * @return 帐号异常
     */
    private static AccountException toAccountException(final DaoException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 转义JSON字符串内容（不含两端引号）
     * @param text 原始文本
     * @return 转义后的文本
     */
    private static String escapeJson(final String text) {
        // A null value becomes the bare text null, which ends up inside quotes as the string
        // "null" in the body that updateUserExInfo builds.
        if (text == null) {
            return "null";
        }
        // JSONObject.quote escapes the text and wraps it in quotes, and the wrapping quotes are
        // then removed. For example, a"b is quoted to "a\"b" and returned as a\"b, ready to be
        // placed between quotes that the caller writes.
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 远程更新用户信息，并清除该用户的缓存
     * @param bodyText json串
     * @return 更新后的user
     * @throws AccountException
     */
    private User updateUserInfoRemote(final String bodyText) throws AccountException {
        User user = null;
        try {
            // Needs user to be set. The cache entry is removed only after the remote update
            // succeeds, so the next read fetches fresh data.
            user = UCManager.getInstance().getUCManagerProxy().updateUserInfo(this.user.getUid(), bodyText);
            UCUserCacheManager.getInstance().removeUserInfoWithUid(this.user.getUid());
        } catch (ResourceException e) {
            Logger.w("CurrentUser", "updateUserInfo:" + e.getMessage());
            throw  toAccountException(e);
        }
        return user;
    }

    /**
     * 更新用户的信息
     * @param map user内容dto
     * @return 更新后的user，序列化失败时为null
     * @throws AccountException
     */
    private User updateUserInfoMap(final Map<String, Object> map) throws AccountException {
        User user = null;
        String bodyText = null;
        try {
            // If the map cannot be serialized, the error is only logged: no request is sent and
            // null is returned, while callers still go on to refresh user info.
            bodyText = Json2Std.getObectMapper().writeValueAsString(map);
            user = updateUserInfoRemote(bodyText);
        } catch (JsonProcessingException e) {
            Logger.e("CurrentUser", "updateUserInfo:" + e.getMessage());
        }
        return user;
    }
    /**
     * 获取关联的其他用户ID
     *
     * @return 关联的其他用户ID
     */
    public List<Long> getAssociateUsers() {
        return associateUsers;
    }

    /**
     * 获取登入时间
     *
     * @return 登入时间
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * 获取mac令牌
     *
     * @return mac令牌
     */
    public MacToken getMacToken() {
        return macToken;
    }

    /**
     * 获取手机号码
     *
     * @return 手机号码
     * @throws ResourceException 请求手机号码时发生的异常
     */
    public String getMobile() throws ResourceException {
        String mobile = "";
        // The ${UCBaseUrl} prefix is left for ClientResource to expand. The user id is put into
        // the path directly.
        String mobileRes = "${UCBaseUrl}users/" + user.getUid() + "/mobile";
        ClientResource clientResource = new ClientResource(mobileRes);
        String bodyText = clientResource.get();
        if (!TextUtils.isEmpty(bodyText)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyText);
                // An empty body, a null "mobile" value or unparseable JSON all give "". Network
                // errors from get() still propagate as ResourceException.
                mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
            } catch (JSONException e) {
                Logger.w("CurrentUser", e.getMessage());
            }
        }
        return mobile;
    }

    /**
     * 获取刷新令牌的时间
     *
     * @return 刷新令牌时间
     */
    public Date getRefreshTokenTime() {
        Date date = null;
        if (macToken == null) {
            // With no token the result is Date(0), the epoch, rather than null.
            date = new Date(0);
        } else {
            date = macToken.getCurrentTime();
        }
        return date;
    }

    /**
     * 获取角色列表
     * <p>
     * 该方法是同步方法，不应在UI线程直接调用。
     * </p>
     *
     * @param realm 范围
     * @return 角色列表
     * @throws ResourceException 获取角色列表时发生的异常
     */
    public List<Role> getRoles(final String realm) throws ResourceException {
        List<Role> roleList = null;
        // Without a user, or with uid 0, no request is sent. Both that case and a null response
        // give an empty list, never null.
        if (user != null && user.getUid() != 0) {
            ClientResource clientResource = new ClientResource("${UCBaseUrl}users/${user_id}/roles?realm=${realm}");
            clientResource.bindArgument("user_id", user.getUid());
            clientResource.bindArgument("realm", realm);
            RoleList list = clientResource.get(RoleList.class);
            roleList = list == null ? new ArrayList<Role>() : list.getItems();
        } else {
            roleList = new ArrayList<Role>();
        }
        return roleList;
    }
    /**
     * 获取第三方登入信息
     * @return 第三方登入信息
     */
    public IThirdPlatformLoginInfo getTPLoginInfo() {
        return tpLoginInfo;
    }

    /**
     * 获取第三方登录参数
     *
     * @return 第三方登录参数
     */
    public IThirdLoginParam getThirdLoginParam() {
        return tpLoginParam;
    }

    /**
     * 获取当前用户信息
     * <p>
     * 获取当前用户基本信息。
     * </p>
     *
     * @return 当前用户信息
     */
    @Deprecated
    @SuppressWarnings("AccessStaticViaInstance")
    public User getUser() {
        return user;
    }

    /**
     * 从远程或缓存获取用户信息
     *
     * @return 用户信息
     */
    public User getUserInfo() throws AccountException {
        return getUserInfo(false);
    }

    /**
     * 通过UID获取用户信息
     *
     * @param fields 字段
     * @param requestRemote  是否要求从远程获取数据
     * @return 用户信息
     * @throws AccountException 请求发生异常时抛出异常
     */
    public User getUserInfo(final String fields, final boolean requestRemote) throws AccountException {
        User user = null;
        if (this.user != null && this.user.getUid() != 0) {
            try {
                // The DAO result replaces the stored user, so every later call works with the
                // refreshed entity. Without a user, or with uid 0, the method returns null and
                // makes no request.
                this.user = UCDaoFactory.getInstance().newUserDao(false).get(this.user.getUid(), fields, requestRemote);
                user = this.user;
            } catch (DaoException e) {
                throw toAccountException(e);
            }
        }
        return user;
    }

    /**
     * 从远程或本地获取用户信息
     *
     * @param requestRemote 是否要求从远程获取数据
     * @return 用户信息
     * @throws AccountException 请求发生异常时抛出异常
     */
    public User getUserInfo(final boolean requestRemote) throws AccountException {
        // An empty fields string is passed, which leaves the choice of fields to the DAO.
        return getUserInfo("", requestRemote);
    }

    /**
     * 设置当前使用的节点
     *
     * @param nodeId 节点ID
     * @return 处理结果
     * @throws DaoException
     * @throws AccountException
     */
    public User setCurrentNode(final long nodeId) throws DaoException, AccountException {
        User user = null;
        // User info is always refreshed from the server first, so the org id comes from current
        // data.
        User userInfo = getUserInfo(true);
        if (null != userInfo) {
            long uid = userInfo.getUid();
            // org_id is read from the org extra info and defaults to 0 when it is absent.
            long orgId = MapHelper.getLongValueByKey(userInfo.getOrgExInfo(), "org_id", 0);
            user = UCDaoFactory.getInstance().newUserDao().setCurrentNode(uid, orgId, nodeId);
        }
        return user;
    }

    /**
     * 设置登入时间
     *
     * @param loginTime 登入时间
     */
    public void setLoginTime(final long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * 设置MAC令牌信息
     *
     * @param macToken
     *            macToken
     */
    public void setMacToken(final MacToken macToken) {
        this.macToken = macToken;
        return;
    }

    /**
     * 设置第三方登录信息
     * @param tpLoginInfo 第三方登入信息
     */
    public void setTPLoginInfo(final IThirdPlatformLoginInfo tpLoginInfo) {
        this.tpLoginInfo = tpLoginInfo;
    }

    /**
     *  设置第三方登录参数
     * @param thirdLoginParam 第三方登录参数
     */
   public void setTPLoginParam(final IThirdLoginParam thirdLoginParam) {
        this.tpLoginParam = thirdLoginParam;
   }

    /**
     * 设置用户基本信息
     *
     * @param user 用户基本信息
     */
    @Deprecated
    @SuppressWarnings("AccessStaticViaInstance")
    public void setUserInfo(final User user) {
        this.user = user;
    }

    /**
     * 修改手机号码
     * <p>
     * 该方法是同步方法，请勿在UI线程中直接使用。
     * </p>
     *
     * @param mobile 手机号码
     * @param code 验证码
     * @throws AccountException 当请求时发生了异常。
     * @throws IllegalArgumentException 当参数不合法或非法时将抛出此异常。
     */
    public void updateMobile(final String mobile, final String code) throws IllegalArgumentException, AccountException {
        updateMobile(mobile, code, null);
    }

    /**
     * 修改手机号码
     * <p>
     * 该方法是同步方法，请勿在UI线程中直接使用。
     * </p>
     *
     * @param mobile 手机号码
     * @param code 验证码
     * @param password 密码
     * @throws AccountException 当请求时发生了异常。
     * @throws IllegalArgumentException 当参数不合法或非法时将抛出此异常。
     */
    public void updateMobile(final String mobile, final String code, final String password) throws IllegalArgumentException, AccountException {
        UCManager.getInstance().getUCManagerProxy().updateMobile(user.getUid(), mobile, code, password);
    }

    /**
     * 修改密码
     * <p>
     * 该方法是同步方法，请勿在UI线程中直接使用。
     * </p>
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 是否修改成功
     * @throws AccountException 当请求时发生了异常。
     * @throws IllegalArgumentException 当参数不合法或非法时将抛出此异常。
     */
    public boolean updatePassword(final String oldPassword, final String newPassword) throws IllegalArgumentException, AccountException {
        boolean result = true;
        try {
            LoginResult loginResult = UCManager.getInstance().getUCManagerProxy().updatePassword(user.getUid(), oldPassword, newPassword);
            // The login result returned by the password change is saved so the stored token
            // matches the new password. The method either returns true or throws.
            UCManager.getInstance().saveLoginResult(loginResult, null, null);
        } catch (ResourceException e) {
            Logger.w("CurrentUser", e.getMessage());
            throw toAccountException(e);
        }
        return result;
    }

    /**
     * 更新用户所在的Realm的用户信息
     * @param realmexInfo key为realm+属性名
     * @return 是否更新成功
     * @throws AccountException 请求时发生了异常。
     */
    public boolean updateRealmExInfo(final Map<String, String> realmexInfo) throws AccountException {
        // A null or empty map returns false without any request.
        if (realmexInfo == null || realmexInfo.isEmpty()) {
            return false;
        }

        Map<String, Object> updateMap = new HashMap<String, Object>();
        updateMap.put("realm_exinfo", realmexInfo);
        // The map is sent as {"realm_exinfo":{...}} with keys passed unchanged. Unlike
        // updateUserExInfo, no realm prefix is added here.
        updateUserInfoMap(updateMap);

        List<String> realmIds = new ArrayList<String>();
        Set<String> kieySet = realmexInfo.keySet();
        for (String kv : kieySet) {
            // The realm id is the part before the last dot: "r1.grade" gives "r1". Keys with no
            // dot, or whose only dot is at index 0, are skipped.
            int index = kv.lastIndexOf(".");
            if (index >= 1) {
                String realmId = kv.substring(0, index);
                if (!realmIds.contains(realmId)) {
                    realmIds.add(realmId);
                }
            }
        }
        // Each distinct realm triggers one remote refresh, so two keys in the same realm cost a
        // single request.
        for (String realmId : realmIds) {
            getUserInfo(realmId,  true);
        }

        return true;
    }

    /**
     * 更新用户在某个realm拓展信息
     * @param resId realmid
     * @param exInfo key格式必须满足规范
     * realm属性，格式为：realmid.property
     * org属性，格式为org.property
     * @return 是否更新成功
     * @throws IllegalArgumentException 当参数不合法或非法时将抛出此异常。
     * @throws AccountException 请求时发生了异常。
     */
    public boolean updateUserExInfo(final String resId, final Map<String, String> exInfo) throws AccountException {
        if (exInfo == null) {
            // Only a null map is rejected. An empty one still sends a body of {}.
            throw new IllegalArgumentException();
        }
        Set<String> exInfoSet = exInfo.keySet();
        Map<String, String> realmMap = new HashMap<String, String>();
        Map<String, String> orgMap = new HashMap<String, String>();

        for (String kv : exInfoSet) {
            // Keys starting with "org." go into the org part with that prefix removed; "org.class"
            // becomes "class".
            if (kv.startsWith("org.")) {
                orgMap.put(kv.replaceFirst("org.", ""), exInfo.get(kv));
            } else {
                // Realm keys are dropped entirely when resId is empty, because they would have no
                // realm to be prefixed with.
                if (!TextUtils.isEmpty(resId)) {
                    realmMap.put(kv, exInfo.get(kv));
                }
            }
        }
        StringBuilder realmExinfo = new StringBuilder();
        if (realmMap.size() > 0) {
            Set<String> keyset = realmMap.keySet();
            for (String key : keyset) {
                // Each realm entry is written as "resId.key":"value",. For resId r1 and
                // {"grade":"3"} this gives "r1.grade":"3".
                realmExinfo.append("\"");
                realmExinfo.append(escapeJson(resId)).append(".");
                realmExinfo.append(escapeJson(key));
                realmExinfo.append("\"");
                realmExinfo.append(":");
                realmExinfo.append("\"");
                realmExinfo.append(escapeJson(realmMap.get(key)));
                realmExinfo.append("\",");
            }
            //删除最后一个逗号
            realmExinfo.deleteCharAt(realmExinfo.length() - 1);
        }

        StringBuilder orgExinfo = new StringBuilder();
        if (orgMap.size() > 0) {
            Set<String> keyset = orgMap.keySet();
            for (String key : keyset) {
                orgExinfo.append("\"");
                orgExinfo.append(escapeJson(key));
                orgExinfo.append("\"");
                orgExinfo.append(":");
                orgExinfo.append("\"");
                orgExinfo.append(escapeJson(orgMap.get(key)));
                orgExinfo.append("\",");
            }
            //删除最后一个逗号
            orgExinfo.deleteCharAt(orgExinfo.length() - 1);
        }

        // For resId r1 and {"grade":"3","org.class":"2"} the body is
        // {"realm_exinfo":{"r1.grade":"3"},"org_exinfo":{"class":"2"}}. Each section is left out
        // when its map is empty.
        StringBuilder bodyText = new StringBuilder();
        bodyText.append("{");
        if (realmMap.size() > 0) {
            bodyText.append("\"realm_exinfo\":");
            bodyText.append("{").append(realmExinfo).append("}");
        }
        if (orgMap.size() > 0) {
            if (realmMap.size() > 0) {
                bodyText.append(",");
            }
            bodyText.append("\"org_exinfo\":");
            bodyText.append("{").append(orgExinfo).append("}");
        }
        bodyText.append("}");
        updateUserInfoRemote(bodyText.toString());
        // Refreshes from the server with resId as the fields argument. The stored user is replaced
        // by the result.
        getUserInfo(resId,  true);
        return true;
    }

    /**
     * 更新用户名
     *
     * @param userName 用户名
     */
    public void updateUserName(final String userName) throws IllegalArgumentException, AccountException {
        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException();
        }
        Map<String, Object> updateMap = new HashMap<String, Object>();
        updateMap.put("user_name", userName);
        updateUserInfoMap(updateMap);
        // The user is refetched from the server whether or not the update map could be serialized.
        getUserInfo(true);
    }
    /**
     * 更新用户昵称
     * <p>
     * 该方法是同步方法，请勿在UI线程中直接使用。
     * </p>
     *
     * @param nickName 新昵称
     * @throws IllegalArgumentException 当昵称为空时将抛出此异常。
     */
    public void updateUserNickName(final String nickName) throws AccountException {
        if (TextUtils.isEmpty(nickName)) {
            throw new IllegalArgumentException();
        }
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("nick_name", nickName);
        updateUserInfoMap(updateMap);
        getUserInfo(true);
    }
}
