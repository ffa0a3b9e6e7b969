/*
 * Incremental-sync cache dao for organizations that implements OrganizationDao and adds only a
 * null resource URI to its base class.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.dao.IncrementCacheDao;

/**
 * 组织的增量同步缓存Dao
 */
public final class OrganizationIncrementCacheDao extends IncrementCacheDao<Organization> implements OrganizationDao {

    @Override
    protected String getResourceUri() {
        return null;
    }
}
