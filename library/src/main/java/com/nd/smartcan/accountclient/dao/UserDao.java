/*
 * Data access contract for users: fetch by id and realm, optionally from cache; batch-fetch by
 * ids; page through the users of an organization or node; search by keyword, optionally limited to
 * an org, a node and given fields; change a user's current node; and start synchronization for an
 * organization.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 用户数据访问
 */
public interface UserDao {
    User get(long userId, String realm) throws DaoException;

    User get(long userId, String realm, boolean fromCache) throws DaoException;

    List<User> getUserInfo(long[] userIds, String realm) throws DaoException;

    List<User> list(long orgId, long nodeId, int pageSize, int pageNumber) throws DaoException;

    List<User> listAll(long orgId, int pageSize, int pageNumber, boolean fromCache) throws DaoException;

    List<User> search(String keyword, int pageSize, int pageNumber) throws DaoException;

    List<User> search(String keyword, long orgId, long nodeId, int pageSize, int pageNumber) throws DaoException;

    List<User> search(String keyword, String searchFields, long orgId, long nodeId, int pageSize, int pageNumber)
            throws DaoException;

    User setCurrentNode(long orgId, long oldNodeId, long newNodeId) throws DaoException;

    void triggerSynchronize(long orgId) throws DaoException;
}
