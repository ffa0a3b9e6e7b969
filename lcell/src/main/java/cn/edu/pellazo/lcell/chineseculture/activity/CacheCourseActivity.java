/*
 * Fetches a course's chapter tree from the server, flattens it into numbered list rows, gives rows
 * already recorded in Realm their saved download state, and lets the user pick rows to cache. The
 * map step in loadChapter fills the shared mList through transformData, which changes the level
 * and chapterStr fields as it recurses. onCompleted then merges the saved states and hands mList
 * to the adapter. A cache tap checks storage permission and then the network: on Wi-Fi the
 * download starts at once, while on mobile data it either waits for a NetworkStateEntity event
 * from the confirmation dialog or offers the settings screen. download fixes local paths, writes
 * the selected rows to Realm, starts CacheFileService and closes the screen.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CacheCourseAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.dialog.CustomHintDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.db.ContentBean;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.service.CacheFileService;
import cn.edu.pellazo.lcell.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 缓存课程：列出课程的章节目录，选择要缓存的内容（可全选），写入 Realm（CourseChapter，downType 2 表示缓存中）
 * 后交给 CacheFileService 下载。移动网络下按设置（SP network_download）提示或转到设置。
 */
public class CacheCourseActivity extends BaseMusicIconActivity {

    /**
     * Key under which start stores the Parcelable course that onCreate reads back.
     */
    public static final String EXTRA_COURSE = "course";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_cache)
    ListView mListView;
    @BindView(R.id.cb_select_all)
    CheckBox mcbSelectAll;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    /**
     * Flat rows in tree order, built by transformData and then added unchanged to the adapter, so
     * index i here and adapter position i name the same row; isAllCache depends on that.
     */
    private List<CourseChapter> mList;
    private Course mCourse;
    private CacheCourseAdapter mAdapter;
    private ProgressDialog mDialog;
    private String userId;
    /**
     * Current depth during transformData's recursion: 0 for top-level chapters, raised around each
     * child or content pass and lowered again afterwards.
     */
    private int level = 0;
    /**
     * Running number prefix. It starts as a bullet, so the first top-level chapter becomes '• 1'
     * and that chapter's second child becomes '• 1-2'. At the end of a full pass it is back to the
     * bullet.
     */
    private String chapterStr = "• ";

    /**
     * initView and loadChapter dereference the course, so callers must pass a non-null one.
     */
    public static void start(Context context, Course course) {
        Intent starter = new Intent(context, CacheCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_COURSE, course);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cache_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onDownloadClick receives the
        // confirmation event from the mobile-network dialog.
        EventBus.getDefault().register(this);
        mCourse = getIntent().getParcelableExtra(EXTRA_COURSE);
        // The same id tags every new row and filters the saved rows in onCompleted.
        userId = Utils.getUserId(this);
        mList = new ArrayList<>();
        mAdapter = new CacheCourseAdapter(this);
        mListView.setAdapter(mAdapter);
        initView();
        loadChapter();
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTvTitle.setText(mCourse.getTitle() != null ? mCourse.getTitle() : "");
        mcbSelectAll.setCompoundDrawablePadding(DensityUtil.dp2px(this, 4));
        mEmptyView.setEmpty(R.drawable.ic_empty, "暂无数据");
        mListView.setEmptyView(mEmptyView);
        mcbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAdapter.selectAll(isChecked);
            }
        });
    }

    private void loadChapter() {
        // A new spinner is shown on each load, and dismissDialog closes it on completion, on error
        // or in onDestroy.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(getString(R.string.label_loading));
        mDialog.show();
        RetrofitClient.createApi(CourseService.class).loadCourseChapter(mCourse.getId())
                .compose(this.<List<Chapter>>bindToLifecycle())
                .map(new Func1<List<Chapter>, List<CourseChapter>>() {
                    @Override
                    public List<CourseChapter> call(List<Chapter> chapters) {
                        // Runs on the io thread because the map comes before observeOn. It appends
                        // to mList and emits that list; onNext ignores the emission and
                        // onCompleted reads the field directly.
                        transformData(chapters);
                        return mList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CourseChapter>>() {
                    @Override
                    public void onCompleted() {
                        // 已缓存或缓存中的内容带上保存的下载状态，不能再选
                        Realm realm = Realm.getDefaultInstance();
                        // Query for rows saved by this user for this course; it runs on the main
                        // thread after the list is built.
                        RealmResults<CourseChapter> saved = realm.where(CourseChapter.class)
                                .equalTo("userId", userId)
                                .equalTo("courseId", mCourse.getId())
                                .findAll();
                        // Rows are matched by primaryId, so a content row takes the state saved
                        // for that same content-and-chapter pair, and unmatched rows keep their
                        // constructed state. The cost grows with list size times saved count.
                        for (CourseChapter chapter : mList) {
                            for (CourseChapter section : saved) {
                                if (TextUtils.equals(section.getPrimaryId(), chapter.getPrimaryId())) {
                                    chapter.setDownType(section.getDownType());
                                }
                            }
                        }
                        // Rows reach the adapter only on completion, so after an error the list
                        // stays empty and the empty view shows.
                        mAdapter.addAll(mList);
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        ToastUtil.getInstance().showToast(getString(R.string.toast_load_course_fail));
                    }

                    @Override
                    public void onNext(List<CourseChapter> chapters) {
                    }
                });
    }

    /**
     * 把章节树展开成列表行：章、节（不可播放）按层级编号，内容行（可播放）固定为第 2 层
     */
    private void transformData(List<Chapter> data) {
        // parentStr keeps the prefix from entry, so every sibling numbers from the same base;
        // chapterStr is reset to it after each sibling.
        String parentStr = chapterStr;
        for (int i = 0; i < data.size(); i++) {
            Chapter chapter = data.get(i);
            // Chapter and section rows use the chapter id as both primary id and id, and take the
            // current depth as their level.
            CourseChapter section = new CourseChapter(chapter.getId(), chapter.getId(), level,
                    chapter.getTitle(), chapter.getProgress(), false, null, null, 0,
                    new CourseBean(mCourse), mCourse.getId());
            section.setUserId(userId);
            section.setPlayable(false);
            // Top-level numbers join the bullet directly and deeper ones follow a dash. For
            // example, chapter 3 gives '• 3' and its first child gives '• 3-1'.
            if (level == 0) {
                chapterStr = parentStr + (i + 1);
            } else {
                chapterStr = parentStr + "-" + (i + 1);
            }
            section.setChapterStr(chapterStr);
            mList.add(section);
            // Children are expanded right after their parent row, depth first.
            if (chapter.getChildren() != null) {
                level++;
                transformData(chapter.getChildren());
                level--;
            }
            // Content rows follow all descendants of the chapter. Here chapterStr again holds this
            // chapter's own number, because the recursive call reset it to its parentStr, so the
            // first content of '• 3' becomes '• 3-1'.
            if (chapter.getContents() != null) {
                level++;
                for (int j = 0; j < chapter.getContents().size(); j++) {
                    Chapter.ContentsBean content = chapter.getContents().get(j);
                    ContentBean contentBean = null;
                    if (content.getContent() != null) {
                        // A ContentBean is built only when the server sent content; otherwise the
                        // row carries null.
                        contentBean = new ContentBean(content.getContent());
                    }
                    // 内容 id 加章节 id 作主键，同一内容出现在两个章节下时分别保存
                    String primaryId = content.getContentId() + chapter.getId();
                    // Content rows are stored at level 2 whatever the current depth is, and they
                    // record the owning chapter id as their parent.
                    CourseChapter sec = new CourseChapter(primaryId, content.getContentId(), 2,
                            content.getContentTitle() != null ? content.getContentTitle() : "", content.getProgress(),
                            false, null, null, 0,
                            new CourseBean(mCourse), mCourse.getId(), contentBean, 0);
                    sec.setUserId(userId);
                    sec.setPlayable(true);
                    sec.setParentId(chapter.getId());
                    sec.setChapterStr(chapterStr + "-" + (j + 1));
                    sec.setParentTitle(content.getContentTitle());
                    mList.add(sec);
                }
                level--;
                // Restoring the prefix lets the next sibling number from the same base.
                chapterStr = parentStr;
            } else {
                chapterStr = parentStr;
            }
        }
    }

    @OnClick(R.id.btn_ok_cache)
    void onCacheClick() {
        // With a selection, permission is checked first; if it is missing, the flow resumes from
        // onRequestPermissionsResult once permission is granted.
        if (mAdapter.getSelectedUrl().size() > 0) {
            if (!PermissionUtil.hasStoragePermission(this)) {
                PermissionUtil.getStoragePermissions(this);
            } else {
                downloadNetworkState();
            }
        } else if (isAllCache()) {
            ToastUtil.getInstance().showToast("已全部缓存");
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_items));
        }
    }

    private void downloadNetworkState() {
        // The order is: no network stops here, Wi-Fi downloads at once, and mobile data depends on
        // the user setting.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtil.getInstance().showToast("当前无网络");
        } else if (Utils.isWifi(this)) {
            download();
        } else {
            // 允许移动网络缓存时再确认一次（确认后收到 NetworkStateEntity），否则提示去设置
            boolean downLoad = (boolean) SPUtil.get(this, SettingActivity.NETWORK_DOWNLOAD, false);
            if (downLoad) {
                // The download happens later, when onDownloadClick receives the
                // NetworkStateEntity.
                CustomHintDialog.start(this);
            } else {
                AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        SettingActivity.startIntent(CacheCourseActivity.this);
                    }
                }, null, "当前为非WiFi环境，是否使用流量缓存");
            }
        }
    }

    /**
     * 移动网络下确认缓存
     */
    @Subscribe
    public void onDownloadClick(NetworkStateEntity entity) {
        // download reads the adapter's selection again, so it uses whatever is selected when the
        // event arrives.
        download();
    }

    /**
     * 可播放的内容都已缓存或在缓存中
     */
    private boolean isAllCache() {
        // Only content rows count, and an empty list returns true. Index i is used for both the
        // adapter and mList.
        for (int i = 0; i < mList.size(); i++) {
            if (mAdapter.getItemViewType(i) == CacheCourseAdapter.CONTENT && mList.get(i).getDownType() == CourseChapter.TYPE_DEFAULT) {
                return false;
            }
        }
        return true;
    }

    private void download() {
        ArrayList<String> downloadPathList = mAdapter.getSelectedUrl();
        // Checked again because the event path reaches here without passing the guard in
        // onCacheClick.
        if (downloadPathList.size() == 0) {
            ToastUtil.getInstance().showToast("请先选择");
        } else {
            ArrayList<CourseChapter> selectedWKs = mAdapter.getSelected();
            // 先定下本地路径，再随记录一起写入数据库
            ArrayList<String> localPathList = getSelectedPathList(selectedWKs);
            insert2Db(selectedWKs);
            // The service starts after the commit, so the rows are already marked as caching when
            // it runs.
            CacheFileService.start(this, downloadPathList, localPathList);
            ToastUtil.getInstance().showToast("已加入缓存");
            finish();
        }
    }

    /**
     * Marks every selected row and upserts all of them in one transaction. copyToRealmOrUpdate
     * replaces a record with the same primary key, so caching a content again overwrites its
     * earlier record.
     */
    private void insert2Db(List<CourseChapter> selectedWKs) {
        for (CourseChapter wk : selectedWKs) {
            // 2：缓存中
            wk.setDownType(CourseChapter.TYPE_DOWNLOADING);
            wk.setClarity(Utils.getClarity());
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(selectedWKs);
        realm.commitTransaction();
    }

    /**
     * Takes each row's directory from Utils.getLocalDir, returns it and also writes it onto the
     * row.
     */
    private ArrayList<String> getSelectedPathList(List<CourseChapter> selectedWKs) {
        ArrayList<String> localPathList = new ArrayList<>();
        for (CourseChapter wk : selectedWKs) {
            String localPath = Utils.getLocalDir(this, wk);
            localPathList.add(localPath);
            wk.setLocalPath(localPath);
        }
        return localPathList;
    }

    private void dismissDialog() {
        // The guard lets the completion, error and destroy paths all call this without checking
        // first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. A grant goes on with the same network check the
        // cache button uses, and a denial only shows a toast.
        if (PermissionUtil.REQUEST_STORAGE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadNetworkState();
            } else {
                Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the spinner if it is still showing because the load did not finish.
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
