/*
 * Serializable holder for one package-private int tag, with no accessors.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class AdapterTest implements Serializable {
    int tag;
}
