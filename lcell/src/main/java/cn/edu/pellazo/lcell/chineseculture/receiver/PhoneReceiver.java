/*
 * Watches phone calls so that the app hears when a call ends. For any broadcast other than an
 * outgoing call, onReceive registers one static call-state listener with the TelephonyManager.
 * When the call state returns to idle, the listener posts a PhoneTag event on EventBus; the
 * ringing and off-hook states are only logged.
 */
package cn.edu.pellazo.lcell.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.entity.PhoneTag;

import org.greenrobot.eventbus.EventBus;

public class PhoneReceiver extends BroadcastReceiver {


    private Context mcontext;

    @Override

    public void onReceive(Context context, Intent intent) {
        // Kept in a field but not read anywhere else in this class.
        mcontext = context;
        System.out.println("action" + intent.getAction());
        // Outgoing calls are only logged; every other action is treated as an incoming call.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {//如果是拨打电话
            Log.e("TAG", "拨出");
        } else {//如果是来电
            Log.e("TAG", "来电");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            //第一个参数为PhoneStateListener 第二个参数为监听的通话状态事件
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        }
    }


    /**
     * Static, so every receiver instance registers the same listener object.
     */
    public static PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE://挂断
                    // Idle is the only state that produces an event; subscribers get a PhoneTag
                    // with no data.
                    EventBus.getDefault().post(new PhoneTag());
                    Log.e("TAG", "挂断");

                    break;

                case TelephonyManager.CALL_STATE_RINGING://响铃
                    Log.e("TAG", "响铃:来电号码" + incomingNumber);
                    Log.e("TAG", "响铃:======" + Thread.currentThread().getName());
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    Log.e("TAG", "接听");
                    break;
            }
        }
    };
}
