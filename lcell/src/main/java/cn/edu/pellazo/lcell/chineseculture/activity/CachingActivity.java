/*
 * Lists this user's records for one course whose downType marks them as caching, paused or failed,
 * resumes the caching ones through CacheFileService, and reloads from Realm whenever a download
 * broadcast arrives. onCreate registers for EventBus and broadcasts, loads the rows, and starts
 * downloads once storage permission is available. Edit mode pauses every download and stops
 * reloads. Selections live in the adapter's choiceState array, which loadData rebuilds to the
 * list's size. After onDeleteClick opens MeDeleteDialog, deletion runs when a DeleteInfoEntity
 * event arrives: chosen tasks are paused and their records removed, then the screen reloads,
 * leaves edit mode and resumes the remaining downloads.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CachingDetailAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.service.CacheFileService;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 一门课程正在缓存的内容（downType 2 缓存中、3 暂停、4 失败）：显示进度，点击暂停或继续；
 * 打开时继续未完成的下载；编辑状态下可选中删除（暂停下载并删除记录）。
 */
public class CachingActivity extends BaseMusicIconActivity {

    /**
     * Intent keys written by start and read in onCreate and initView.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String COURSE_NAME = "course_name";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.lv_cached)
    ListView mListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    /**
     * Rows copied from the Realm query on each load. Index i here matches choiceState[i] in the
     * adapter, which getChoiceList relies on.
     */
    private List<CourseChapter> mChapterList;
    private CachingDetailAdapter mAdapter;
    /**
     * Whether every row is chosen. It drives the select-all hint, flips on each select-all tap,
     * and is also set from ChoiceAllEntity events.
     */
    private boolean mChoiceState;
    private String courseId;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    private Receiver mReceiver = new Receiver();

    public static void start(Context context, String courseId, String courseName) {
        Intent intent = new Intent(context, CachingActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(COURSE_NAME, courseName);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cached;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        initView();
        register();
        loadData();
        // 继续未完成的下载
        if (mAdapter.getCount() > 0 && !PermissionUtil.hasStoragePermission(this)) {
            PermissionUtil.getStoragePermissions(this);
        } else {
            initDownLoad();
        }
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getIntent().getStringExtra(COURSE_NAME));
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无缓存");
        mChoiceState = false;
        mAdapter = new CachingDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Each of the four actions leads to a full reload through Receiver.
        intentFilter.addAction("action.progress");
        intentFilter.addAction("action.complete");
        intentFilter.addAction("action.pause");
        intentFilter.addAction("action.error");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 读取当前用户这门课程未缓存完的内容
     */
    private void loadData() {
        // A new list on each load, so getChoiceList never reads rows from before a reload.
        mChapterList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // The three downType alternatives are grouped, so the or-conditions combine only with each
        // other and the user and course filters still apply to all of them.
        RealmResults<CourseChapter> result = realm.where(CourseChapter.class)
                .equalTo("userId", Utils.getUserId(this))
                .equalTo("courseId", courseId)
                .beginGroup()
                .equalTo("downType", CourseChapter.TYPE_DOWNLOADING).or()
                .equalTo("downType", CourseChapter.TYPE_PAUSE).or()
                .equalTo("downType", CourseChapter.TYPE_ERROR)
                .endGroup()
                .findAll();
        for (CourseChapter courseChapter : result) {
            mChapterList.add(courseChapter);
        }
        // 选择状态与列表一一对应
        mAdapter.choiceState = new boolean[mChapterList.size()];
        mAdapter.initChoiceState(mChapterList, false);
        mAdapter.clearAddAll(mChapterList);
    }

    @OnClick({R.id.tv_edit, R.id.rl_choice, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                onEditClick();
                break;
            case R.id.rl_choice:
                choiceAll();
                break;
            case R.id.tv_delete:
                onDeleteClick();
                break;
            default:
                break;
        }
    }

    /**
     * 删除确认后删除选中的内容
     */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity deleteInfoEntity) {
        // The selection is read when the event arrives.
        deleteDownloadFile(getChoiceList());
    }

