// Stand-in for the JPush client's internal cn.jpush.android.api.b: result codes handed to a
// TagAliasCallback.
package cn.jpush.android.api;

public class b {

    /** success */
    public static final int b = 0;
}
