/*
 * Plays one video URL full screen and closes itself when the device has neither Wi-Fi nor mobile
 * data. onCreate reads the URL extra that newIntent stores, sets the shared preference flag
 * "cache_isplay" to true and starts full-screen playback. onDestroy sets that flag back to false.
 * A connectivity receiver is registered in onResume and unregistered in onPause, so it listens
 * only while the activity is in the foreground. onPause also releases all players.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import cn.edu.pellazo.lcell.chineseculture.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

public class VideoPlayActivity extends AppCompatActivity {

    NetWorkStateReceiver netWorkStateReceiver;
    JCVideoPlayerStandard jcVideoPlayerStandard;

    /**
     * Builds the launch intent; the URL travels under the "url" key that onCreate reads back.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onResume() {
        // The receiver is created once and reused, so each onResume registers the same instance
        // that onPause later unregisters.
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
        SPUtil.put(VideoPlayActivity.this, "cache_isplay", true);

        String url = getIntent().getStringExtra("url");

        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, url, "");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground, not only when
        // the activity is destroyed.
        JCVideoPlayer.releaseAllVideos();
        // Must pair with the register call in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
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
            System.out.println("网络状态发生变化");
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            //获取WIFI网络连接状态
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //获取移动数据连接的信息
            NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // getNetworkInfo can return null for a type the device lacks, which counts as not
            // connected.
            boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean dataConnected = dataNetworkInfo != null && dataNetworkInfo.isConnected();
            // Every case with at least one network connected sets netEnable to true. Only the case
            // with both networks down shows a toast and finishes the activity. Example: with Wi-Fi
            // off and mobile data on, the third branch runs and playback continues.
            if (wifiConnected && dataConnected) {
                Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已连接");
                JCVideoPlayerStandard.netEnable = true;
            } else if (wifiConnected && !dataConnected) {
                Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已断开");
                JCVideoPlayerStandard.netEnable = true;
            } else if (!wifiConnected && dataConnected) {
                Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已连接");
                JCVideoPlayerStandard.netEnable = true;
            } else {
                Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已断开");
                Toast.makeText(VideoPlayActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
