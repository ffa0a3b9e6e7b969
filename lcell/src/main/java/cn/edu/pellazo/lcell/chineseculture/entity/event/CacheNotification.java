package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 缓存通知
 */

public class CacheNotification {
}
