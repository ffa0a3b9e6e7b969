/*
 * Plays the URL given in the "url" extra in the player library's fullscreen mode and watches
 * connectivity while on screen. The receiver is registered in onResume and unregistered in
 * onPause, so these two calls must stay paired. onPause also releases every player, so leaving the
 * screen stops playback. The shared-preference flag "cache_isplay" is true from onCreate until
 * onDestroy.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

/**
 * 全屏播放一个已下载的视频；Wi-Fi 与移动网络都断开时关闭
 */
public class VideoPlayActivity extends BaseActivity {

    NetWorkStateReceiver netWorkStateReceiver;
    JCVideoPlayerStandard jcVideoPlayerStandard;

    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onResume() {
        // One receiver instance is reused across resumes. Only the filter is rebuilt each time.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // 播放期间为 true，onDestroy 时置回 false
        SPUtil.put(VideoPlayActivity.this, "cache_isplay", true);

        String url = getIntent().getStringExtra("url");

        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        // If the extra is missing, url is null and is passed on as is. The title argument is left
        // empty.
        JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, url, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        // This must stay in onPause. onResume registers the receiver again on every resume, so
        // skipping it here would register the receiver twice.
        unregisterReceiver(netWorkStateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPUtil.put(VideoPlayActivity.this, "cache_isplay", false);
    }

    private class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取WIFI网络连接状态
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //获取移动数据连接的信息
            NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null for a network type, so each result is checked before
            // isConnected.
            boolean wifi = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean data = dataNetworkInfo != null && dataNetworkInfo.isConnected();
            // One connected network is enough to set the library's static netEnable flag. Only
            // when both are down does the screen show a toast and finish.
            if (wifi || data) {
                Log.d("NetWorkStateReceiver", "wifi=" + wifi + " data=" + data);
                JCVideoPlayerStandard.netEnable = true;
            } else {
                Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已断开");
                Toast.makeText(VideoPlayActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
