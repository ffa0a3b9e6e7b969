/*
 * Serializable holder of four private strings; the class declares no accessors for them.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 用于存放缓存数据的Bean
 */
public class CacheEntity implements Serializable {
    private String iv1;
    private String tv1;
    private String tv2;
    private String tv3;
}
