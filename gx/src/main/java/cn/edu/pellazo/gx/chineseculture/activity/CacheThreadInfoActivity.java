/*
 * Shows the cached files for one crId and plays the one tapped. In onCreate the layout is set,
 * views are bound and crId is read from the intent. The entries are then loaded through
 * ThreadDAOImpl and put into a CacheThreadInfoAdapter. The activity itself handles item clicks.
 * Each entry's file path is DownLoadService.DOWNLOAD_PATH plus its title. It is used both for the
 * existence check and for starting VideoPlayActivity.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CacheThreadInfoAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.gx.chineseculture.service.DownLoadService;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.List;

/**
 *  缓存的文件信息列表界面
 */
public class CacheThreadInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ThreadDAO mDao;
    private CacheThreadInfoAdapter mAdapter;
    private List<ThreadInfo> mListThreadInfo;
    private String crId;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.threadinfo_list_lv)
    SwipeMenuListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds views.
        setContentView(R.layout.activity_cachethreadinfo);

        initView();
    }

    private void initView() {
        ButterKnife.bind(this);

        // Clears the toolbar text before it becomes the action bar.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mDao = new ThreadDAOImpl(this);

        // Set by startIntent; null if the activity is launched without that extra.
        crId = getIntent().getStringExtra("crId");
        getData();
        setAdapter();
        mListView.setOnItemClickListener(this);
    }

    private void getData() {
        // Loaded once in onCreate; the adapter gets this same list, so click positions index it
        // directly.
        mListThreadInfo = mDao.getThreads(crId, 1);
    }

    private void setAdapter() {
        mAdapter = new CacheThreadInfoAdapter(this, mListThreadInfo);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Entry point that passes the crId the list is filtered by.
     */
    public static void startIntent(Context context, String crId) {
        Intent intent = new Intent(context, CacheThreadInfoActivity.class);
        intent.putExtra("crId", crId);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Playback is refused only when the file is not on the device, Wi-Fi is off and the Wi-Fi
        // warning dialog has never been shown; otherwise the file plays.
        if (!new File(DownLoadService.DOWNLOAD_PATH + mListThreadInfo.get(position).getTitle()).exists()
                && !JCUtils.isWifiConnected(this) && !JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
            // Only reached in the refused case described above.
            Toast.makeText(CacheThreadInfoActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
        } else {
            // Builds the same path that was checked for existence and hands it to the player.
            startActivity(VideoPlayActivity.newIntent(this, DownLoadService.DOWNLOAD_PATH + mListThreadInfo.get(position).getTitle()));
        }

    }
}
