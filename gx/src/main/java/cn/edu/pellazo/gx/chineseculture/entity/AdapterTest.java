/*
 * Serializable holder of one package-visible int tag with no accessors.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 测试Adapter用的Bean
 */
public class AdapterTest implements Serializable {
    int tag;
}
