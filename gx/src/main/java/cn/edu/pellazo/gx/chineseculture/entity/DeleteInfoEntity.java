package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 删除老师个人信息使用的Bean
 */
public class DeleteInfoEntity {
}
