/*
 * Watches phone activity so that other code can react when a call ends. Outgoing-call broadcasts
 * are only logged. Any other broadcast registers the shared static listener with TelephonyManager
 * for call-state changes. When the state becomes idle, the listener posts a PhoneTag event on
 * EventBus.
 */
package cn.edu.pellazo.gx.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.entity.PhoneTag;

import org.greenrobot.eventbus.EventBus;

public class PhoneReceiver extends BroadcastReceiver {

    private Context mcontext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mcontext = context;

        System.out.println("action" + intent.getAction());
        // Any action other than a new outgoing call is treated as an incoming call and starts
        // call-state listening.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            Log.e("TAG", "拨出");
        } else {
            Log.e("TAG", "来电");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统服务
            //监听电话状态
            //电话状态包括:响铃，通话，挂断
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * One static listener serves every receiver instance, so each listen call registers this same
     * object.
     */
    public static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // The idle state is the only one that notifies other code, through the PhoneTag
                // event; ringing and off-hook only log.
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断
                    EventBus.getDefault().post(new PhoneTag());
                    Log.e("TAG", "挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听
                    Log.e("TAG", "接听");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //响铃
                    Log.e("TAG", "响铃:来电号码" + incomingNumber);
                    Log.e("TAG", "响铃:======" + Thread.currentThread().getName());

                    break;
            }
        }
    };
}
