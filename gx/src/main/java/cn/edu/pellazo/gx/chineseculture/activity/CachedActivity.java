/*
 * Lists the chapters of one course that the current user has finished downloading, read from
 * Realm, and lets the user play or delete them. The start method passes the course id and name as
 * extras. onCreate binds the views, shows the name as the title, attaches a CachedAdapter and
 * loads the matching records. Outside edit mode, tapping a row checks the network and may ask for
 * confirmation before opening CourseDetailActivity. In edit mode the bar offers select-all and
 * delete, which removes the selected records and their local folders, reloads the list and leaves
 * edit mode.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CachedAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.dialog.CustomNetworkDialog;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Description  ：缓存界面
 */
public class CachedActivity extends BaseMusicIconActivity {
    /**
     * The name extra is read in initView and the id extra in loadData.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_COURSE_NAME = "course_name";

    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_edit) TextView mTvEdit;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.lv_cached) ListView mListView;
    @BindView(R.id.ll_edit_bar) LinearLayout mLlEdit;
    @BindView(R.id.empty_view) CustomEmptyView mEmptyView;
    @BindView(R.id.tv_choice) TextView mChoiceTv;

    private String courseId;
    /**
     * Flipped only by edit(). While it is true, row taps do not start playback.
     */
    private boolean isEdit = false;
    private boolean isSelectAll = false;
    private CachedAdapter mAdapter;

    /**
     * Either argument may be null. The title and the Realm query then simply use null.
     */
    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, CachedActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cached;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initView, which dereferences mToolbar, mTvTitle and
        // mEmptyView.
        ButterKnife.bind(this);
        initView();

        // The adapter must exist before loadData runs, because loadData calls mAdapter.clear().
        mAdapter = new CachedAdapter( this, this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!isEdit) {
                    if (!Utils.isNetworkAvailable(CachedActivity.this)) {
                        CustomNetworkDialog.start(CachedActivity.this);
                        return; // 判断网络，没网不让播放
                    }
                    //如果不是wifi环境，提示
                    if (!Utils.isWifi(CachedActivity.this)) {
                        boolean isPlay = (Boolean) SPUtil.get(CachedActivity.this, "network_play", true);
                        if (isPlay) {
                            AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    // The item is looked up by position only when the user
                                    // confirms, not when the row is tapped.
                                    CourseChapter item = mAdapter.getItem(position);
                                    item.getCourse().getCourseTypeId();
                                    CourseDetailActivity.start(CachedActivity.this, null, item.getCourseId(), item.getContentBean().getId());
                                }
                            }, null, "当前为移动网络，确认播放？");
                        } else {
                            AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    SettingActivity.startIntent(CachedActivity.this);
                                }
                            }, null, "当前为非WiFi环境，是否使用流量播放");
                        }
                    } else {
                        // On WiFi the chapter opens directly, with no dialog.
                        CourseChapter item = mAdapter.getItem(position);
                        item.getCourse().getCourseTypeId();
                        CourseDetailActivity.start(CachedActivity.this, null, item.getCourseId(), item.getContentBean().getId());
                    }
                }
            }
        });

        loadData();
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        String courseTitle = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        mTvTitle.setText(courseTitle);

        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无数据");
    }

    private void loadData() {
        // Kept in a field because delete() filters by the same course id.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);

        Realm realm = Realm.getDefaultInstance();
        // Filters by current user, course and downType TYPE_SUCCESS, so only completed downloads
        // appear.
        RealmResults<CourseChapter> results = realm.where(CourseChapter.class)
                .equalTo("userId", Utils.getUserId(this))
                .equalTo("courseId", courseId)
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findAll();

        // Clearing before adding replaces the whole list, so reloading after a delete does not
        // duplicate rows.
        mAdapter.clear();
        mAdapter.addAll(results);
    }

    @OnClick({R.id.rl_choice,
            R.id.tv_delete,
            R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                edit();
                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.rl_choice:
                // Toggles first, then isSelectAllHint applies the new state to the adapter and to
                // the hint text.
                isSelectAll = !isSelectAll;
                isSelectAllHint();
                break;
        }
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    /**
     * Only shows or hides the hint. Unlike isSelectAllHint, it does not change the adapter's
     * selection.
     */
    public void selectHint() {
        if (isSelectAll) {
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    private void isSelectAllHint() {
        if (isSelectAll) {
            mAdapter.selectAll();
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mAdapter.cancelSelectAll();
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 删除课程
     */
    private void delete() {
        // Without storage permission it only requests it; the user must tap delete again once it
        // is granted.
        if (!PermissionUtil.hasStoragePermission(CachedActivity.this)) {
            PermissionUtil.getStoragePermissions(CachedActivity.this);
        } else {
            AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    // The selection is read when the user confirms, not when delete is tapped.
                    List<CourseChapter> chapters = mAdapter.getSelected();
                    for (CourseChapter chapter : chapters) {
                        if (chapter != null) {
                            // The path is copied before the record is deleted, because the folder
                            // is removed later on another thread.
                            final String localPath = chapter.getLocalPath();

                            Realm r = Realm.getDefaultInstance();
                            // Matches the record by primaryId, user and course.
                            CourseChapter results = r.where(CourseChapter.class)
                                    .equalTo("primaryId", chapter.getPrimaryId())
                                    .equalTo("userId", Utils.getUserId(CachedActivity.this))
                                    .equalTo("courseId", courseId)
                                    .findFirst();

                            // Realm deletes must run inside a write transaction.
                            r.beginTransaction();
                            results.deleteFromRealm();
                            r.commitTransaction();

                            // Each chapter's folder is deleted on its own thread to keep disk work
                            // off the UI thread. An empty path is skipped, and any exception is
                            // printed and ignored.
                            new Thread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void run() {
                                    try {
                                        if (!TextUtils.isEmpty(localPath)) {
                                            FileUtil.deleteFolderFile(localPath, true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        }
                    }

                    // edit() flips isEdit. Reached from the edit bar, it switches edit mode off,
                    // restores the 编辑 label and disables selection.
                    mLlEdit.setVisibility(View.GONE);
                    loadData();
                    edit();
                }
            }, null, "确定要删除吗？");
        }
    }

    /**
     * Both branches cancel any selection, so each switch of mode starts with nothing selected.
     * Leaving edit mode also hides the hint.
     */
    private void edit() {
        if (isEdit) {
            mLlEdit.setVisibility(View.GONE);
            mTvEdit.setText("编辑");
            mAdapter.selectable(false);
            mAdapter.cancelSelectAll();
            mChoiceTv.setVisibility(View.GONE);
        } else {
            mLlEdit.setVisibility(View.VISIBLE);
            mTvEdit.setText("取消");
            mAdapter.selectable(true);
            mAdapter.cancelSelectAll();
        }
        isEdit = !isEdit;
    }
}