    /**
     * 逐条选择后是否已全选
     */
    @Subscribe
    public void onChoiceState(ChoiceAllEntity entity) {
        mChoiceState = entity.isChoiceState();
        mChoiceTv.setVisibility(mChoiceState ? View.VISIBLE : View.GONE);
    }

    private void onEditClick() {
        // Edit mode is refused when the list is empty.
        if (mAdapter.getCount() > 0) {
            mAdapter.editState = !mAdapter.editState;
            if (mAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
                // 编辑时暂停下载，列表不再随进度刷新
                FileDownloader.getImpl().pauseAll();
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode clears all choices and the hint, then resumes the caching
                // rows.
                mAdapter.initChoiceState(mChapterList, false);
                mChoiceState = false;
                mChoiceTv.setVisibility(View.GONE);
                mEditBarLl.setVisibility(View.GONE);
                initDownLoad();
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    /**
     * 全选或全不选
     */
    private void choiceAll() {
        mChoiceState = !mChoiceState;
        // Sets every row to the new flag, so the choice is all or none.
        mAdapter.initChoiceState(mChapterList, mChoiceState);
        mChoiceTv.setVisibility(mChoiceState ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void onDeleteClick() {
        // With nothing chosen, a toast shows and no dialog opens.
        if (getChoiceList().size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
            return;
        }
        MeDeleteDialog.start(this, getString(R.string.toast_sure_delete));
    }

    /**
     * 把缓存中（downType 2）的内容交给下载服务
     */
    private void initDownLoad() {
        // Only caching rows are queued; paused and failed rows are left as they are. URLs and
        // paths are added together, so index i of one list pairs with index i of the other.
        ArrayList<String> downLoadTasks = new ArrayList<>();
        ArrayList<String> downPaths = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CourseChapter courseChapter = mAdapter.getItem(i);
            if (courseChapter.getDownType() == CourseChapter.TYPE_DOWNLOADING) {
                downLoadTasks.add(courseChapter.getUrl());
                downPaths.add(courseChapter.getLocalPath());
            }
        }
        // The service is not started when nothing is caching.
        if (downLoadTasks.size() > 0) {
            CacheFileService.start(this, downLoadTasks, downPaths);
        }
    }

    private List<CourseChapter> getChoiceList() {
        List<CourseChapter> chosen = new ArrayList<>();
        // Assumes choiceState has the same length as mChapterList, which loadData ensures.
        for (int i = 0; i < mChapterList.size(); i++) {
            if (mAdapter.choiceState[i]) {
                chosen.add(mChapterList.get(i));
            }
        }
        return chosen;
    }

    /**
     * 暂停并删除选中的下载记录，然后退出编辑状态
     */
    private void deleteDownloadFile(List<CourseChapter> list) {
        // All deletions share one transaction. The rows are managed objects from the Realm query,
        // so deleteFromRealm acts on them directly, and each task is paused using its stored
        // taskId before the record goes.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (CourseChapter courseChapter : list) {
            FileDownloader.getImpl().pause(courseChapter.getTaskId());
            courseChapter.deleteFromRealm();
        }
        realm.commitTransaction();
        ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));

        // Reloading rebuilds choiceState for the shorter list before edit state is cleared.
        loadData();
        mEditTv.setText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        mChoiceState = false;
        mChoiceTv.setVisibility(View.GONE);
        // Edit state is cleared directly instead of through onEditClick, then initDownLoad resumes
        // the remaining caching rows, since entering edit mode paused them all.
        mAdapter.editState = false;
        mAdapter.notifyDataSetChanged();
        initDownLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant resumes the downloads, and a denial only shows a toast.
        if (requestCode == PermissionUtil.REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initDownLoad();
            } else {
                Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are released here.
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 下载进度、完成、暂停、失败时刷新列表（编辑时不刷新，以免选择状态错位）
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast, including every progress update, queries Realm again and rebuilds
            // the rows.
            if (!mAdapter.editState) {
                loadData();
            }
        }
    }
}
