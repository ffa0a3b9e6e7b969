/*
 * Turns playback-control broadcasts into MusicService commands. Only intents with one fixed action
 * are handled. The string extra under EXTRA picks one of five commands, and each command is passed
 * to MusicService.startCommand as its own action string.
 */
package cn.edu.pellazo.gx.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.service.MusicService;

/**
 * 播放控制指令，转发给 MusicService
 */
public class MusicActionReceiver extends BroadcastReceiver {
    private static final String TAG = MusicActionReceiver.class.getSimpleName();

    /**
     * Key of the string extra that selects the command.
     */
    public static final String EXTRA = "extra";
    /**
     * The command values begin with a space, and the switch below compares exact strings, so
     * senders must pass these constants rather than retyping the text.
     */
    public static final String EXTRA_PLAY = " extra.play";
    public static final String EXTRA_PAUSE = " extra.pause";
    public static final String EXTRA_NEXT = " extra.next";
    public static final String EXTRA_PRE = " extra.pre";
    public static final String EXTRA_CLOSE = " extra.close";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Senders must set exactly this action string; intents with any other action are ignored.
        String action = "cn.edu.pellazo.gx.chineseculture.action.msg";
        if (TextUtils.equals(intent.getAction(), action)) {
            String extra = intent.getStringExtra(EXTRA);
            // An extra that matches none of the five constants falls through the switch, and no
            // command is sent.
            switch (extra) {
                case EXTRA_PRE:
                    Log.i(TAG, "onReceive: EXTRA_PRE");
                    // Each case maps one extra value to one service action string, for example
                    // EXTRA_PRE to the previous command and EXTRA_CLOSE to the close command.
                    MusicService.startCommand(context, "cn.edu.pellazo.gx.chineseculture.action.previous");
                    break;
                case EXTRA_NEXT:
                    Log.i(TAG, "onReceive: EXTRA_NEXT");
                    MusicService.startCommand(context, "cn.edu.pellazo.gx.chineseculture.action.next");
                    break;
                case EXTRA_PAUSE:
                    Log.i(TAG, "onReceive: EXTRA_PAUSE");
                    MusicService.startCommand(context, "cn.edu.pellazo.gx.chineseculture.action.pause");
                    break;
                case EXTRA_PLAY:
                    Log.i(TAG, "onReceive: EXTRA_PLAY");
                    MusicService.startCommand(context, "cn.edu.pellazo.gx.chineseculture.action.play");
                    break;
                case EXTRA_CLOSE:
                    MusicService.startCommand(context, "cn.edu.pellazo.gx.chineseculture.action.close");
                    Log.i(TAG, "onReceive: EXTRA_CLOSE");
                    break;
            }
        }

    }

}
