/*
 * Opens the course audio player when the user taps a JPush notification. onReceive acts only on
 * the opened-notification action: it parses the notification's extra JSON with Gson into an entity
 * and starts the player activity with that entity's course id. registerMyReceiver registers a
 * receiver at runtime for four JPush actions, although onReceive handles only one of them. A
 * callback can be stored and read back through the setter and getter.
 */
package cn.edu.pellazo.lcell.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayAudioActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.JpushEntity;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 自定义接收器：点击通知时打开对应课程的音频播放页
 */
public class JpushCustomReceiver extends BroadcastReceiver {
    private OnReceiverMsg onReceiveMsg;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            Bundle bundle = intent.getExtras();
            // The player opens only when the extra JSON parses to an entity; a notification
            // without extra JSON, or with an extra that is not JSON, is ignored.
            String extraJson = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
            Gson gson = new Gson();
            JpushEntity jpushEntity;
            try {
                // Gson returns null for a null string, so a missing extra reaches the null check
                // below rather than the catch.
                jpushEntity = gson.fromJson(extraJson, JpushEntity.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (jpushEntity != null) {
                CoursePlayAudioActivity.start(context, jpushEntity.getCourseId());
            }
        }
    }

    /**
     * Registers the receiver that is passed in, which need not be this instance, with the given
     * context.
     */
    public void registerMyReceiver(Context context, JpushCustomReceiver jpushCustomReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Priority 1000 ranks this filter near the top for ordered broadcasts.
        intentFilter.setPriority(1000);
        intentFilter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);//收到消息接收器
        intentFilter.addAction(JPushInterface.ACTION_REGISTRATION_ID);//获取极光推送RegistrationId
        intentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);//收到通知接收器
        intentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);//通知点击事件
        // An intent matches only if every category it carries is in the filter, so this lets
        // intents whose category is the app's package name through.
        intentFilter.addCategory(context.getPackageName());
        context.registerReceiver(jpushCustomReceiver, intentFilter);
    }

    public void setOnReceiveMsg(OnReceiverMsg onReceiveMsg) {
        this.onReceiveMsg = onReceiveMsg;
    }

    public OnReceiverMsg getOnReceiveMsg() {
        return onReceiveMsg;
    }

    public interface OnReceiverMsg {
        void receiveMessage(String message);
    }
}
