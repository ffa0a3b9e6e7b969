/*
 * Supplies the virtual-organization DAO implementations to UCDaoFactory, returning a new instance
 * on each call and ignoring isCacheMode.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserDao;

public class VORGDaoFactory implements UCDaoFactory.NewDao {
    @Override
    public OrgNodeDao newOrgNodeDao(boolean isCacheMode) {
        return new OrgNodeDaoImpl();
    }

    @Override
    public UserDao newUserDao(boolean isCacheMode) {
        return new UserDaoImpl();
    }
}
