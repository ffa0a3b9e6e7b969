/*
 * Holds the custom permission name as a string constant for code that refers to it.
 */
package cn.edu.pellazo.lcell.chineseculture;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.edu.pellazo.lcell.chineseculture.permission.JPUSH_MESSAGE";
    }
}
