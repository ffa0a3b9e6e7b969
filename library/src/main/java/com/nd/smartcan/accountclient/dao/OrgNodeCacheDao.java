/*
 * Reads organisation nodes through CacheDao: single nodes and child-node lists use the detail and
 * list definitions built by the two define overrides, name searches use a separate list data layer
 * created on first use, and the two count queries call their action URLs directly and return only
 * the number. Each public method builds an argument map whose keys match the ${...} placeholders
 * of the URL template it uses, so adding a placeholder means adding a matching key.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构节点缓存Dao
 * 
 * 实现了节点列表的缓存
 *
 */
public final class OrgNodeCacheDao extends CacheDao<OrgNode> implements OrgNodeDao {

    private ListDataLayer searchDataLayer;

    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("org_id", orgId);
        args.put("node_id", nodeId);
        // The keys fill ${org_id} and ${node_id} in the detail template, whose key field is
        // node_id.
        return get(args);
    }

    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        String action = "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/nodes/actions/count";
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("org_id", orgId);
        args.put("node_id", nodeId);
        // The count endpoints go through the generic get with a result class instead of a define,
        // and only the amount from the result is returned.
        OrgNodeAmount result = get(action, args, OrgNodeAmount.class);
        return result.getNodeAmount();
    }

    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        String action = "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/count";
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("org_id", orgId);
        args.put("node_id", nodeId);
        UserAmount result = get(action, args, UserAmount.class);
        return result.getUserAmount();
    }

    @Override
    public List<OrgNode> list(long orgId, long nodeId, int count, int page) throws DaoException {
        Map<String, Object> args = new HashMap<String, Object>();
        // __count and __page sit alongside the org and node ids; the list template takes its
        // paging through ${__start} and ${__count}.
        args.put("__count", count);
        args.put("__page", page);
        args.put("org_id", orgId);
        args.put("node_id", nodeId);
        return list(args, false);
    }

    @Override
    public List<OrgNode> search(String name, long orgId, long nodeId, int count, int page) throws DaoException {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("__count", count);
        args.put("__page", page);
        args.put("org_id", orgId);
        args.put("node_id", nodeId);
        // The name is percent-encoded before it goes into the query string, so "a b" becomes
        // "a%20b" and characters such as & cannot break the URL.
        args.put("node_name", Uri.encode(name));
        return search(args, false);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        // Starts from the base detail define and adds the node URL, keys entries by node_id and
        // sets an expire of 86400, the same value the list and search defines use.
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}").withKeyField("node_id")
                .withExpire(86400);
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        return super.getDefaultListDefine()
                .withApi(
                        "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/childnodeamounts?$offset=${__start}&$limit=${__count}")
                .withKeyField("node_id").withSortField("node_id").withExpire(86400);
    }

    public ListDataLayer getSearchListDataLayer() {
        // Built once per DAO instance and reused afterwards; it starts from a fresh list define
        // with the search URL and the same key, sort field and expire as the default list.
        if (searchDataLayer == null) {
            DataSourceDefine define = newListDefine()
                    .withApi(
                            "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/actions/search?name=${node_name}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("node_id").withSortField("node_id").withExpire(86400);
            searchDataLayer = newListDataLayer(define);
        }
        return searchDataLayer;
    }

    public List<OrgNode> search(Map<String, Object> args, boolean useCache) throws DaoException {
        // Runs the generic list call against the search data layer instead of the default list
        // one.
        return list(getSearchListDataLayer(), args, useCache);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    @Override
    public void triggerSynchronize(long id) throws DaoException {
    }
}
