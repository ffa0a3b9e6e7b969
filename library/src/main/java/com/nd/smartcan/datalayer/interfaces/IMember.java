/*
 * Identity of the signed-in member: an id, a login flag and a memberSeq value.
 */
package com.nd.smartcan.datalayer.interfaces;

/**
 * 当前成员（登录用户）
 */
public interface IMember {
    String getId();

    boolean isLogin();

    String memberSeq();
}
