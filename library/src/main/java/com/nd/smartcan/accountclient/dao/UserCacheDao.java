/*
 * Supplies user data through the CacheDao base class, which caches REST results. The data sources
 * are REST URL templates whose ${...} placeholders are filled from the params maps built here,
 * each with a 24-hour expiry. Single-user detail and key search use the default detail and list
 * sources. Organization-wide lists, org-node member lists and org-node name searches use extra
 * list layers that are built lazily and kept per instance. A few operations bypass the cache:
 * batch lookup by ids is a POST, and changing a user's current node is a direct PATCH.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 用户信息类（自动带缓存）
 * </p>
 */
public final class UserCacheDao extends CacheDao<User> implements UserDao {

    // 组织机构列表布局定义
    private ListDataLayer orgAllUserListLayer;
    // 组织机构结点列表布局定义
    private ListDataLayer orgNodeUserListLayer;
    // 组织机构节点用户搜索列表布局
    private ListDataLayer orgNodeUserSearchLayer;

    /**
     * 构造函数，代表实体类名称
     */
    public UserCacheDao() {
        super();
    }

    /**
     * 构造函数，代表实体类名称
     * 
     * @param moduleId
     *            模块名称
     */
    public UserCacheDao(String moduleId) {
        super(moduleId);
    }

    @Override
    public User get(long userId, String orgId) throws DaoException {
        // forceSource false lets a cached copy within its expiry satisfy the request.
        return get(userId, orgId, false);
    }

    @Override
    public User get(long userId, String orgId, boolean forceSource)
            throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The key "user_id" matches the ${user_id} placeholder and the key field of the detail
        // source.
        params.put("user_id", userId);
        User u = this.get(getDefaultDetailDataLayer(), params, forceSource);
        // A null result is returned as is. Otherwise the user is marked as carrying full detail
        // before any realm merge.
        if (null != u) {
            u.setHasDetail(true);
            // An empty orgId skips the realm lookup. Otherwise realm extra info is merged in with
            // putAll, overwriting keys the user already had.
            if (!TextUtils.isEmpty(orgId)) {
                UserRealm userRealm = new UserRealmCacheDao().get(userId, orgId, forceSource);
                if (null != userRealm && null != userRealm.getRealmExInfo()) {
                    u.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }
        return u;
    }

    public User get(long userId, boolean forceSource) throws DaoException {
        // Passing "" means this overload never merges realm information.
        return get(userId, "", forceSource);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        DataSourceDefine define = super.getDefaultDetailDefine();
        define.withApi("${UCBaseUrl}users/${user_id}?realm=${realm}").withKeyField("user_id");
        // 24 * 3600 = 86400, the 24-hour expiry the inline note describes.
        define.withExpire(24 * 3600);// 默认24小时过期
        return define;
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        DataSourceDefine define = super.getDefaultListDefine();
        // Callers put __count and __page into params, never __start directly; user_id is both the
        // key and the sort field.
        define.withApi("${UCBaseUrl}users?$key=${key}&$offset=${__start}&$limit=${__count}")
                .withKeyField("user_id").withSortField("user_id");
        define.withExpire(24 * 3600);// 默认24小时过期
        return define;
    }

    /**
     * 组织机构下所有用户列表布局定义
     * 
     * @return
     */
    public ListDataLayer getOrgAllUserListDataLayer() {
        // Built on first use and reused afterwards. This is the only layer with a page size (150),
        // and its template always sends update_time=0.
        if (null == orgAllUserListLayer) {
            orgAllUserListLayer = newListDataLayer(newListDefine()
                    .withApi("${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=0")
                    .withKeyField("user_id").withSortField("user_id")
                    .withExpire(24 * 3600).withPagesize(150));
        }
        return orgAllUserListLayer;
    }

    /**
     * 组织结点下成员分页列表布局
     * 
     * @return
     */
    public ListDataLayer getOrgNodeUserListDataLayer() {
        if (null == orgNodeUserListLayer) {
            orgNodeUserListLayer = newListDataLayer(newListDefine()
                    .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users?$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id").withSortField("user_id")
                    .withExpire(24 * 3600));
        }
        return orgNodeUserListLayer;
    }

    /**
     * 组织自结点下搜索
     * 
     * @return
     */
    public ListDataLayer getOrgNodeUserSearchListDataLayer() {
        if (null == orgNodeUserSearchLayer) {
            orgNodeUserSearchLayer = newListDataLayer(newListDefine()
                    .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/search?name=${user_name}&filter=${filter}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id").withSortField("user_id")
                    .withExpire(24 * 3600));
        }
        return orgNodeUserSearchLayer;
    }

    @Override
    protected String getResourceUri() {
        // Returns null; requests in this class are routed through the DataSourceDefine templates
        // and explicit URLs instead.
        return null;
    }

    /**
     * 根据用户ID列表批量获取用户信息
     * 
     * @param userIds
     *            用户ID列表
     * @param orgId
     *            组织机构标识
     * @return 用户信息列表
     */
    @Override
    public List<User> getUserInfo(long[] userIds, String orgId) throws DaoException {
        List<User> uList = new ArrayList<User>();
        // A null or empty id array returns an empty list without any network call.
        if (null != userIds && userIds.length > 0) {
            for (long id : userIds) {
                // Each id becomes a bare User carrying only its id; the list is sent as the POST
                // body.
                User user = new User(id);
                uList.add(user);
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("realm", orgId);
            UserList result = this.post(
                    "${UCBaseUrl}users/actions/query?realm=${realm}", uList, params, UserList.class);
            // A null response is turned into an empty list, so callers never receive null from
            // this method.
            uList = result == null ? new ArrayList<User>() : result.getItems();
        }
        return uList;
    }

    @Override
    public List<User> list(long org_id, long node_id, int count, int page)
            throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", org_id);
        params.put("node_id", node_id);
        // Always passes forceSource false, so cached pages within 24 hours are reused.
        return this.listOrgNodeUser(params, false);

    }

    @Override
    public List<User> listAll(long org_id, int count, int page, boolean forceSource)
            throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", org_id);
        return this.list(this.getOrgAllUserListDataLayer(), params, forceSource);
    }

