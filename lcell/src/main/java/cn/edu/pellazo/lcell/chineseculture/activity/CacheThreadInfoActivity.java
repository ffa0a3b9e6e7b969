/*
 * Lists the stored thread records for one course resource, identified by the "crId" extra, and
 * plays a tapped entry in the video player. onCreate sets the layout and then calls initView,
 * which binds views, sets up the toolbar, creates the DAO, loads the list and attaches the
 * adapter. The list field filled by getData is the same list the adapter shows and onItemClick
 * indexes by position. Callers launch the screen through startIntent, which writes the id under
 * the key initView reads.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CacheThreadInfoAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.lcell.chineseculture.service.DownLoadService;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.List;

/**
 * 文件名：CacheThreadInfoActivity
 * 功    能：下载的单个视频详情
 * 类    型：Activity
 */
public class CacheThreadInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private ThreadDAO mDao;
    private String crId;
    private List<ThreadInfo> mListThreadInfo;
    private CacheThreadInfoAdapter mAdapter;
    @BindView(R.id.threadinfo_list_lv)
    SwipeMenuListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cachethreadinfo);
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // The DAO must exist before getData runs, because getData reads through it.
        mDao = new ThreadDAOImpl(this);
        crId = getIntent().getStringExtra("crId");
        getData();
        setAdapter();
        mListView.setOnItemClickListener(this);
    }

    private void getData() {
        // Row positions in the list view match indexes in this list, so onItemClick can use the
        // click position directly.
        mListThreadInfo = mDao.getThreads(crId, 1);
    }

    private void setAdapter() {
        mAdapter = new CacheThreadInfoAdapter(this, mListThreadInfo);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Puts the id under "crId", the same key initView reads, so callers should launch through
     * here.
     */
    public static void startIntent(Context context, String courseReourcedId) {
        Intent intent = new Intent(context, CacheThreadInfoActivity.class);
        intent.putExtra("crId", courseReourcedId);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The toast appears only when the file is not on the device, Wi-Fi is off and the player's
        // Wi-Fi warning has not yet been shown; once that flag is set, playback proceeds on any network.
        if (!new File(DownLoadService.DOWNLOAD_PATH + mListThreadInfo.get(i).getTitle()).exists()
                && !JCUtils.isWifiConnected(CacheThreadInfoActivity.this) && !JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
            Toast.makeText(CacheThreadInfoActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
        } else {
            // Hands the player the download directory plus the entry's title, which is the same
            // path checked above. When the file is absent but a network is allowed, this same
            // local path is still passed on.
            startActivity(VideoPlayActivity.newIntent(CacheThreadInfoActivity.this, DownLoadService.DOWNLOAD_PATH + mListThreadInfo.get(i).getTitle()));
        }
    }
}
