/*
 * Callback interface with one refresh method taking no arguments, returning nothing.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：刷新回调
 */

public interface GxMemorySkipListener {
    void refresh();
}
