/*
 * Keeps User objects in memory, keyed by uid and scoped to the logged-in user. Every cache access
 * goes through getCacheForCurrentUser, which empties the cache whenever UCManager reports a
 * different current user id. Lookups check memory first, then fall back to
 * User.getUserDetailFromCache or the user DAO, and write any non-null result back into the cache.
 * A shared instance comes from getInstance, even though the constructor is public.
 */
package com.nd.smartcan.accountclient.utils;

import android.support.v4.util.LruCache;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 用于存储用户的缓存
 */
public class UCUserCacheManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UCUserCacheManager instance;
    private LruCache<Long, User> userCache;

    /**
     * Starts at 0, so the first access while a non-zero user is logged in evicts the still-empty
     * cache and records that user's id.
     */
    private long cachedUserId;

    public UCUserCacheManager() {
        // sizeOf is not overridden, so every entry counts as 1 and the limit is 100000 users.
        userCache = new LruCache<Long, User>(100000); // 10W大小。
        cachedUserId = 0;
    }

    /**
     * 获取单例
     */
    public static UCUserCacheManager getInstance() {
        if (null == instance) {
            synchronized (UCUserCacheManager.class) {
                if (null == instance) {
                    instance = new UCUserCacheManager();
                }
            }
        }
        return instance;
    }

    // Clears the cache whenever the logged-in user changes
    protected LruCache<Long, User> getCacheForCurrentUser() {
        if (UCManager.getInstance().getCurrentUserId() != cachedUserId) {
            userCache.evictAll();
            cachedUserId = UCManager.getInstance().getCurrentUserId();
        }
        return userCache;
    }

    /**
     * cachedUserId is left unchanged, so the next access does not evict again.
     */
    public void clearMemory() {
        userCache.evictAll();
    }

    public void removeUserInfoWithUid(long uid) {
        getCacheForCurrentUser().remove(uid);

    }

    public void updateUserInfo(User user) {
        // Null users are skipped because LruCache.put throws on a null value. A failed lookup
        // therefore leaves no entry behind.
        if (null != user) {
            getCacheForCurrentUser().put(user.getUid(), user);
        }

    }

    /**
     * 从数据库中查找
     */
    public User userInfoFromDBWithUid(long uid) {
        User user = userInfoFromMemoryWithUid(uid);
        if (null == user) {
            // A null from this lookup is never cached, so later calls for the same uid repeat the
            // lookup.
            user = User.getUserDetailFromCache(uid, "uc.sdp.nd");
            updateUserInfo(user);
        }
        return user;
    }

    /**
     * 从内存缓存中读用户信息
     */
    public User userInfoFromMemoryWithUid(long uid) {
        return getCacheForCurrentUser().get(uid);
    }

    /**
     * 从网络获取用户信息
     */
    public User userInfoFromNetSyncWithUid(long uid) throws DaoException {
        // Skips the memory check and always calls the DAO, passing true rather than the false used
        // by userInfoSyncWithUid. Any result replaces the cached entry.
        User user = UCDaoFactory.getInstance().newUserDao().get(uid, "uc.sdp.nd", true);
        updateUserInfo(user);
        return user;
    }

    /**
     * 用户信息 用户信息使用首先查找内存缓存中是否有对象，如果没有再从数据库中查询
     *
     * @param uid 待查询uid
     * @return User object
     */
    public User userInfoSyncWithUid(long uid) throws DaoException {
        User user = userInfoFromMemoryWithUid(uid); // 首先从内存中读取
        if (null == user) {
            user = UCDaoFactory.getInstance().newUserDao().get(uid, "uc.sdp.nd", false); // 没有则从数据库中读取，并更新内存
            updateUserInfo(user);
        }
        return user;
    }

}