    /**
     * 组织结点下成员分页列表
     * 
     * @param params
     * @param forceSource
     * @return
     * @throws DaoException
     */
    public List<User> listOrgNodeUser(Map<String, Object> params,
            boolean forceSource) throws DaoException {
        return this.list(this.getOrgNodeUserListDataLayer(), params, forceSource);
    }

    @Override
    public List<User> search(String key, int count, int page) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        // Encoded because the value is placed into a URL query string; for example "a b" becomes
        // "a%20b".
        params.put("key", Uri.encode(key));
        // Uses the default list source, whose template takes ${key}.
        return this.list(params, false);
    }

    @Override
    public List<User> search(String userName, long org_id, long node_id, int count,
            int page) throws DaoException {
        // Delegates with an empty filter; Uri.encode leaves "" as "".
        return search(userName, "", org_id, node_id, count, page);
    }

    @Override
    public List<User> search(String userName, String filter, long org_id, long node_id, int count,
            int page) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", org_id);
        params.put("node_id", node_id);
        params.put("user_name", Uri.encode(userName));
        params.put("filter", Uri.encode(filter));
        return this.searchOrgNodeUser(params, false);
    }

    /**
     * 组织自结点下搜索
     * 
     * @param params
     * @param forceSource
     * @return
     * @throws DaoException
     */
    public List<User> searchOrgNodeUser(Map<String, Object> params,
            boolean forceSource) throws DaoException {
        return this.list(this.getOrgNodeUserSearchListDataLayer(), params, forceSource);
    }

    @Override
    public void triggerSynchronize(long accId) throws DaoException {

    }

    @Override
    public User setCurrentNode(long userId, long orgId, long nodeId)
            throws DaoException {
        // org_id and user_id fill the path placeholders, and node_id is sent as a string field.
        ClientResource patchRes = new ClientResource("${UCBaseUrl}organizations/${org_id}/users/${user_id}/current_node");
        try {
            patchRes.bindArgument("org_id",orgId);
            patchRes.bindArgument("user_id",userId);
            patchRes.addField("node_id",String.valueOf(nodeId));
            // Returns the User parsed from the PATCH response. A ResourceException is logged and
            // rethrown wrapped in DaoException.
            return patchRes.patch(User.class);
        } catch (ResourceException e) {
            Logger.w("UserCacheDao", e.getMessage());
            throw new DaoException(e);
        }
        
    }

}
