/*
 * Empty class that declares nothing, so only its type carries meaning.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

public class RefreshCache {

}
