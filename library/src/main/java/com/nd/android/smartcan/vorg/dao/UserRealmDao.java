/*
 * Reads a user's realm record for the current virtual organization through CacheDao, filling
 * user_id, v_org_id and realm into the detail URL template. UserDaoImpl uses it to merge realm
 * extra info into a user it has read.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

public final class UserRealmDao extends CacheDao<UserRealm> {

    public UserRealmDao() {
        super();
    }
    
    public UserRealmDao(String instanceId) {
        super(instanceId);
    }
    
    public UserRealm get(long id, String realm, boolean forceRefresh) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("user_id", id);
        filters.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        filters.put("realm", realm);
        // forceRefresh passes straight to the detail layer; the definition keys on user_id alone,
        // so realm shapes the URL but not the key.
        return get(getDefaultDetailDataLayer(), filters, forceRefresh);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/${user_id}?realm=${realm}" )
                .withKeyField("user_id")
                .withExpire(24 * 60 * 60);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }
}
