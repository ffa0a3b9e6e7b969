/*
 * Holds an organization's id and name and starts or checks synchronization of its nodes and users.
 * The local flag chooses the data layer the factory returns for synchronizing. The synchronization
 * check always queries the incremental cache daos, passing the id as the org_id parameter.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.OrgNodeIncrementCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserIncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组织（机构）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Organization implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("org_id")
    private long orgId;
    @JsonProperty("org_name")
    private String orgName;
    /**
     * 为true时组织的用户与节点按本地（增量同步）的数据层读取
     */
    @JsonIgnore
    private boolean local;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * 组织的用户与节点是否都已同步到本地
     */
    public boolean hadSynchronize() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("org_id", orgId);
        // Both must report synchronized; && skips the node check when users are not synchronized.
        return new UserIncrementCacheDao().hadSynchronize(params)
                && new OrgNodeIncrementCacheDao().hadSynchronize(params);
    }

    /**
     * 同步组织的用户与节点
     */
    public void triggerSynchronize() throws DaoException {
        // Nodes synchronize before users; if node synchronization throws, user synchronization
        // never starts.
        UCDaoFactory.getInstance().newOrgNodeDao(local).triggerSynchronize(orgId);
        UCDaoFactory.getInstance().newUserDao(local).triggerSynchronize(orgId);
    }
}
