/*
 * Opens the course player in audio mode and relays playback commands to it by broadcast. start
 * marks the Intent with isAudio so the shared player takes its audio path.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 音频课程的播放界面：CoursePlayActivity 的音频模式（isAudio）。
 * sendMsg 把后台音频（AudioPlayService）的播放状态发给正在显示这门课程的播放界面。
 */
@Deprecated
public class CoursePlayAudioActivity extends CoursePlayActivity {

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CoursePlayAudioActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isAudio", true);
        context.startActivity(intent);
    }

    /**
     * @param action AudioPlayService.CMD_CHANGE_STATUS_PLAY / PAUSE / STOP
     */
    public static void sendMsg(Context context, String courseId, String action) {
        // The command string becomes the broadcast action, so receivers match on it, and the
        // course id travels under the receiver's own extra key.
        Intent intent = new Intent(action);
        intent.putExtra(PlayReceiver.EXTRA_COURSE_ID, courseId);
        context.sendBroadcast(intent);
    }
}
