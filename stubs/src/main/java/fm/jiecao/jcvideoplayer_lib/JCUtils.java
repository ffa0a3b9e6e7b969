// Stand-in for JieCaoVideoPlayer's fm.jiecao.jcvideoplayer_lib.JCUtils: whether the device is on Wi-Fi.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

import cn.jzvd.JZUtils;

public class JCUtils {

    public static boolean isWifiConnected(Context context) {
        return JZUtils.isWifiConnected(context);
    }
}
