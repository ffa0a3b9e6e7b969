// Stand-in for the JPush (Jiguang) core's logger cn.jiguang.log.Logger2: writes to android.util.Log.
package cn.jiguang.log;

import android.util.Log;

public class Logger2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
