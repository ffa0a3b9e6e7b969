// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZMediaManager: the one android.media.MediaPlayer of the
// process (created once, reset between videos) and the player view whose video it plays; its events go
// to that player.
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.util.Map;

public class JZMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static JZMediaManager instance;

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** whose video is loaded, null when none */
    JZVideoPlayer player;

    private JZMediaManager() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public static synchronized JZMediaManager instance() {
        if (instance == null) {
            instance = new JZMediaManager();
        }
        return instance;
    }

    static synchronized boolean exists() {
        return instance != null;
    }

    /** Loads the url (a local path, or a network address fetched with the headers) for the player, asynchronously. */
    void prepare(JZVideoPlayer player, Context context, String url, Map<String, String> headers) {
        // Resetting and setting the source run on the calling thread here, where
        // JiaoZiVideoPlayer's JZMediaManager hands preparing and releasing to a background handler
        // thread.
        this.player = player;
        mediaPlayer.reset();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            player.onMediaError(e.toString());
        }
    }

    void release() {
        player = null;
        mediaPlayer.reset();
    }

    void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (player != null) {
            player.onMediaPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player != null) {
            player.onMediaCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player != null) {
            player.onMediaError("what " + what + ", extra " + extra);
        }
        return true;
    }
}
