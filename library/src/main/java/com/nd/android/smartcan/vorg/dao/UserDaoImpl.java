/*
 * Serves user data for the current virtual organization: single users, users under an org node,
 * user searches, a batch lookup and setting a user's current node. Detail reads and node-scoped
 * lists go through CacheDao, with URL templates filled from filter maps, while listAll and the
 * name-only search go to a UserCacheDao. A detail read can be enriched with realm data fetched by
 * a UserRealmDao. The batch lookup and the current-node update call the service directly through
 * post and ClientResource.
 */
package com.nd.android.smartcan.vorg.dao;

import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserDaoImpl extends CacheDao<User> implements UserDao {

	/**
	 * Delegate for listAll and the name-only search, created with each instance.
	 */
	UserCacheDao userCacheDao = new UserCacheDao(); 
	
	
	public UserDaoImpl() {
		super();
	}
	
	/**
	 * instanceId goes to CacheDao unchanged; the delegate is built the same way under both
	 * constructors.
	 */
	public UserDaoImpl(String instanceId) {
	    super(instanceId);
	}

	@Override
	public User get(long id, String realm) throws DaoException {
		// Defaults forceRefresh to false.
		return get(id, realm,false);
	}
	
	@Override
    public User get(long id, String realm, boolean forceRefresh) throws DaoException {
        // Fills user_id and v_org_id for the detail template; the realm is handled separately
        // below.
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("user_id", id);
        filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        User user = get(getDefaultDetailDataLayer(), filter, forceRefresh);
        // A null user skips all enrichment and is returned as is.
        if(user != null){
            user.setHasDetail(true);
            // With a null or empty realm no second request is made; otherwise the realm record is
            // read with the same forceRefresh and its extra info is merged into the user's map,
            // replacing entries with equal keys.
            if(!TextUtils.isEmpty(realm)){
                UserRealm userRealm = new UserRealmDao().get(id, realm, forceRefresh);
                // Both the record and its map are checked, so a missing realm record leaves the
                // user unchanged.
                if(userRealm != null && userRealm.getRealmExInfo() != null){
                    user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }


        return user;
    }
	
	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
	    return super.getDefaultDetailDefine()
	            .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/${user_id}?realm=${realm}" )
	            .withKeyField("user_id")
	            .withExpire(24 * 60 * 60);
    }

	@Override
	protected DataSourceDefine getDefaultListDefine() {
	    // Left at the framework default; node-scoped lists use the two lazily built layers below
	    // instead.
	    return super.getDefaultListDefine();
    }

	@Override
	protected String getResourceUri() {
	    return null;
    }
	
	@Override
	public List<User> listAll(long orgId, int count, int page, boolean forceRefresh) throws DaoException {
		return userCacheDao.listAll(orgId, count, page, forceRefresh);
	}

	@Override
	public List<User> list(long orgId, long orgNodeId, int count, int page) throws DaoException {
        Map<String, Object> filter = new HashMap<String, Object>();
        // count is the page size and page picks the page; the current uid, not a listed user,
        // fills the user_id query parameter.
        filter.put("__count", count);
        filter.put("__page", page);
        
        filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        filter.put("org_id", orgId);
        filter.put("node_id", orgNodeId);
        filter.put("user_id", VORGManager.getInstance().getCurrentUid());
        // Reads through the org-node user layer with the refresh flag false.
        return listOrgNodeUser(filter, false);
	}

	@Override
	public List<User> search(String name, int count, int page) throws DaoException {
		return userCacheDao.search(name, count, page);
	}

	@Override
	public List<User> search(String name, long orgId, long orgNodeId, int count, int page) throws DaoException {
		// Delegates with an empty filter string, which encodes to an empty query value.
		return search(name, "", orgId, orgNodeId, count, page);
	}

	@Override
	public List<User> search(String name, String filter, long orgId, long orgNodeId, int count, int page) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
	    filters.put("__count", count);
	    filters.put("__page", page);
	    filters.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
		filters.put("org_id", orgId);
		filters.put("node_id", orgNodeId);
		// Both name and filter are URL-encoded because they land in the query string; a null in
		// either makes URLEncoder.encode throw NullPointerException.
		filters.put("user_name", URLEncoder.encode(name));
		filters.put("filter", URLEncoder.encode(filter));
		filters.put("user_id", VORGManager.getInstance().getCurrentUid());
	    return searchOrgNodeUser(filters, false);
	}

	@Override
	public List<User> getUserInfo(long[] ids, String realm) throws DaoException {
	    List<User> users = new ArrayList<User>();
		// Each id becomes a User holding only that id; this list is the request body.
		if (ids != null && ids.length > 0) {
			for (long id : ids)
				users.add(new User(id));
		} else {
			// Null or empty ids return an empty list without any request.
			return users;
		}
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
		filter.put("realm", realm);
        // Posts the id-only users to the query action; realm fills the query parameter and the
        // response is read as a UserList.
        UserList result = post("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/actions/query?realm=${realm}",  users, filter, UserList.class);
        // A null response becomes an empty list; otherwise the response items replace the request
        // list.
        if (result == null)
            users = new ArrayList<User>();
        else
            users = result.getItems();
	    return users;
	}

	@Override
	public void triggerSynchronize(long id) {
	}

	@Override
	public User setCurrentNode(long userId, long orgId, long nodeId)
			throws DaoException {
		// Calls the service directly, so none of this class's cache layers take part.
		ClientResource r = new ClientResource("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/users/${user_id}/current_node");
		try{
		    r.bindArgument("v_org_id", VORGManager.getInstance().getVOrganizationId());
		    r.bindArgument("org_id", orgId);
		    r.bindArgument("user_id", userId);
		    // node_id travels as a field in the PATCH body, not in the path; the response is read
		    // as a User.
		    r.addField("node_id", String.valueOf(nodeId));
			return r.patch(User.class);
		} catch(ResourceException e) {
			// ResourceException is wrapped so callers only handle DaoException.
			throw new DaoException(e);
		}
	}
	
    private ListDataLayer orgNodeUserListLayer;
    public ListDataLayer getOrgNodeUserListDataLayer() {
        // Built on first use and reused; keyed and sorted by user_id.
        if (orgNodeUserListLayer == null) {
            orgNodeUserListLayer = newListDataLayer(newListDefine()
                    .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users?user_id=${user_id}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(24 * 60 * 60));
        }
        return orgNodeUserListLayer;
    }
    
    public List<User> listOrgNodeUser(Map<String, Object> filter, boolean refreshEnable) throws DaoException {
        return list(getOrgNodeUserListDataLayer(), filter, refreshEnable);
    }
    
    private ListDataLayer orgNodeUserSearchLayer;
    public ListDataLayer getOrgNodeUserSearchListDataLayer() {
        if (orgNodeUserSearchLayer == null) {
            // Same lazy pattern as the list layer; the template adds name and filter query
            // parameters, which search fills.
            orgNodeUserSearchLayer = newListDataLayer(newListDefine()
                    .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users/actions/search?user_id=${user_id}&name=${user_name}&filter=${filter}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(24 * 60 * 60));
        }
        return orgNodeUserSearchLayer;
    }
    
    public List<User> searchOrgNodeUser(Map<String, Object> filter, boolean refreshEnable) throws DaoException {
        return list(getOrgNodeUserSearchListDataLayer(), filter, refreshEnable);
    }
}
