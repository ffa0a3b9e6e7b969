/*
 * Reports whether the device has a connected network.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @describe 网络状态工具类
 */
public class NetUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and a network that is
        // still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
