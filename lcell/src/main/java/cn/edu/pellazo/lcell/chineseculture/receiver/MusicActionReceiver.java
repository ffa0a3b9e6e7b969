/*
 * Turns media-control broadcasts into playback commands: for the single custom msg action it reads
 * a string extra and starts the music service with the matching play, pause, next, previous or
 * close command.
 */
package cn.edu.pellazo.lcell.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.edu.pellazo.lcell.chineseculture.service.MusicService;

public class MusicActionReceiver extends BroadcastReceiver {

    /**
     * Key under which the sender puts one of the EXTRA_ values below, which are matched exactly,
     * leading space included.
     */
    public static final String EXTRA = "extra";
    public static final String EXTRA_PLAY = " extra.play";//播放
    public static final String EXTRA_NEXT = " extra.next";//下一曲
    public static final String EXTRA_PRE = " extra.pre";//上一曲
    public static final String EXTRA_CLOSE = " extra.close";//关闭音频播放
    public static final String EXTRA_PAUSE = " extra.pause";

    private static final String TAG = MusicActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (TextUtils.equals(intent.getAction(), "cn.edu.pellazo.lcell.chineseculture.action.msg")) {
            String extra = intent.getStringExtra(EXTRA);
            // An extra that matches none of the five constants starts no command.
            switch (extra) {
                case EXTRA_PLAY:
                    MusicService.startCommand(context, "cn.edu.pellazo.lcell.chineseculture.action.play");
                    break;
                case EXTRA_PAUSE:
                    MusicService.startCommand(context, "cn.edu.pellazo.lcell.chineseculture.action.pause");
                    break;
                case EXTRA_NEXT:
                    MusicService.startCommand(context, "cn.edu.pellazo.lcell.chineseculture.action.next");
                    break;
                case EXTRA_PRE:
                    MusicService.startCommand(context, "cn.edu.pellazo.lcell.chineseculture.action.previous");
                    break;
                case EXTRA_CLOSE:
                    MusicService.startCommand(context, "cn.edu.pellazo.lcell.chineseculture.action.close");
                    break;
            }
        }
    }

}
