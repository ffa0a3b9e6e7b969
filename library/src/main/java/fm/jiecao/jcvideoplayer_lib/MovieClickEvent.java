/*
 * Data-free event class; receivers tell it apart by type alone.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：EventBus  电影被点击
 */

public class MovieClickEvent {
    public MovieClickEvent() {
    }
}
