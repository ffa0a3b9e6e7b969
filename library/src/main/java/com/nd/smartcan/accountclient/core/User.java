/*
 * Represents a user record that Jackson reads from JSON, plus the lookups that fill it in lazily.
 * Fields with no matching property land in additionalProperties and are later sorted into an org
 * map (keys starting with "org.") and a realm map. Instance getters call checkDetail, which loads
 * name, nick name and both extension maps through the user DAO for mUid and mRealm. checkDetail
 * runs until a load succeeds, because mbHasDetail is set only after one does. The static helpers
 * read the user caches directly, by uid or in batches, and log how long each read took.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.dao.UserRealmCacheDao;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 用户实体
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class User implements Serializable {

    private static final String TAG = "User";
    /**
     * Key prefix that marks org fields among the extra JSON properties; it is stripped when those
     * fields are copied into mOrgExInfo.
     */
    public static final String ORG_PRE = "org.";

    /**
     * Node built on demand by getOrgNode; it is not serialized, so a deserialized user starts with
     * a fresh, empty node.
     */
    @JsonIgnore
    private OrgNode mOrgNode = new OrgNode();

    /**
     * Guards checkDetail: while false, each call tries to load details again; once true, no reload
     * happens until the realm changes or setHasDetail(false) is called.
     */
    @JsonIgnore
    private boolean mbHasDetail = false;

    /**
     * Realm extension info, written under realm_exinfo; its keys may still carry a "realm." prefix
     * that getUserExInfo strips.
     */
    @JsonProperty("realm_exinfo")
    private Map<String, Object> mRealmExInfo = new HashMap<>();

    /**
     * Org extension info, written under org_exinfo, with the "org." prefix already removed from
     * its keys.
     */
    @JsonProperty("org_exinfo")
    private Map<String, Object> mOrgExInfo = new HashMap<>();

    /**
     * Realm passed to the DAO in checkDetail and used as the key prefix that getUserExInfo strips;
     * not serialized.
     */
    @JsonIgnore
    private String mRealm = "";

    /**
     * 只设置该值即可调用该类提供的所有接口
     */
    @JsonProperty("user_id")
    private long mUid;
    @JsonProperty("user_name")
    private String mUserName;
    @JsonProperty("nick_name")
    private String mNickName;
    @JsonProperty("nick_name_full")
    private String mNickNameFull;
    @JsonProperty("nick_name_short")
    private String mNickNameShort;

    private static final long serialVersionUID = -3991189812381604284L;

    /**
     * The field itself is ignored; Jackson reaches it only through the any-getter and any-setter
     * below.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 空构造
     */
    public User() {
        super();
    }

    public User(final long uid) {
        mUid = uid;
    }
    /**
     * 获取用户的扩展信息
     *
     * @return 返回用户扩展信息--当前域扩展信息+部门信息(即: mRealmExInfo+mOrgExInfo)
     */
    @Deprecated
    @JsonIgnore
    public Map getUserExInfo() throws DaoException {
        // Loads details only when the org map is empty, so org data that is already present saves
        // a DAO call.
        if (mOrgExInfo == null || mOrgExInfo.isEmpty()) {
            checkDetail();
        }

        Map userExInfo = new HashMap<Object, Object>();
        if (mRealmExInfo != null) {
            // With mRealm "r", a key "r.level" becomes "level"; keys from other realms keep their
            // prefix.
            userExInfo.putAll(TextUtils.isEmpty(mRealm) ? mRealmExInfo : mapsReplaceFirstKeys(mRealmExInfo, mRealm + ".", ""));
        }

        if (mOrgExInfo != null) {
            // Org entries are added after realm entries, so an org value wins when both maps end
            // up with the same key.
            userExInfo.putAll(mOrgExInfo);
        }

        return userExInfo;
    }

    /**
     * 根据域获取用户信息
     *
     * @param realm 域名称
     * @return 获取用户的扩展信息
     */
    @Deprecated
    @JsonIgnore
    public Map getUserExInfo(final String realm) throws DaoException {
        // TextUtils.equals treats two nulls as equal; only a different realm clears the flag and
        // forces a reload for that realm.
        if (!TextUtils.equals(mRealm, realm)) {
            mbHasDetail = false;
            mRealm = realm;
            checkDetail();
        }
        return getUserExInfo();
    }

    /**
     * 根据用户类型获取用户的扩展信息
     *
     * @param realm 域名称
     * @param keys 用户类型
     * @return 返回用户扩展信息--当前域扩展信息+部门信息(即: mRealmExInfo+mOrgExInfo)
     */
    @Deprecated
    @JsonIgnore
    public Map getUserExInfo(final String realm, final String[] keys) throws DaoException {
        // Loads the extension info for the realm first, then keeps only the requested keys.
        Map userExInfo = getUserExInfo(realm);
        return getUserExInfo(userExInfo, keys);
    }

    /**
     * 根据用户ID获取用户数据
     * 先从缓存获取，缓存中没有时再通过不使用缓存的方式获取
     */
    @JsonIgnore
    private void checkDetail() throws DaoException {
        // A miss from both DAO calls leaves the flag false and keeps the old values, so the next
        // call tries again.
        if (!mbHasDetail) {
            // 从本地获取缓存
            User user = UCDaoFactory.getInstance().newUserDao().get(mUid, mRealm);
            // 缓存没有时不使用缓存再次获取
            if (user == null) {
                // The false argument asks the factory for a DAO that does not read the cache.
                user = UCDaoFactory.getInstance().newUserDao(false).get(mUid, mRealm);
            }

            if (user != null) {
                // Only user name, nick name and the two extension maps are copied; the full and
                // short nick names keep their current values.
                mUserName = user.getUserName();
                mNickName = user.getNickName();
                if (mOrgExInfo == null) {
                    mOrgExInfo = new HashMap<>();
                }
                if (mRealmExInfo == null) {
                    mRealmExInfo = new HashMap<>();
                }
                // The maps are cleared and refilled in place rather than replaced, so maps already
                // handed out by getters see the new data.
                mRealmExInfo.clear();
                mRealmExInfo.putAll(user.mRealmExInfo);
                mOrgExInfo.clear();
                mOrgExInfo.putAll(user.mOrgExInfo);
                mbHasDetail = true;
            }
        }
    }

    /**
     * 从接口参数获取指定类型的用户信息.
     *
     * @param userExInfo,用户信息
     * @param keys,过滤的项
     * @return 返回只包含指定项的用户信息
     * @throws DaoException
     */
    @Deprecated
    @JsonIgnore
    public Map getUserExInfo(final Map userExInfo, final String[] keys) throws DaoException {

        Map requeryUserExInfo = new HashMap<>();
        // Requested keys missing from the source are skipped; a key present with a null value is
        // copied as null.
        for (String arg : keys) {
            if (userExInfo.containsKey(arg)) {
                requeryUserExInfo.put(arg, userExInfo.get(arg));
            }
        }
        return requeryUserExInfo;
    }

    /**
     * 获取用户的头像Url地址
     *
     * @param size 大小
     * @param clip 是否需要剪切
     * @return 返回头像图片的url地址
     */
    @JsonIgnore
    public String getAvatar(final String size, int clip) {
        // A new UserAvatarDao is made on each call; the URL is built from the uid alone, without
        // loading details.
        return new UserAvatarDao().getAvatar(getUid(), size, clip);
    }

    /**
     * 获取用户的头像Url地址
     *
     * @param size 大小
     * @param clip 是否需要剪切
     * @return 返回头像图片的url地址
     */
    @JsonIgnore
    public String getAvatarInEnvProduct(final String size, int clip) {
        return new UserAvatarDao().getAvatarInEnvProduct(getUid(), size, clip);
    }

    /**
     * 获取UID
     *
     * @return 返回mUid
     */
    @JsonIgnore
    public long getUid() {
        return mUid;
    }

    /**
     * 上传头像
     *
     * @throws JSONException
     */
    @JsonIgnore
    public String setAvatar(final String size, final byte[] image) throws ResourceException, JSONException {
        // Uploads the image bytes for this uid at the given size and returns the DAO's string
        // result.
        return new UserAvatarDao().setAvatar(getUid(), image, size);
    }

    /**
     * 获取用户名称
     *
     * @return mUserName
     */
    @JsonIgnore
    public String getUserName() {
        return mUserName;
    }

    /**
     * 设置用户名称
     *
     * @param userName 用户名称
     */
    @JsonIgnore
    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * 获取昵称
     *
     * @return 返回mNickName
     */
    @JsonIgnore
    public String getNickName() {
        return mNickName;
    }

    /**
     * 设置昵称
     *
     * @param nickName 昵称
     */
    @JsonIgnore
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * 获取全称
     *
     * @return 返回mNickNameFull
     */
    @JsonIgnore
    public String getNickNameFull() {
        return mNickNameFull;
    }

    /**
     * 设置全称
     *
     * @param nickNameFull 全称
     */
    @JsonIgnore
    public void setNickNameFull(String nickNameFull) {
        this.mNickNameFull = nickNameFull;
    }

    /**
     * 获取短称
     *
     * @return 返回mNickNameShort
     */
    @JsonIgnore
    public String getNickNameShort() {
        return mNickNameShort;
    }

    /**
     * 设置短称
     *
     * @param nickNameShort 短称
     */
    @JsonIgnore
    public void setNickNameShort(String nickNameShort) {
        this.mNickNameShort = nickNameShort;
    }


    /**
     * 获取组织结构信息
     *
     * @return 返回部门结构信息
     * @throws DaoException
     */
    @JsonIgnore
    public OrgNode getOrgNode() throws DaoException {
        // Runs checkDetail first so mOrgExInfo is loaded before the node is built from it.
        this.checkDetail();

        // The node is built only while its id is not positive; once an id of 1 or more is set,
        // later calls return the cached node unchanged.
        if (this.mOrgNode.getNodeId() <= 0 && mOrgExInfo != null && !mOrgExInfo.isEmpty()) {
            if (mOrgExInfo.containsKey("node_id")) {
                // objectToLong turns values such as 42 or "42" into 42 and anything that does not
                // parse into 0.
                mOrgNode.setNodeId(objectToLong(mOrgExInfo.get("node_id")));
            }

            if (mOrgExInfo.containsKey("node_name")) {
                mOrgNode.setNodeName(String.valueOf(mOrgExInfo.get("node_name")));
            }

            if (mOrgExInfo.containsKey("org_id")) {
                mOrgNode.setOrgId(objectToLong(mOrgExInfo.get("org_id")));
            }

            if (mOrgExInfo.containsKey("node_full_name")) {
                mOrgNode.setNodeFullName(String.valueOf(mOrgExInfo.get("node_full_name")));
            }

            // The DAO lookup needs both ids to be at least 1; its parent id and names then replace
            // the values taken from the map.
            if (mOrgNode.getNodeId() >= 1 && mOrgNode.getOrgId() >= 1) {
                OrgNode org = UCDaoFactory.getInstance().newOrgNodeDao().get(mOrgNode.getOrgId(), mOrgNode.getNodeId());
                if (org != null) {
                    mOrgNode.setParentId(org.getParentId());
                    mOrgNode.setNodeName(org.getNodeName());
                    mOrgNode.setNodeFullName(org.getNodeFullName());
                }
            }
        }

        return this.mOrgNode;
    }

    /**
     * 获取所属机构节点信息
     *
     * @return 返回机构节点信息
     */
    @JsonIgnore
    @Deprecated
    public Map<String, Object> getOrgExinfo() {
        return this.getOrgExInfo();
    }

    /**
     * 获取所属机构节点信息
     *
     * @return 返回机构节点信息
     */
    @JsonIgnore
    public Map<String, Object> getOrgExInfo() {
        // Lazily creates the map so callers always get a non-null map they can change.
        if (mOrgExInfo == null) {
            mOrgExInfo = new HashMap<String, Object>();
        }

        if (mOrgExInfo.isEmpty()) {
            // Only an empty map is filled: "org.org_id" in the extra properties becomes "org_id",
            // and entries with null values are dropped.
            mOrgExInfo.putAll(mapsReplaceFirstKeys(mapFilterStartWithKeys(additionalProperties, ORG_PRE), ORG_PRE, ""));
        }

        return mOrgExInfo;
    }

    /**
     * 获取所属机构组织结构信息
     *
     * @return 返回机构组织结构信息
     * @throws DaoException
     */
    @JsonIgnore
    public Organization getOrganization() throws DaoException {
        // Reads mOrgExInfo as it stands, without checkDetail, so it may return null before details
        // are loaded.
        Organization org = null;

        if ((mOrgExInfo != null)) {
            org = new Organization();

            if (!mOrgExInfo.isEmpty()) {
                if (mOrgExInfo.containsKey("org_name")) {
                    org.setOrgName(MapHelper.getStringValueByKey(mOrgExInfo, "org_name", ""));
                }

                if (mOrgExInfo.containsKey("org_id")) {
                    org.setOrgId(MapHelper.getLongValueByKey(mOrgExInfo, "org_id", 0L));
                }
            }

            // An organization without a positive id, for example when org_id is absent, is
            // reported as null rather than a half-filled object.
            if (org.getOrgId() <= 0) {
                org = null;
            }
        }

        return org;
    }

    /**
     * 获取当前域扩展信息
     *
     * @return 返回域扩展信息
     */
    @JsonIgnore
    @Deprecated
    public Map<String, Object> getRealmExinfo() {
        return this.getRealmExInfo();
    }


    /**
     * 获取当前域扩展信息
     *
     * @return 返回域扩展信息
     */
    @JsonIgnore
    public Map<String, Object> getRealmExInfo() {
        if (mRealmExInfo == null) {
            mRealmExInfo = new HashMap<String, Object>();
        }

        if (mRealmExInfo.isEmpty()) {
            Map<String, Object> map = mapsFilterKeys(additionalProperties, new Predicate<String>() {
                @Override
                public boolean apply(String key) {
                    // Keeps keys with a dot that are not org keys: "r.level" is kept whole with
                    // its prefix, while "org.x" and "level" are left out.
                    if (!key.startsWith(ORG_PRE) && key.contains(".")) {
                        return true;
                    }
                    return false;
                }
            });

            // The map is filled only while empty, so entries set by checkDetail or the cache
            // helpers are never overwritten here.
            mRealmExInfo.putAll(map);
        }

        return mRealmExInfo;
    }

    /**
     * 设置用户ID
     *
     * @param userID 用户ID
     */
    @JsonIgnore
    public void setUid(long userID) {
        this.mUid = userID;
    }

    @JsonIgnore
    public void setOrgNode(OrgNode orgNode) {
        this.mOrgNode = orgNode;
    }

    @JsonIgnore
    public void setHasDetail(boolean hasDetail) {
        this.mbHasDetail = hasDetail;
    }

    /**
     * 得到扩展属性
     *
     * @return 返回扩展属性
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * 设置扩展属性
     * 该方法被jackson框架所调用
     *
     * @param name  属性名
     * @param value 属性值
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this once for each JSON field that has no mapped property.
        this.additionalProperties.put(name, value);
    }

    /**
     * 将扩展属性分拣到机构扩展信息(以 org. 开头的键)和域扩展信息(不以 _ 开头的其余键)中
     */
    @JsonIgnore
    public void additionalPropertyToUserExInfo() {
        // Adds to the existing maps without clearing them, so a repeated key is overwritten and
        // older keys stay.
        if (additionalProperties != null) {

            if (mOrgExInfo == null) {
                mOrgExInfo = new HashMap<>();
            }

            if (mRealmExInfo == null) {
                mRealmExInfo = new HashMap<>();
            }

            for (String key : additionalProperties.keySet()) {
                if (additionalProperties.get(key) != null) {
                    if (key.startsWith(ORG_PRE)) {
                        // "org.node_id" is stored as "node_id"; replace removes every "org." in
                        // the key, not just the leading one.
                        mOrgExInfo.put(key.replace(ORG_PRE, ""), additionalProperties.get(key));
                    } else if (!key.startsWith("_")) {
                        // A double underscore stands for a dot, so "r__level" is stored as
                        // "r.level"; keys starting with "_" and null values are skipped.
                        mRealmExInfo.put(key.replace("__", "."), additionalProperties.get(key));
                    }
                }
            }
        }

    }


    /**
     * 通过用户ID列表获取用户列表(此方法针对大量用户ID的批量获取)
     *
     * @param uids  用户 ID 数组
     * @param realm 域名称
     * @return 返回用户列表
     */
    @JsonIgnore
    public static List<User> getUserInfo(long[] uids, final String realm) throws DaoException {
        // Delegates the whole batch to the cached user DAO in one call.
        return UCDaoFactory.getInstance().newUserDao().getUserInfo(uids, realm);
    }


    /**
     * 根据uid 读取内存缓存中对象,uid 为long[]
     *
     * @param uids
     * @return 数组为空时返回 null
     */
    @JsonIgnore
    public static List<User> getUserInfoDetailCacheList(long[] uids) {
        Logger.d(TAG, "getUserInfoFromCache start");
        long begin = System.currentTimeMillis();
        List<User> users = null;
        // A null or empty uid array returns null without touching the cache.
        if (uids != null && uids.length >= 1) {
            List<String> uidStrings = new ArrayList<>();
            for (long l : uids) {
                uidStrings.add(String.valueOf(l));
            }
            // The detail cache is keyed by the uid as a decimal string.
            users = new UserCacheDao().getDetailCacheList(uidStrings);
        }
        long end = System.currentTimeMillis();
        Logger.d(TAG, "getUserInfoFromCache end, time=" + (end - begin) + "ms");
        return users;
    }

    /**
     * 直接从缓存中读取uid的内容对象
     *
     * @param uid
     * @return 没有？ null : object;
     */
    @JsonIgnore
    public static User getUserInfoFromCache(long uid) {
        Logger.d(TAG, "getUserInfoFromCache start");
        long begin = System.currentTimeMillis();
        // Tries the detail cache first and falls back to the list cache for the same uid; returns
        // null if both miss.
        User user = new UserCacheDao().getDetailCache(String.valueOf(uid));
        if (user == null) {
            user = new UserCacheDao(String.valueOf(uid)).getFromListCache();
        }

        long end = System.currentTimeMillis();
        Logger.d(TAG, "getUserInfoFromCache end, time=" + (end - begin) + "ms");

        return user;
    }

    /**
     * 从详情缓存中读取用户
     *
     * @param uid
     * @param realm
     */
    @JsonIgnore
    public static User getUserDetailFromCache(long uid, String realm) {
        Logger.d(TAG, "getUserDetailFromCache start");
        long begin = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", uid);
        // The detail lookup uses only user_id; realm is added to params later, just for the realm
        // cache.
        User user = new UserCacheDao().getDetailCache(params);
        if (user != null) {
            // A cache hit counts as full detail, so checkDetail will not call the DAO for this
            // object.
            user.setHasDetail(true);

            //realmExInfo
            if (!TextUtils.isEmpty(realm)) {
                params.put("realm", realm);
                UserRealm userRealm = new UserRealmCacheDao().getDetailCache(params);
                if (userRealm != null) {
                    if (userRealm.getRealmExInfo() != null) {
                        // getRealmExInfo may first fill the map from extra properties; cached
                        // realm entries are then added and replace equal keys.
                        user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        Logger.d(TAG, "getUserDetailFromCache end, time=" + (end - begin) + "ms");
        return user;
    }

    /**
     * 根据uid 读取缓存中对象，结果通过回调返回
     *
     * @param uid User ID
     */
    @JsonIgnore
    public static void getUserInfo(final long uid, final String realm, boolean includesExInfo,
                                   IDataRetrieveListener<User> callback) {
        Logger.d(TAG, "getUserInfo start");
        long begin = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", uid);
        params.put("realm", realm);
        // The result arrives through the callback, so the logged time covers only starting the
        // request, not its completion.
        new UserCacheDao().get(callback, params, includesExInfo);

        long end = System.currentTimeMillis();
        Logger.d(TAG, "getUserInfo end, time=" + (end - begin) + "ms");
    }

    @JsonIgnore
    private long objectToLong(Object obj) {
        long ret = 0;

        try {
            // Any failure, including a null object or text like "12.5" that is not a whole number,
            // falls through and returns 0.
            ret = Long.valueOf(obj.toString());
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * @param sourceMap 源数据Map对象
     * @param startWith 结果要过滤出的key名前缀
     * @return 返回sourceMap中key以startWith为前缀的数据
     */
    @JsonIgnore
    private Map<String, Object> mapFilterStartWithKeys(final Map<String, Object> sourceMap, final String startWith) {
        Map<String, Object> map = new HashMap<>();

        // Copies the matches into a new map, so the caller gets a fresh map even when the source
        // is null or empty.
        if (sourceMap != null && !sourceMap.isEmpty()) {
            Map<String, Object> filterMap = mapsFilterKeys(sourceMap, new Predicate<String>() {
                @Override
                public boolean apply(String s) {
                    return s.startsWith(startWith);
                }
            });
            map.putAll(filterMap);
        }

        return map;
    }

    /**
     * @param sourceMap   源数据Map对象
     * @param filterRight 判断key是否保留的条件
     * @return 返回过滤sourceMap的key后的结果
     */
    private static Map<String, Object> mapsFilterKeys(final Map<String, Object> sourceMap, final Predicate<? super String> filterRight) {
        Map<String, Object> map = new HashMap<>();

        // Entries with null values are dropped whatever the predicate returns.
        if (sourceMap != null && !sourceMap.isEmpty()) {
            Set<String> keys = sourceMap.keySet();
            for (String key : keys) {
                Object obj = sourceMap.get(key);
                if (obj != null) {
                    if (filterRight.apply(key)) {
                        map.put(key, obj);
                    }
                }
            }
        }

        return map;
    }

    @JsonIgnore
    private static Map<String, Object> mapsReplaceFirstKeys(final Map<String, Object> sourceMap, final String regex, final String replacement) {
        Map<String, Object> map = new HashMap<>();

        if (sourceMap != null && !sourceMap.isEmpty()) {
            Set<String> keys = sourceMap.keySet();
            for (String key : keys) {
                Object obj = sourceMap.get(key);
                // The prefix is passed to replaceFirst, which treats it as a regular expression;
                // if two keys end up the same, the one iterated last wins, and null values are
                // kept.
                map.put(key.replaceFirst(regex, replacement), obj);
            }
        }

        return map;
    }


}
