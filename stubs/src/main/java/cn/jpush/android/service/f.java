// Stand-in for the JPush client's internal cn.jpush.android.service.f: the pending alias/tags requests
// (cn.jpush.android.api.a) by sequence number, which TagAliasReceiver looks up and removes. No push
// service runs here to send requests, so none is ever pending (JPushInterface.setAlias answers at once).
package cn.jpush.android.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    private final Map<Long, cn.jpush.android.api.a> pending = new HashMap<>();

    public static f a() {
        return INSTANCE;
    }

    /** number of pending requests */
    public synchronized long b() {
        return pending.size();
    }

    public synchronized cn.jpush.android.api.a a(long sequence) {
        return pending.get(sequence);
    }

    public synchronized void b(long sequence) {
        pending.remove(sequence);
    }

    /** called when a result has been handled; this stand-in runs no service to stop */
    public void b(Context context) {
    }
}
