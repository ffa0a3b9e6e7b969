// Stand-in for the JPush client's internal logger cn.jpush.android.d.f: writes to android.util.Log.
package cn.jpush.android.d;

import android.util.Log;

public class f {

    public static void c(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(String tag, String msg, Exception e) {
        Log.w(tag, msg, e);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void j(String tag, String msg) {
        Log.e(tag, msg);
    }
}
