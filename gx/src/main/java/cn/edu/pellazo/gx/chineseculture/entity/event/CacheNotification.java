/*
 * Empty event class with no data; CachedFragment posts one after each load.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

public class CacheNotification {
}
