/*
 * Cache dao for organizations that implements OrganizationDao and returns null as its resource
 * URI.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.dao.CacheDao;

/**
 * 组织的缓存Dao
 */
public final class OrganizationCacheDao extends CacheDao<Organization> implements OrganizationDao {

    @Override
    protected String getResourceUri() {
        return null;
    }
}
