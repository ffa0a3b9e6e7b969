// Stand-in for JieCaoVideoPlayer's fm.jiecao.jcvideoplayer_lib.JCMediaManager: gives the MediaPlayer that
// plays the JieCao players' videos (the one of cn.jzvd.JZMediaManager, which the JCVideoPlayer stand-in
// plays through).
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

import cn.jzvd.JZMediaManager;

public class JCMediaManager {

    private static JCMediaManager instance;

    public final MediaPlayer mediaPlayer = JZMediaManager.instance().mediaPlayer;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }
}
