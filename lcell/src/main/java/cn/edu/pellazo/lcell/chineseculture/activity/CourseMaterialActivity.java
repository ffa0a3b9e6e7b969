/*
 * Lists a course's downloadable materials below an optional HTML recommendation, starts downloads
 * and redraws when they finish. A ResourceFile posted on the default EventBus reaches
 * onDownloadMaterial, which builds the URL and target path and passes them to DownloadFileService.
 * That service's completion broadcast makes the list redraw. onCreate registers both listeners and
 * onDestroy removes them, so events are handled only while the activity exists.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.BuildConfig;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseMaterialAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.entity.ResourceFile;
import cn.edu.pellazo.lcell.chineseculture.entity.ResourceFilePage;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.service.DownloadFileService;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课程的拓展材料：推荐阅读和资料列表。点击下载的资料保存在 Guoxue/Download/&lt;用户 id&gt;/&lt;课程名&gt;/ 下，
 * “我的资源”里可以查看。
 */
public class CourseMaterialActivity extends BaseMusicIconActivity {

    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RECOMMEND = "recommend";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_recommend)
    TextView mRecommendTv;
    @BindView(R.id.lv_material)
    ListView mListView;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    private String mCourseId;
    /**
     * The download folder for this course, built once in onCreate from the user id and the title.
     * Both the adapter and the download paths use it, so it must be set before loadData runs.
     */
    private String mSavePath;
    private CourseMaterialAdapter mAdapter;

    /**
     * mAdapter stays null until onResponse creates it. onFailure never creates it, so after a
     * network error completion broadcasts are ignored.
     */
    private BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 下载完成后刷新“已下载”标记
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public static void start(Activity activity, String courseId, String title, String recommend) {
        Intent intent = new Intent(activity, CourseMaterialActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_RECOMMEND, recommend);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_material;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        registerReceiver(mCompleteReceiver, new IntentFilter(DownloadFileService.ACTION_COMPLETE));
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        mTitleTv.setText(title);
        String recommend = getIntent().getStringExtra(EXTRA_RECOMMEND);
        // An empty or missing recommendation hides the text view rather than leaving a blank area.
        if (TextUtils.isEmpty(recommend)) {
            mRecommendTv.setVisibility(View.GONE);
        } else {
            mRecommendTv.setText(Html.fromHtml(recommend));
        }
        // 未登录时存在 Public 下
        String userId = Utils.getUserId(this);
        // The title becomes a folder name. For user 42 and a course titled A, the argument is
        // Download/42/A, with the platform separator between the parts.
        mSavePath = FileUtil.getMyDefaultCacheabsolute_dir("Download" + File.separator
                + (TextUtils.isEmpty(userId) ? "Public" : userId) + File.separator + title);
        mEmptyView.setEmpty(R.drawable.ic_empty, getString(R.string.toast_no_resource));
        // setEmptyView makes the ListView show mEmptyView whenever its adapter is missing or
        // empty, so the code never switches visibility by hand.
        mListView.setEmptyView(mEmptyView);
        loadData();
    }

    private void loadData() {
        ServiceGenerator.createService(CourseService.class, this).getResourceFiles(mCourseId)
                .enqueue(new Callback<ResourceFilePage>() {
                    @Override
                    public void onResponse(Call<ResourceFilePage> call, Response<ResourceFilePage> response) {
                        List<ResourceFile> files = new ArrayList<>();
                        if (response.isSuccessful() && response.body() != null && response.body().getContent() != null) {
                            files.addAll(response.body().getContent());
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_material_load_failure));
                        }
                        // A new adapter is made on every response instead of refilling the old
                        // one. After a failed or empty response it wraps an empty list, so the
                        // empty view appears along with the toast.
                        mAdapter = new CourseMaterialAdapter(CourseMaterialActivity.this, mSavePath, files);
                        mListView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFailure(Call<ResourceFilePage> call, Throwable t) {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_material_load_failure));
                    }
                });
    }

    /**
     * 列表中点击了“下载”的资料
     */
    @Subscribe
    public void onDownloadMaterial(ResourceFile resourceFile) {
        // Without storage permission the request is dropped after asking for it, so the user must
        // tap download again once permission is granted.
        if (!PermissionUtil.hasStoragePermission(this)) {
            PermissionUtil.getStoragePermissions(this);
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // For example, with course id c1 and resource id r9 the URL is the configured server base
        // followed by kg/c1/resources/r9/download?download=true.
        urls.add(Config.server(BuildConfig.API_BASE_URL) + "kg/" + mCourseId + "/resources/"
                + resourceFile.getId() + "/download?download=true");
        // The path is mSavePath followed directly by the file name. The two one-item lists stay
        // index-aligned, which is how DownloadFileService.start pairs URLs with paths.
        paths.add(mSavePath + resourceFile.getName());
        DownloadFileService.start(this, urls, paths);
        ToastUtil.getInstance().showToast(getString(R.string.toast_material_downloading));
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate; skipping either would leave the destroyed
        // activity reachable from the receiver or from EventBus.
        unregisterReceiver(mCompleteReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
