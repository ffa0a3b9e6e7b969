/*
 * Lists one course's unfinished cached chapters for the current user (downloading, failed or
 * paused), read from Realm, and lets the user select and delete them. onCreate binds views,
 * registers with EventBus and a broadcast receiver, loads the list, then starts the downloading
 * items through CacheFileService once storage permission is available. Each download broadcast
 * reloads the list from Realm. Edit mode pauses all downloads and shows the edit bar, and leaving
 * it restarts downloading items. MeDeleteDialog asks for confirmation, and the deletion itself
 * runs when a DeleteInfoEntity event arrives, removing each selected chapter in its own Realm
 * transaction and then reloading.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CachingDetailAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.Task;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.service.CacheFileService;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/****
 * 缓存列表界面
 */
public class CachingActivity extends BaseMusicIconActivity {

    /**
     * The intent-extra keys written by start and read back in initView and loadData.
     */
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String COURSE_NAME = "course_name";
    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.lv_cached)
    ListView mListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;
    /**
     * Index-aligned with mAdapter.choiceState, and both are rebuilt together in loadData;
     * getChoiceList depends on this alignment.
     */
    private List<CourseChapter> mChapterList;
    private CachingDetailAdapter mAdapter;
    /**
     * True when every item is selected; choiceAll toggles it and ChoiceAllEntity events set it.
     */
    private boolean mChoiceState;

    private String courseId;

    private ArrayList<String> tasks = new ArrayList<>();

    private boolean isEdit = false;     //是否在编辑状态
    private boolean isSelectAll = false;

    private FileDownloadListener downloadListener;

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
        return R.layout.activity_caching;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Binding must come before initView, which uses the bound views, and initView must come
        // before loadData, which writes into the adapter it creates.
        ButterKnife.bind(this);

        initView();                   //初始化控件

        register();                   //注册广播

        loadData();

        //初始化文件下载
        if (mAdapter.getCount() > 0) {
            if (PermissionUtil.hasStoragePermission(this)) {
                initDownLoad();
            } else {
                PermissionUtil.getStoragePermissions(this);
            }
        } else {
            initDownLoad();
        }

    }

    private void initView() {

        titleView.setTitle(getIntent().getStringExtra(COURSE_NAME));
        titleView.setRightText(R.string.label_edit);
        titleView.setRightVisible(true);

        //需要设置缺省页的背景时用
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无缓存");

        mChoiceState = false;
        mAdapter = new CachingDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        // The ListView shows mEmptyView whenever the adapter has no items.
        mListView.setEmptyView(mEmptyView);
    }

    private void register() {

        IntentFilter intentFilter = new IntentFilter();
        // These four actions must match those sent by the download side; Receiver reloads the list
        // on each of them.
        intentFilter.addAction("action.progress");
        intentFilter.addAction("action.complete");
        intentFilter.addAction("action.pause");
        intentFilter.addAction("action.error");

        registerReceiver(mReceiver, intentFilter);

    }

    /***
     * 更新列表信息
     */
    private void loadData() {

        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);

        mChapterList = new ArrayList<CourseChapter>();

        Realm realm = Realm.getDefaultInstance();
        // Matches rows with this userId AND this courseId AND a downType of DOWNLOADING, ERROR or
        // PAUSE, so finished chapters never appear here.
        RealmResults<CourseChapter> result = realm.where(CourseChapter.class).equalTo("userId", Utils.getUserId(this))
                .equalTo("courseId", courseId).beginGroup()
                .equalTo("downType", CourseChapter.TYPE_DOWNLOADING).or()
                .equalTo("downType", CourseChapter.TYPE_ERROR).or()
                .equalTo("downType", CourseChapter.TYPE_PAUSE)
                .endGroup()
                .findAll();

        for (CourseChapter courseChapter : result) {

            mChapterList.add(courseChapter);
        }

        //初始化选中状态
        mAdapter.choiceState = new boolean[mChapterList.size()];
        mAdapter.initChoiceState(mChapterList, false);   //列表信息

        // Replaces the adapter's contents with the freshly queried list.
        mAdapter.clearAddAll(mChapterList);

    }


    @OnClick({R.id.tv_base_operation, R.id.rl_choice, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_base_operation:       //编辑
                onEditClick();
                break;
            case R.id.rl_choice:                //全选或不选
                choiceAll();
                break;
            case R.id.tv_delete:                //删除
                onDeleteClick();
                break;
            default:
                break;
        }
    }

    //订阅事件，通知删除事件
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity deleteInfoEntity) {

        // The selection is read when the event arrives, from the current choiceState array.
        List<CourseChapter> courseList = getChoiceList();
        Log.i("tester1", "courseList: " + courseList.size());
        deleteDownloadFile(courseList);
    }

    @Subscribe
    public void onChocieState(ChoiceAllEntity entity) {
        // Keeps mChoiceState and the visibility of mChoiceTv in step with the state carried by the
        // event.
        if (entity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑
     */
    void onEditClick() {
        // Edit mode toggles only when there are items; otherwise a toast is shown.
        if (mAdapter.getCount() > 0) {
            mAdapter.editState = !mAdapter.editState;

            if (mAdapter.editState) {
                titleView.setRightText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
                // Entering edit mode pauses every FileDownloader task. Leaving it clears the
                // selections and restarts the items still marked downloading.
                FileDownloader.getImpl().pauseAll();
            } else {
                titleView.setRightText(getString(R.string.label_edit));
                mAdapter.initChoiceState(mChapterList, false);
                mEditBarLl.setVisibility(View.GONE);
                initDownLoad();
            }
            mAdapter.notifyDataSetChanged();

        } else {

            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));

        }
    }

    /**
     * 全选或者不选
     */
    void choiceAll() {

        // If not everything is selected, all items are selected; otherwise all are cleared. The
        // flag is flipped after the adapter refreshes.
        if (!mChoiceState) {
            mAdapter.initChoiceState(mChapterList, true);
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mAdapter.initChoiceState(mChapterList, false);
            mChoiceTv.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
        mChoiceState = !mChoiceState;
    }

    /**
     * 删除
     */
    void onDeleteClick() {
        // The confirmation dialog opens only when at least one item is selected.
        List<CourseChapter> itemList = getChoiceList();

        if (itemList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
            return;
        }

        MeDeleteDialog.start(this, getString(R.string.toast_sure_delete));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /***
     * 初始化下载任务信息
     */
    private void initDownLoad() {

        // The two lists are parallel: URL i is saved to path i.
        ArrayList<String> downLoadTasks = new ArrayList<String>();
        ArrayList<String> downPaths = new ArrayList<>();

        for (int i = 0; i < mAdapter.getCount(); i++) {
            CourseChapter courseChapter = mAdapter.getItem(i);
            // Only TYPE_DOWNLOADING items are passed on. For example, with items that are
            // downloading, paused and downloading, two URLs and two paths go to the service.
            if (courseChapter.getDownType() == CourseChapter.TYPE_DOWNLOADING) {
                downLoadTasks.add(courseChapter.getUrl());
                downPaths.add(courseChapter.getLocalPath());
            }
        }

        // The service is started only when there is at least one task.
        if (downLoadTasks.size() >= 1) {

            CacheFileService.start(this, downLoadTasks, downPaths);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1 is handled; a grant restarts downloads and a denial shows a
            // toast.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initDownLoad();

                } else {
                    Toast.makeText(this, getString(R.string.toast_getting_root_fail),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    private List<CourseChapter> getChoiceList() {

        List<CourseChapter> courseInfo = new ArrayList<>();

        // Walks by index, relying on choiceState having exactly mChapterList's length.
        for (int i = 0; i < mChapterList.size(); i++) {

            if (mAdapter.choiceState[i]) {
                courseInfo.add(mChapterList.get(i));
            }
        }

        return courseInfo;
    }

    /**
     * 删除对应的缓存文件和视频资源
     */
    private void deleteDownloadFile(final List<CourseChapter> list) {
        Realm realm = Realm.getDefaultInstance();

        // Computed before the transaction, because the transaction removes the head of the list.
        final boolean hasMore = list.size() > 0;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each call handles one chapter: it pauses that chapter's download, drops it from
                // both lists and deletes the Realm row. It then calls itself again. When the list
                // is empty, that last call shows the success toast, reloads and leaves edit mode.
                // With two items selected, this makes three transactions.
                if (list.size() > 0) {
                    CourseChapter courseChapter = list.get(0);

                    FileDownloader.getImpl().pause(courseChapter.getTaskId());   //暂停该taskId下载的文件

                    list.remove(0);

                    // The chapter is removed from the local lists before deleteFromRealm, because
                    // a Realm object can no longer be used once it has been deleted.
                    mChapterList.remove(courseChapter);     //一条条删除记录，再重新遍历list

                    courseChapter.deleteFromRealm();

                } else {
                    ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));

                    loadData();

                    titleView.setRightText(getString(R.string.label_edit));
                    mEditBarLl.setVisibility(View.GONE);
                    // Flips editState back, matching the title text and edit-bar changes just
                    // made.
                    mAdapter.editState = !mAdapter.editState;
                    initDownLoad();
                }
            }
        });
        if (hasMore) {
            deleteDownloadFile(list);
        }
    }

    /**
     * Reloads the list from Realm on each registered download action.
     */
    public class Receiver extends BroadcastReceiver {
        public Receiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Task task = intent.getParcelableExtra("task");

            // All four actions are handled the same way: the list is re-queried, and the selection
            // state is reset as a result.
            switch (action) {
                case "action.progress":   //下载中
                    loadData();
                    break;
                case "action.error":      //下载失败
                    loadData();
                    break;
                case "action.complete":   //下载成功
                    loadData();
                    break;
                case "action.pause":      //暂停下载
                    loadData();
                    break;
                default:
                    break;
            }
        }
    }
}
