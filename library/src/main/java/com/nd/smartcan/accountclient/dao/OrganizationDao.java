package com.nd.smartcan.accountclient.dao;

/**
 * 组织数据访问
 */
public interface OrganizationDao {
}
