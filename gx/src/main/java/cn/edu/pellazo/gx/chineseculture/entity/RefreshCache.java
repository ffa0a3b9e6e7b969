package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 提交更改信息 有写入缓存需要刷新的
 */
public class RefreshCache {
}
