/*
 * Data access contract for organization nodes: fetch one node, count subnodes and users, page
 * through children, search by name, and start synchronization for an organization. Every method is
 * keyed by org and node ids and can fail with DaoException.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 组织节点数据访问
 */
public interface OrgNodeDao {
    OrgNode get(long orgId, long nodeId) throws DaoException;

    long getSubNodeAmount(long orgId, long nodeId) throws DaoException;

    long getUserAmount(long orgId, long nodeId) throws DaoException;

    List<OrgNode> list(long orgId, long nodeId, int count, int page) throws DaoException;

    List<OrgNode> search(String name, long orgId, long nodeId, int count, int page) throws DaoException;

    void triggerSynchronize(long orgId) throws DaoException;
}
