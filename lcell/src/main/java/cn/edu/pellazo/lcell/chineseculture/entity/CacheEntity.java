/*
 * Serializable holder of four private String fields, with no accessors declared.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class CacheEntity implements Serializable {
    private String tv1;
    private String tv2;
    private String tv3;
    private String iv1;

}
