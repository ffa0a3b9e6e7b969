/*
 * Storage contract for the logged-in user: read it, save it, and delete by user id.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * 当前登录用户的存储
 */
public interface CurrentUserDao {
    CurrentUser get();

    void save(CurrentUser user);

    void delete(long userId);
}
