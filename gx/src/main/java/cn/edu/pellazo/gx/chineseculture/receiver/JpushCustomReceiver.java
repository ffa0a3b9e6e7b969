/*
 * Handles push-notification broadcasts and opens the matching course when the user taps a
 * notification. onReceive acts only on the notification-opened action: it reads the push extra,
 * parses it as JSON into JpushEntity and starts CoursePlayActivity with that entity's course id.
 * registerMyReceiver registers a receiver at runtime for four push actions.
 */
package cn.edu.pellazo.gx.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.entity.event.JpushEntity;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JpushCustomReceiver extends BroadcastReceiver {

	private	OnReceiverMsg onReceiveMsg;

	/**
	 * Callback type that takes a received message as a plain string.
	 */
	public interface OnReceiverMsg{
		void receiveMessage(String message);
	}

	/**
	 * 点击推送通知后打开对应课程
	 *
	 * @param context 应用程序上下文
	 * @param intent 携带内容的Intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The filter in registerMyReceiver also admits message-received, registration-id and
		// notification-received broadcasts, but they match no branch here and are dropped.
		if(intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)){
			Bundle bundle = intent.getExtras();
			String extra = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
			// The extra is parsed as JSON into JpushEntity; a missing or unparsable extra is
			// ignored, one without a course id reaches start() unchecked.
			JpushEntity jpushEntity;
			try {
				jpushEntity = new Gson().fromJson(extra, JpushEntity.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (jpushEntity == null) {
				return;
			}
					CoursePlayActivity.start(context, jpushEntity.getCourseId(), 0, true);
		}
	}

	/**
	 * 注册推送广播接收
	 *
	 * @param context 应用程序上下文
	 * @param jpushCustomReceiver 广播接受
	 */
	public void registerMyReceiver(Context context,JpushCustomReceiver jpushCustomReceiver){
		// The receiver passed in is the one registered, so the caller decides which instance gets
		// the broadcasts and must unregister that same instance.
		IntentFilter filter = new IntentFilter();
		// Priority only changes delivery order for ordered broadcasts; it does not filter
		// anything.
		filter.setPriority( IntentFilter.SYSTEM_HIGH_PRIORITY );
		filter.addAction( JPushInterface.ACTION_MESSAGE_RECEIVED );
		filter.addAction( JPushInterface.ACTION_REGISTRATION_ID );
		filter.addAction( JPushInterface.ACTION_NOTIFICATION_RECEIVED );
		filter.addAction( JPushInterface.ACTION_NOTIFICATION_OPENED );
		// The package-name category lets intents tagged with this app's package match the filter.
		filter.addCategory( context.getPackageName() );
		context.registerReceiver(jpushCustomReceiver, filter);
	}

	public void setOnReceiveMsg(OnReceiverMsg onReceiveMsg){
		this.onReceiveMsg = onReceiveMsg;
	}

	public OnReceiverMsg getOnReceiveMsg(){
		return onReceiveMsg;
	}

}
