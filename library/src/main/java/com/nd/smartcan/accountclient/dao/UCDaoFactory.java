/*
 * Hands out user and org-node DAOs, choosing between incremental-sync and plain cache
 * implementations. The choice is driven by two flags set through the chainable withLocal and
 * withSynchronized calls. The no-argument factory methods ask for incremental sync only when both
 * flags are true. User and org-node DAOs come first from a pluggable NewDao if one was installed
 * with setNewDao, and fall back to the built-in UcNewDao when it is null or throws. Organization
 * DAOs always bypass NewDao.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * <p>
 * DAO工厂，可获取实体类的对应的 DAO，可对默认DAO进行切换
 * <p>
 * 单例模式
 * 
 */
public final class UCDaoFactory {

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static UCDaoFactory mUCDaoFactory = null;
    /**
     * Defaults give false && true = false for the no-argument factories, so plain cache DAOs are
     * returned until withLocal(true) is called.
     */
    private boolean mLocal = false;
    private boolean mSynchronized = true;
    
    /**
     * Optional override; while null, every user and org-node DAO comes from mUcNewDao.
     */
    private NewDao mNewDao;
    private NewDao mUcNewDao = new UcNewDao();

    /**
     * 构造函数，设置为单例模式
     */
    private UCDaoFactory() {

    }

    // 静态工厂方法
    public static UCDaoFactory getInstance() {
        if (mUCDaoFactory == null) {
            mUCDaoFactory = new UCDaoFactory();
        }
        return mUCDaoFactory;
    }

    public boolean isLocal() {
        Logger.d("UCDaoFactory", "isLocal="+mLocal);
        return mLocal;
    }

    public boolean isSynchronized() {
        return mSynchronized;
    }

    public OrgNodeDao newOrgNodeDao() {
        // Example: after withLocal(true) with mSynchronized still true, this passes true and an
        // incremental DAO is built.
        return newOrgNodeDao(mLocal && mSynchronized);
    }

    /**
     * Any exception from the installed NewDao is logged and swallowed, so callers always get a DAO
     * from the fallback instead of an error.
     */
    public OrgNodeDao newOrgNodeDao(boolean incrementalSync) {
        if (mNewDao != null) {
            try {
                return mNewDao.newOrgNodeDao(incrementalSync);
            } catch (Exception e) {
                Logger.w("UCDaoFactory", "mNewDao.newOrgNodeDao:"+e.getMessage());
            }
        }
        return mUcNewDao.newOrgNodeDao(incrementalSync);
    }

    public OrganizationDao newOrganizationDao() {
        return newOrganizationDao(mLocal && mSynchronized);
    }

    /**
     * 创建OrganizationDao对象
     * @param incrementalSync true表示增量同步
     * @return
     */
    public OrganizationDao newOrganizationDao(boolean incrementalSync) {
        // Unlike the user and org-node factories, this one never consults mNewDao, so setNewDao
        // has no effect on organization DAOs.
        OrganizationDao dao = null;
        if (incrementalSync) {
            dao = new OrganizationIncrementCacheDao();
        }
        else {
            dao = new OrganizationCacheDao();
        }
        return dao;
    }

    public UserDao newUserDao() {
        return newUserDao(mLocal && mSynchronized);
    }

    /**
     * 创建UserDao对象
     * @param incrementalSync true表示增量同步
     * @return
     */
    public UserDao newUserDao(boolean incrementalSync) {
        if (mNewDao != null) {
            try {
                return mNewDao.newUserDao(incrementalSync);
            } catch (Exception e) {
                Logger.w("UCDaoFactory", "mNewDao.newUserDao:"+e.getMessage());
            }
        }
        return mUcNewDao.newUserDao(incrementalSync);
    }

    /**
     * Passing null restores the built-in UcNewDao behaviour.
     */
    public void setNewDao(NewDao newDao) {
        this.mNewDao = newDao;
    }

    /**
     * Returns this so it can be chained with withSynchronized after getInstance.
     */
    public UCDaoFactory withLocal(boolean local) {
        mLocal = local;
        return this;
    }

    public UCDaoFactory withSynchronized(boolean isSynchronized) {
        Logger.d("UCDaoFactory", "withSynchronized = "+isSynchronized);
		mSynchronized = isSynchronized;
        return this;
    }

    public interface NewDao {
        OrgNodeDao newOrgNodeDao(boolean incrementalSync);

        UserDao newUserDao(boolean incrementalSync);

    }

    /**
     * Non-static inner class: each instance is bound to the factory that created it, here the
     * singleton.
     */
    public class UcNewDao implements NewDao {

        @Override
        public OrgNodeDao newOrgNodeDao(boolean incrementalSync) {
            OrgNodeDao dao = null;
            if (incrementalSync) {
                dao = new OrgNodeIncrementCacheDao();
            }
            else {
                dao = new OrgNodeCacheDao();
            }
            return dao;
        }

        @Override
        public UserDao newUserDao(boolean incrementalSync) {
            UserDao dao;
            if (incrementalSync) {
                dao = new UserIncrementCacheDao();
            }
            else {
                dao = new UserCacheDao();
            }
            return dao;
        }

    }
}
