/*
 * Data-free video start event; receivers tell it apart by type alone.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：EventBus  电影播放监听
 */

public class VideoStartEvent{

    public VideoStartEvent() {
    }
}
