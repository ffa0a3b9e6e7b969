/*
 * Reads organization nodes of the current virtual organization. Single nodes and pages of child
 * nodes go through the CacheDao detail and list definitions, whose URL templates are filled from
 * the filter maps built here. Sub-node counts, user counts and searches are handed to a separate
 * OrgNodeCacheDao. Every request reads the virtual organization id from VORGManager at call time,
 * so results follow whichever id it holds when the call is made.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrgNodeDaoImpl extends CacheDao<OrgNode> implements OrgNodeDao {

	/**
	 * Delegate for counts and searches; each instance of this class creates its own.
	 */
	private OrgNodeCacheDao orgNodeCacheDao = new OrgNodeCacheDao();
	
	@Override
    public OrgNode get(long orgId, long id) throws DaoException {
        // Keys match the detail template's placeholders, e.g. orgId 5 and id 12 give
        // .../organizations/5/orgnodes/12.
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        filter.put("org_id", orgId);
        filter.put("node_id", id);
	    return get(filter);
	}

	@Override
    protected DataSourceDefine getDefaultDetailDefine() {
	    // Cached nodes are identified by node_id; the expiry 24 * 60 * 60 gives 86400, the value
	    // every definition in this package uses.
	    return super.getDefaultDetailDefine()
	            .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}" )
	            .withKeyField("node_id")
	            .withExpire(24 * 60 * 60);
    }

	@Override
    protected DataSourceDefine getDefaultListDefine() {
	    // Lists the children of one node, paged by $offset and $limit, sorted by node_id and
	    // scoped by the user_id query parameter.
	    return super.getDefaultListDefine()
	    		.withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/childnodes?user_id=${user_id}&$offset=${__start}&$limit=${__count}")
	    		.withKeyField("node_id").withSortField("node_id")
	    		.withExpire(24 * 60 * 60);
    }

	@Override
    protected String getResourceUri() {
	    return null;
    }

	@Override
    public void triggerSynchronize(long orgId) {

    }

	@Override
    public long getSubNodeAmount(long orgId, long id) throws DaoException {
	    return orgNodeCacheDao.getSubNodeAmount(orgId, id);
    }

	@Override
    public long getUserAmount(long orgId, long id) throws DaoException {
	    return orgNodeCacheDao.getUserAmount(orgId, id);
    }

	@Override
	public List<OrgNode> list(long orgId, long id, int count, int page) throws DaoException {
        // count is the page size and page picks the page; the current uid from VORGManager fills
        // user_id in the query.
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("__count", count);
        filter.put("__page", page);
        filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        filter.put("user_id", VORGManager.getInstance().getCurrentUid());
        filter.put("org_id", orgId);
        filter.put("node_id", id);
        return list(filter, false);
	}

	@Override
	public List<OrgNode> search(String name, long orgId, long orgNodeId, int count, int page) throws DaoException {
	    return orgNodeCacheDao.search(name, orgId, orgNodeId, count, page);
	}
	
    public List<OrgNode> search(Map<String, Object> filter, boolean forceRefresh) throws DaoException {
        return orgNodeCacheDao.search(filter, forceRefresh);
    }
}
