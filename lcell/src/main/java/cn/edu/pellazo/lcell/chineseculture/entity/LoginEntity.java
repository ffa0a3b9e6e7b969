/*
 * Read-only wrapper around the platform User returned by a login.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 第三方（SLP）登录的结果：平台上的用户
 */
public class LoginEntity {

    private User user;

    public User getUser() {
        return user;
    }
}
