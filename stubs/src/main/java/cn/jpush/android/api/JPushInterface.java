// Stand-in for the JPush client's cn.jpush.android.api.JPushInterface. There is no push service here:
// init starts nothing, setAlias keeps the alias and reports success to the callback, stopPush marks push
// as stopped. The ACTION_*/EXTRA_* names are the broadcast actions and extras push receivers listen for.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;
    private static boolean stopped;

    public static synchronized void init(Context context) {
        stopped = false;
    }

    /**
     * The callback runs on the caller's thread before setAlias returns, where JPush delivers the
     * result later and asynchronously.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
        }
        if (callback != null) {
            callback.gotResult(b.b, alias, null);
        }
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }
}
