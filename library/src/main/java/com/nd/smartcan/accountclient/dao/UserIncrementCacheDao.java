/*
 * Reads users from a local incremental cache of an organization's user list and fills that cache
 * from a paged remote API. Lookups, lists and keyword searches build SQL where clauses and all
 * pass through the overridden searhListCache, which post-processes each returned User. get merges
 * realm-specific extra info from UserRealmCacheDao into the cached user. Calls that ask for
 * fromCache, and setCurrentNode, go to UserCacheDao instead. Synchronization is guarded by one
 * static lock, so among instances of this class only one sync runs at a time in the process.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.ATTFilter;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户增量缓存Dao
 *
 */
public class UserIncrementCacheDao extends IncrementCacheDao<User> implements UserDao {

    public final static int PAGE_SIZE = 1000;

    /**
     * Static, so it is shared by every instance; triggerSynchronize uses tryLock, so a second
     * caller skips its sync and returns instead of waiting.
     */
    static final Lock syncLock = new ReentrantLock();

    @Override
    public User get(long userId, String realm) throws DaoException {
        return get(userId, realm, false);
    }

    @Override
    public User get(long userId, String realm, boolean fromCache) throws DaoException {
        // With fromCache true the lookup goes entirely to UserCacheDao; otherwise it reads the
        // local incremental cache and, when a realm is given, merges in that realm's extra info.
        User user = null;
        if (fromCache) {
            UserCacheDao cacheDao = new UserCacheDao();
            user = cacheDao.get(userId, realm, fromCache);
        } else {
            // Page 0 with size 1 returns at most the first matching row for this user_id.
            List<User> list = searhListCache("user_id = " + userId, 0, 1);
            if (list != null && !list.isEmpty()) {
                user = list.get(0);
            }
            if (user != null) {
                // Users found in the incremental cache are marked as having detail.
                user.setHasDetail(true);
                if (!TextUtils.isEmpty(realm)) {
                    try {
                        UserRealmCacheDao cacheDao = new UserRealmCacheDao();
                        // Passes fromCache false to the realm DAO; any DaoException is logged
                        // below and the user is still returned without realm info.
                        UserRealm userRealm = cacheDao.get(userId, realm, false);
                        if (userRealm != null && userRealm.getRealmExInfo() != null) {
                            user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                        }
                    } catch (DaoException e) {
                        Logger.w("UserIncrementCacheDao", "get userRealm:" + e.getMessage());
                    }
                }
            }
        }

        return user;
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // The API template's placeholders are filled by the base class while paging; the list is
        // keyed and sorted by user_id, pages hold 150 records, and the last-page rule is
        // LASTPAGECONDITION_ZERO.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
                .withKeyField("user_id")
                .withSortField("user_id")
                .withExpire(86400)
                .withLastPageCondition(DataSourceDefine.LASTPAGECONDITION_ZERO)
                .withPagesize(150);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    /**
     * 批量获取用户信息
     *
     * @param userIds 用户ID数组
     * @return 用户列表
     */
    @Override
    public List<User> getUserInfo(long[] userIds, String realm) {
        List<User> list = null;
        // Null or empty input yields an empty list, not null.
        if (null == userIds || userIds.length < 1) {
            list = new ArrayList<User>();
        } else {
            // Example: ids {3, 7} becomes "[3, 7]", the brackets are cut to "3, 7", and the clause
            // is "user_id in (3, 7)".
            String ids = Arrays.toString(userIds);
            ids = ids.substring(1, ids.length() - 1);
            // Page 0 with size -1 is passed straight through; unlike the other list methods, -1 is
            // not turned into Integer.MAX_VALUE here.
            list = searhListCache("user_id in (" + ids + ")", 0, -1);
        }
        return list;
    }

    /**
     * 分页获取指定组织下某部门的用户列表
     *
     * @param orgId      组织ID
     * @param nodeId     部门ID
     * @param pageSize   要获取的用户记录数
     * @param pageNumber 页码
     * @return 用户列表
     */
    @Override
    public List<User> list(long orgId, long nodeId, int pageSize, int pageNumber) throws DaoException {
        List<User> list = null;

        String where = "org__org_id = " + orgId;
        // Node id 0 selects users with node 0 or no node at all, not the whole organization.
        if (nodeId == 0L) {
            where += " AND (org__node_id = 0 OR org__node_id is null )";
        } else {
            where += " AND org__node_id =" + nodeId;
        }

        // A pageSize of -1 becomes Integer.MAX_VALUE, so the whole matching set is returned on one
        // page.
        list = searhListCache(where, pageNumber, pageSize == -1 ? Integer.MAX_VALUE : pageSize);

        return list;
    }

    @Override
    public List<User> listAll(long orgId, int pageSize, int pageNumber, boolean fromCache) throws DaoException {
        List<User> list = null;
        // Delegates the whole call to UserCacheDao, including paging.
        if (fromCache) {
            UserCacheDao cacheDao = new UserCacheDao();
            return cacheDao.listAll(orgId, pageSize, pageNumber, fromCache);
        }

        String where = "org__org_id = " + orgId;
        list = searhListCache(where, pageNumber, pageSize == -1 ? Integer.MAX_VALUE : pageSize);

        return list;
    }

    /**
     * 通过关键字判断在当前企业用户下的搜索结果
     *
     * @param keyword    搜索关键字
     * @param pageSize   要获取的用户记录数
     * @param pageNumber 页码
     * @return 用户列表
     */
    @Override
    public List<User> search(String keyword, int pageSize, int pageNumber) throws DaoException {
        List<User> list = null;

        // An empty or null keyword returns null rather than an empty list.
        if (TextUtils.isEmpty(keyword)) {
            return list;
        } else {
            // The uppercased keyword goes to UserExtendDao.getWhere, whose result is used as the
            // user_id set inside "in (...)".
            keyword = keyword.toUpperCase();
        }

        String where = "user_id in (" + UserExtendDao.getWhere(keyword) + ")";
        list = searhListCache(where, pageNumber, pageSize == -1 ? Integer.MAX_VALUE : pageSize);

        return list;
    }

    @Override
    public List<User> search(String keyword, long orgId, long nodeId, int pageSize, int pageNumber) throws DaoException {
        List<User> list = null;

        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        String where = "org__org_id = " + orgId;
        // Unlike list, any node id below 1 leaves the node condition out and searches the whole
        // organization.
        if (nodeId >= 1L) {
            where += " AND org__node_id =" + nodeId;
        }

        where += "    AND (user_name like '%key%' \n" +
                "      OR org__org_user_code like '%key%'    \n" +
                "      OR nick_name like '%key%'    \n" +
                "      OR nick_name_full like '%key%' \n" +
                "      OR nick_name_short like '%key%' \n" +

                "      OR org__real_name like '%key%' \n" +
                "      OR org__real_name_full like '%key%' \n" +
                "      OR org__real_name_short like '%key%' \n" +
                "      )";
        where = where.replace("key", StringUtils.sqliteEscape(keyword));

        list = searhListCache(where, pageNumber, pageSize == -1 ? Integer.MAX_VALUE : pageSize);


        return list;
    }

    @Override
    public List<User> search(String keyword, String searchFields, long orgId, long nodeId, int pageSize, int pageNumber) throws DaoException {
        List<User> list = null;

        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        String where = "org__org_id = " + orgId;
        if (nodeId >= 1L) {
            where += " AND org__node_id =" + nodeId;
        }

        String filters = "";
        // Example: "nick_name|foo" adds only the three nick-name conditions, because unknown field
        // names are skipped. If no name matches, filters stays empty and only the org and node
        // conditions apply.
        if (!TextUtils.isEmpty(searchFields)) {
            // 字段以竖线分隔
            for (String f : searchFields.split("\\|")) {
                //  用户名（user_name）、用户组织编码（org_user_code）、用户昵称（nick_name）、用户姓名（real_name）
                if (ATTFilter.UserName.getValue().equals(f)) {
                    // An OR is added only between conditions, so the first recognized field starts
                    // without one.
                    if (!TextUtils.isEmpty(filters)) {
                        filters += " OR ";
                    }
                    filters += " user_name like '%key%' \n";
                } else if (ATTFilter.OrgUserCode.getValue().equals(f)) {
                    if (!TextUtils.isEmpty(filters)) {
                        filters += " OR ";
                    }
                    filters += " org__org_user_code like '%key%' \n";
                } else if (ATTFilter.NickName.getValue().equals(f)) {
                    if (!TextUtils.isEmpty(filters)) {
                        filters += " OR ";
                    }
                    filters += " nick_name like '%key%'    \n" +
                            "      OR nick_name_full like '%key%' \n" +
                            "      OR nick_name_short like '%key%' \n";
                } else if (ATTFilter.RealName.getValue().equals(f)) {
                    if (!TextUtils.isEmpty(filters)) {
                        filters += " OR ";
                    }
                    filters += " org__real_name like '%key%' \n" +
                            "      OR org__real_name_full like '%key%' \n" +
                            "      OR org__real_name_short like '%key%' \n";
                }
            }

            if (!TextUtils.isEmpty(filters)) {
                filters = "    AND (" + filters + ")";
            }
        } else {
            // With no field list, every name and code column is searched, the same set as the
            // five-argument search.
            filters = "    AND (user_name like '%key%' \n" +
                    "      OR org__org_user_code like '%key%'    \n" +
                    "      OR nick_name like '%key%'    \n" +
                    "      OR nick_name_full like '%key%' \n" +
                    "      OR nick_name_short like '%key%' \n" +

                    "      OR org__real_name like '%key%' \n" +
                    "      OR org__real_name_full like '%key%' \n" +
                    "      OR org__real_name_short like '%key%' \n" +
                    "      )";
        }
        where = where + filters.replace("key", StringUtils.sqliteEscape(keyword));

        list = searhListCache(where, pageNumber, pageSize == -1 ? Integer.MAX_VALUE : pageSize);

        return list;
    }

    @Override
    public List<User> searhListCache(String where, int pageNumber, int pageSize) {
        // Every query in this class comes through here, so each returned User gets
        // additionalPropertyToUserExInfo applied before any caller sees it.
        List<User> list = super.searhListCache(where, pageNumber, pageSize);
        if (list != null) {
            for (User user : list) {
                user.additionalPropertyToUserExInfo();
            }
        }

        return list;
    }

    @Override
    public User setCurrentNode(long orgId, long oldNodeId, long newNodeId) throws DaoException {
        UserCacheDao cacheDao = new UserCacheDao();
        return cacheDao.setCurrentNode(orgId, oldNodeId, newNodeId);
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
        // Wraps the org id as the org_id parameter, the name used by the ${org_id} placeholder in
        // the list API.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("org_id", orgId);
        triggerSynchronize(params);
    }

    @Override
    public void triggerSynchronize(Map<String, Object> args) throws DaoException {
        // tryLock does not block: if a sync is already running, this call only logs and returns.
        if (syncLock.tryLock()) {
            Logger.d("UserIncrementCacheDao", "triggerSynchronize start");
            long t = System.currentTimeMillis();
            try {
                // Any exception from the base sync is logged and swallowed, so callers do not see
                // it even though DaoException is declared.
                super.triggerSynchronize(args);
            } catch (Exception e) {
                Logger.w("UserIncrementCacheDao", e.getMessage());
            } finally {
                Logger.d("UserIncrementCacheDao", "triggerSynchronize end, time=" + (System.currentTimeMillis() - t) + "ms");
                // Unlock is in finally so a failed sync still releases the lock for the next
                // caller.
                syncLock.unlock();
            }
        } else {
            Logger.d("UserIncrementCacheDao", "有更新在运行中");
        }
    }


}
