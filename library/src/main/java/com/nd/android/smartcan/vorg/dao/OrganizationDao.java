/*
 * Reads organizations within the current virtual organization through CacheDao: one organization
 * by id, a page of its child organizations, and a name search across the whole virtual
 * organization. Each public method builds a filter map whose keys fill the ${...} placeholders of
 * the matching URL template, taking the virtual organization id from VORGManager at call time. The
 * search runs on a third list layer, built lazily and kept in a field, alongside the default
 * detail and list definitions.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrganizationDao extends CacheDao<Organization> {

	public Organization get(long id) throws DaoException {
	    Map<String, Object> filter = new HashMap<String, Object>();
	    filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
	    // org_id fills the path and is also the detail key field, so a cached organization is
	    // found by it.
	    filter.put("org_id", id);
	    return get(filter);
	}

	@Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}" )
                .withKeyField("org_id")
                .withExpire(24 * 60 * 60);
    }

	@Override
	protected DataSourceDefine getDefaultListDefine() {
	    // Child organizations are paged with $offset and $limit and sorted by org_id.
	    return super.getDefaultListDefine()
	    		.withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/childorgs?$offset=${__start}&$limit=${__count}")
	    		.withKeyField("org_id").withSortField("org_id")
	    		.withExpire(24 * 60 * 60);
	}
	
	public List<Organization> getSubOrganizations(long id, int count, int page) throws DaoException {
        Map<String, Object> filter = new HashMap<String, Object>();
	    // count is the page size; the page number is passed under __page rather than as an offset.
	    filter.put("__count", count);
	    filter.put("__page", page);
	    filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
	    filter.put("org_id", id);
	    return list(filter, false);
	}
	
	public List<Organization> searchSubOrganizations(String name, int count, int page) throws DaoException {
        Map<String, Object> filter = new HashMap<String, Object>();
	    filter.put("__count", count);
	    filter.put("__page", page);
	    filter.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
	    // The name goes into the query string, hence the encoding; a null name makes
	    // URLEncoder.encode throw NullPointerException. No org_id is set, so the search spans the
	    // virtual organization.
	    filter.put("org_name", URLEncoder.encode(name));
	    // Uses the search layer so the actions/search template is used instead of the childorgs
	    // one.
	    return list(getOrganizationSearchListDataLayer(), filter, false);
	}
	
	@Override
    protected String getResourceUri() {
	    return null;
    }

	private ListDataLayer organizationSearchLayer;
    public ListDataLayer getOrganizationSearchListDataLayer() {
        // Created on first use and reused by later searches.
        if (organizationSearchLayer == null) {
            organizationSearchLayer = newListDataLayer(newListDefine()
                    .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/actions/search?name=${org_name}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("org_id")
                    .withSortField("org_id")
                    .withExpire(24 * 60 * 60));
        }
        return organizationSearchLayer;
    }
}
