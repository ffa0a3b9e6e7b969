/*
 * Fetches one user's realm-specific record through the cache framework's detail data layer. get
 * puts user_id and realm into the parameter map that fills the detail API template.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

public final class UserRealmCacheDao extends CacheDao<UserRealm> {
    public UserRealmCacheDao() {
        super();
    }

    public UserRealmCacheDao(String gatewayName) {
        super(gatewayName);
    }

    public UserRealm get(long userId, String realm, boolean fromCache) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("realm", realm);

        // fromCache is passed on to the base class, which uses it to choose between cached and
        // fresh data.
        return get(getDefaultDetailDataLayer(), params, fromCache);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(86400);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }
}
