package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 第三方登录的结果
 */
public class LoginEntity {

}
