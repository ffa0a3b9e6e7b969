/*
 * Serves node lookups from a locally synchronized list, filtering it with condition strings such
 * as "org_id = 7 AND node_id = 3". User counts and name search are delegated to an
 * OrgNodeCacheDao. Synchronization pages through the organization's nodes using the list
 * definition below, whose org_id placeholder is filled from the parameter map.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织节点的增量同步缓存Dao：节点从本地同步的列表中读取，人数与搜索走服务端
 */
public final class OrgNodeIncrementCacheDao extends IncrementCacheDao<OrgNode> implements OrgNodeDao {

    private final OrgNodeCacheDao orgNodeCacheDao = new OrgNodeCacheDao();

    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException {
        // Requests page 0 with at most one row; a null or empty result gives null.
        List<OrgNode> list = searhListCache("org_id = " + orgId + " AND node_id = " + nodeId, 0, 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        return searchCountForListCache("org_id = " + orgId + " AND parent_id = " + nodeId);
    }

    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        return orgNodeCacheDao.getUserAmount(orgId, nodeId);
    }

    @Override
    public List<OrgNode> list(long orgId, long nodeId, int count, int page) throws DaoException {
        // A count of -1 means no limit and becomes Integer.MAX_VALUE.
        return searhListCache("org_id = " + orgId + " AND parent_id = " + nodeId, page,
                count == -1 ? Integer.MAX_VALUE : count);
    }

    @Override
    public List<OrgNode> search(String name, long orgId, long nodeId, int count, int page) throws DaoException {
        return orgNodeCacheDao.search(name, orgId, nodeId, count, page);
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        // The key must match the ${org_id} placeholder in the API template.
        params.put("org_id", orgId);
        triggerSynchronize(params);
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Entries are keyed and sorted by node_id and fetched 150 per page, and the last page is
        // detected by the LASTPAGECONDITION_ZERO rule.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
                .withKeyField("node_id")
                .withSortField("node_id")
                .withExpire(86400)
                .withLastPageCondition(DataSourceDefine.LASTPAGECONDITION_ZERO)
                .withPagesize(150);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }
}
