/*
 * Shows the chapters of one course that have finished downloading for the current user, read from
 * Realm, and lets the user open one or delete a selection. onCreate binds views, sets the title
 * and empty view, builds the adapter, installs the tap handler and then calls loadData to fill the
 * list. Outside edit mode, a tap checks the network. With no network it shows a dialog. On mobile
 * data it either asks for confirmation or offers the settings screen, depending on the stored
 * "network_play" flag. On Wi-Fi it opens the course detail directly. The isEdit and isSelectAll
 * flags drive the edit bar, the adapter's selection and the all-selected hint.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CachedAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.dialog.CustomNetworkDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * 文件名：CachedActivity
 * 功    能：已下载
 * 类    型：Activity
 */

public class CachedActivity extends BaseMusicIconActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.lv_cached)
    ListView mListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mLlEdit;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;

    /**
     * Intent keys written by start; initView reads the name and loadData reads the id.
     */
    public static final String EXTRA_COURSE_NAME = "course_name";
    public static final String EXTRA_COURSE_ID = "course_id";
    private CachedAdapter mAdapter;
    //是否是编辑状态
    private boolean isEdit = false;
    //是否全选
    private boolean isSelectAll = false;
    //课程id
    private String courseId;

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
        // Binding must happen before initView, which uses mToolbar, mTvTitle and mEmptyView.
        ButterKnife.bind(this);

        initView();
        // The adapter is created before loadData so there is something to fill. The empty view is
        // shown whenever the adapter holds no rows.
        mAdapter = new CachedAdapter(this, this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Taps are ignored in edit mode, where rows are used for selection instead.
                if (!isEdit) {
                    if (!Utils.isNetworkAvailable(CachedActivity.this)) {
                        CustomNetworkDialog.start(CachedActivity.this);
                    } else {
                        if (!Utils.isWifi(CachedActivity.this)) {
                            // The flag defaults to true when nothing is stored. If true, the user
                            // confirms playback on mobile data; otherwise they are offered the
                            // settings screen.
                            boolean isPlay = (boolean) SPUtil.get(CachedActivity.this, "network_play", true);
                            if (isPlay) {
                                AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                                    @Override
                                    public void onClick() {
                                        // The item is looked up when the user confirms, using the
                                        // captured position i.
                                        CourseChapter item = mAdapter.getItem(i);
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
                            // On Wi-Fi the chapter opens at once, with no dialog, passing null as
                            // the second argument just like the confirmed mobile-data case.
                            CourseChapter item = mAdapter.getItem(i);
                            item.getCourse().getCourseTypeId();
                            CourseDetailActivity.start(CachedActivity.this, null, item.getCourseId(), item.getContentBean().getId());
                        }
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
        // Also stores courseId in the field that delete's Realm query filters on. It is re-read on
        // each call.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CourseChapter> results = realm.where(CourseChapter.class)
                .equalTo("userId", Utils.getUserId(this))
                .equalTo("courseId", courseId)
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findAll();
        // Clearing before adding replaces the adapter contents, so calling this again after a
        // deletion refreshes the list instead of duplicating rows.
        mAdapter.clear();
        mAdapter.addAll(results);
    }

    @OnClick({R.id.rl_choice, R.id.tv_delete, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_choice:
                // The flag is flipped first and then applied to both the adapter and the hint by
                // isSelectAllHint.
                isSelectAll = !isSelectAll;
                isSelectAllHint();
                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tv_edit:
                edit();
                break;
        }
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * Sets only the flag. The adapter's selection and the hint are left unchanged until selectHint
     * or isSelectAllHint runs.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    /**
     * Updates only the hint's visibility from the flag, without touching the adapter's selection.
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

    private void delete() {
        // Without storage permission, it requests the permission and returns, so nothing is
        // deleted on this tap.
        if (!PermissionUtil.hasStoragePermission(this)) {
            PermissionUtil.getStoragePermissions(this);
            return;
        }
        AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick() {
                // Each selected chapter is handled in turn. Its Realm row is matched by primaryId,
                // user and course and deleted in its own transaction, and then its local files are
                // removed. Null entries are skipped.
                List<CourseChapter> cachedBeans = mAdapter.getSelected();
                for (final CourseChapter cachedBean : cachedBeans) {
                    if (cachedBean == null) {
                        continue;
                    }
                    // The path is read before the row is deleted, because a deleted Realm object
                    // can no longer be read.
                    final String localPath = cachedBean.getLocalPath();

                    Realm realm = Realm.getDefaultInstance();
                    CourseChapter results = realm.where(CourseChapter.class).equalTo("primaryId", cachedBean.getPrimaryId())
                            .equalTo("userId", Utils.getUserId(CachedActivity.this))
                            .equalTo("courseId", courseId)
                            .findFirst();
                    realm.beginTransaction();
                    results.deleteFromRealm();
                    realm.commitTransaction();

                    // Files are removed on a separate thread so the UI is not blocked. An empty
                    // path skips the removal, and any exception is only printed.
                    new Thread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(localPath))
                                    FileUtil.deleteFolderFile(localPath, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                // After the loop the list is reloaded from Realm, and edit() flips the mode. When
                // called from edit mode, that resets the label, the selection and the hint.
                mLlEdit.setVisibility(View.GONE);
                loadData();
                edit();
            }
        }, null, "确定要删除吗？");

    }

    /**
     * The old value of isEdit picks the branch and the flip happens last. For example, with isEdit
     * false, the bar is shown, the label becomes "取消", rows become selectable and isEdit ends up
     * true. Both branches clear any selection.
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
