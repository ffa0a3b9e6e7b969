/*
 * Declares Types, a public class with no fields or methods.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

public class Types {

}
