/*
 * Shows a course's chapters and their lessons as an expandable list inside CourseDetailActivity,
 * keeping a flat list mDatas and rebuilding the grouped list mMultiDatas from it whenever it
 * changes. Item lists given to loadComplete or loadChapterComplete go through refreshView. Course
 * details arriving in loadCourseComplete add the audio header and drop the cache footer for
 * courses not joined. A lesson click passes login, join and network checks before itemClick marks
 * it, has the activity save progress and pause, and asks the presenter to load the video.
 * Progress-save broadcasts and network-available events trigger refreshChapterProgress, whose
 * result is merged by refreshTransform and redrawn in refreshTransformComplete.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePointsActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CourseTextActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseChapterAdapter;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.Music;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.CourseChapterPresenter;
import cn.edu.pellazo.gx.chineseculture.receiver.MusicReceiver;
import cn.edu.pellazo.gx.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程详情的“章节”页：章节（类型 1）下挂课时（类型 2）的可展开列表。点课时播放（须登录并已加入），
 * 点“原文”/“要点”打开对应页面；进度保存完成（广播 action.save.progress.complete）或网络恢复时刷新进度。
 */
public class CourseChapterFragment extends LazyLoadFragment<CourseChapterPresenter>
        implements ICourseDetailFView, CourseChapterAdapter.OnItemClickListener {

    private static final String TAG = CourseChapterFragment.class.getSimpleName();

    @BindView(R.id.rv_chapter)
    RecyclerView mRecyclerView;

    private CourseChapterAdapter mAdapter;
    /**
     * 平铺的章节与课时；mMultiDatas 是由它分组后交给适配器的列表
     */
    private List<CourseItem> mDatas;
    private List<MultiItemEntity> mMultiDatas;
    /**
     * Set only when the host is CourseDetailActivity, otherwise it stays null. Only loadWkComplete
     * checks it before use.
     */
    private CourseDetailActivity mActivity;
    /**
     * 从列表点播后为 true，合并完刷新的进度后复位；其间保存进度的广播即使未完成也刷新
     */
    private boolean isItemClick = false;
    /**
     * Read once in initView, so a change made on the settings page takes effect only after
     * initView runs again.
     */
    private boolean isMobilePlayable;
    private String mCourseId;
    /**
     * Being an inner class, the receiver reads and updates this fragment's mDatas directly.
     */
    private Receiver mReceiver = new Receiver();
    private Course mCourse;
    private TextView headerChapterTv;

    public static CourseChapterFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        // The id travels in the arguments bundle under "courseId" and is read back in initView.
        args.putString("courseId", courseId);
        CourseChapterFragment fragment = new CourseChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CourseDetailActivity) {
            mActivity = (CourseDetailActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver and the EventBus
        // subscription both live as long as the fragment.
        mContext.registerReceiver(mReceiver, new IntentFilter(Config.ACTION_SAVE_PROGRESS_COMPLETE));
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_chapter;
    }

    @Override
    protected void initView() {
        mCourseId = getArguments().getString("courseId");
        mDatas = new ArrayList<>();
        mMultiDatas = new ArrayList<>();
        // The adapter keeps this very list object, so every later update clears and refills
        // mMultiDatas in place rather than replacing it.
        mAdapter = new CourseChapterAdapter(mMultiDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();

        // 默认允许用移动网络播放，与设置页一致
        isMobilePlayable = (boolean) SPUtil.get(mContext, "network_play", true);
        // 缓存按钮只给已登录的用户；课程加载后未加入的再去掉
        if (Utils.isLogin(mContext)) {
            addCacheBtnFooter();
        }
    }

    public void addCacheBtnFooter() {
        // Inflated without a parent, so the root's layout params from the XML are not applied. The
        // click handler asks the activity for its course rather than using mCourse.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cache, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheCourseActivity.start(mContext, mActivity.getCourse());
            }
        });
        mAdapter.addFooterView(view);
    }

    @Override
    protected void setListener() {
        mAdapter.setListener(this);
    }

    @Override
    protected CourseChapterPresenter createPresenter() {
        return new CourseChapterPresenter(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void loadComplete(List<CourseItem> items) {
        refreshView(items);
    }

    @Override
    public void refreshComplete(List<CourseItem> items) {
        // 把新进度按位置合并进 mDatas，完成后回调 refreshTransformComplete
        mPresenter.refreshTransform(mDatas, items);
    }

    @Override
    public void refreshTransformComplete() {
        // Runs after the presenter has merged new progress into mDatas. It clears the list-click
        // flag so that later incomplete saves stop triggering refreshes, then hands the activity
        // the same mDatas list.
        notifyDataSetChanged();
        isItemClick = false;
        mActivity.setmCourseItems(mDatas);
    }

    @Override
    public void loadCourseComplete(Course course) {
        // Must be stored before removeFooter, which reads mCourse rather than the parameter.
        mCourse = course;
        addHeader(course);
        mAdapter.setAudio(Utils.isAudio(course));
        mAdapter.expandAll();
        mAdapter.notifyDataSetChanged();
        removeFooter();
    }

    @Override
    public void joinCourseError(Throwable throwable) {
    }

    @Override
    public void joinCourseComplete() {
    }

    /**
     * 音频课程在列表上方显示已更新的条数；表头只加一次，之后只改文字
     */
    private void addHeader(Course course) {
        if (course == null || !Utils.isAudio(course)) {
            return;
        }
        if (headerChapterTv == null) {
            headerChapterTv = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.header_audio_chapter, mRecyclerView, false);
            mAdapter.addHeaderView(headerChapterTv);
        }
        // Counts chapter entries in the flat list. For example, 3 chapters holding 10 lessons show
        // 3. If the course arrives before the items, the count is 0, and refreshView calls
        // addHeader again to correct it.
        int titles = 0;
        for (CourseItem item : mDatas) {
            if (item.getItemType() == CourseItem.TYPE_TITLE) {
                titles++;
            }
        }
        headerChapterTv.setText(String.format(getString(R.string.label_audio_updated), titles));
    }

    @Override
    public void loadError(Throwable throwable) {
        hideLoading();
        // Clears the activity's audio loading state so a failed load does not leave it spinning.
        mActivity.loadingAudio(false);
    }

    @Override
    public void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int pos) {
        if (mActivity != null) {
            mActivity.playWk(wkEntity, localPath, clarity, playPosition, pos, true);
        }
    }

    public void playPosition(int position) {
        // The position indexes the flat mDatas list, chapters included, not the adapter's grouped
        // rows.
        CourseItem.playPosition(mDatas, position);
        mAdapter.notifyDataSetChanged();
    }

    public void loadChapterComplete(List<CourseItem> items) {
        refreshView(items);
    }

    public void refreshView(List<CourseItem> items) {
        mDatas.clear();
        mDatas.addAll(items);
        // mCourse may still be null here, and addHeader then returns without touching the header.
        addHeader(mCourse);
        mAdapter.setAudio(Utils.isAudio(mCourse));
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // expandAll after the notify re-expands every chapter, so the lessons stay visible after
        // each rebuild.
        mMultiDatas.clear();
        mMultiDatas.addAll(transform(mDatas));
        mAdapter.notifyDataSetChanged();
        mAdapter.expandAll();
    }

    /**
     * 课时（类型 2）挂到它前面最近的章节（类型 1）下
     */
    private List<MultiItemEntity> transform(List<CourseItem> datas) {
        List<MultiItemEntity> items = new ArrayList<>();
        // For example, [chapter A, lesson 1, lesson 2, chapter B, lesson 3] becomes A{1,2} and
        // B{3}. Lessons before the first chapter have no parent and are dropped, and other item
        // types are skipped.
        CourseItem.CourseItemTitle parent = null;
        for (CourseItem item : datas) {
            switch (item.getItemType()) {
                case CourseItem.TYPE_TITLE:
                    parent = new CourseItem.CourseItemTitle(item);
                    items.add(parent);
                    break;
                case CourseItem.TYPE_CONTENT:
                    if (parent != null) {
                        parent.addSubItem(new CourseItem.CourseItemContent(item));
                    }
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    @Override
    public void onItemClick(int position, final CourseItem item) {
        if (item.getItemType() == CourseItem.TYPE_TITLE) {
            return;
        }
        // The offline toast does not return, so the checks below still run.
        if (!Utils.isNetworkAvailable(mContext)) {
            ToastUtil.getInstance().showToast("对不起，网络已断开链接！");
        }
        // Checks run in this order: login, joined, mobile data turned off in settings (dialog
        // leading to settings), mobile data allowed (confirm dialog before playing). Otherwise,
        // for example on Wi-Fi, the lesson plays at once.
        if (!Utils.isLogin(mContext)) {
            ToastUtil.getInstance().showToast("请先登录");
        } else if (!mActivity.isJoin()) {
            ToastUtil.getInstance().showToast(R.string.join_learn_first);
        } else if (!isMobilePlayable && Utils.isMobileConnected(mContext)) {
            AlertDialogFragment.showToSetting(getFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    SettingActivity.startIntent(getActivity());
                }
            }, null, AlertDialogFragment.MOBILE_PLAY_COMMON);
        } else if (Utils.isMobileConnected(mContext)) {
            AlertDialogFragment.show(getFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    itemClick(item);
                }
            }, null, "当前为移动网络，是否继续？");
        } else {
            itemClick(item);
        }
    }

    @Override
    public void onGistClickListener(int position, CourseItem item) {
        // Needs the same login and join checks as playback. Original text opens
        // CourseTextActivity, gist type 2 opens CoursePointsActivity, and any other gist does
        // nothing.
        if (!Utils.isLogin(mContext)) {
            ToastUtil.getInstance().showToast("请先登录");
        } else if (!mActivity.isJoin()) {
            ToastUtil.getInstance().showToast(R.string.join_learn_first);
        } else if (CourseChapterAdapter.isOriginal(item)) {
            CourseTextActivity.start(mContext, item.getGist(), item.getParentTitle());
        } else if (item.getGistType() == 2) {
            CoursePointsActivity.start(mContext, item.getGist(), item.getParentTitle());
        }
    }

    private void itemClick(CourseItem item) {
        // Set before saveProgress so that the save broadcast it triggers refreshes progress even
        // when it reports incomplete.
        isItemClick = true;
        // 放弃还没完成的进度刷新，再加载新的课时
        mPresenter.unsubscribe();
        // The index in the flat list is given both to the activity as its current position and to
        // loadWk.
        int position = mDatas.indexOf(item);
        CourseItem.playPosition(mDatas, position);
        mActivity.setCurrentPosition(position);
        mActivity.saveProgress();
        mActivity.audioPause();
        mActivity.loadingAudio(true);
        mAdapter.notifyDataSetChanged();
        Log.i(TAG, "onItemClick: position = " + position + " item = " + item.getTitle());
        mPresenter.loadWk(item, position);
    }

    public void removeFooter() {
        // Footers come off only once the course is known and not joined. A joined course keeps the
        // cache button.
        if (mCourse != null && !mCourse.isJoined()) {
            mAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering both here matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void saveProgressComplete(boolean complete) {
        // Refreshes when the saved lesson finished, or unconditionally while a list click is
        // pending.
        if (isItemClick || complete) {
            mPresenter.refreshChapterProgress(mCourseId);
        }
    }

    /**
     * 网络恢复后重新取进度，带回离线期间的变化
     */
    @Subscribe
    public void networkState(NetworkStateEntity event) {
        // Any other network state is ignored.
        if (TextUtils.equals(event.getState(), "network_available")) {
            mPresenter.refreshChapterProgress(mCourseId);
        }
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Config.ACTION_SAVE_PROGRESS_COMPLETE)) {
                // A missing extra counts as complete, so such broadcasts always lead to a refresh.
                boolean complete = intent.getBooleanExtra(MusicReceiver.EXTRA_IS_COMPLETE, true);
                Music music = intent.getParcelableExtra(MusicReceiver.EXTRA_MUSIC);
                // The first lesson whose id matches the broadcast item gets its valid time updated
                // before the refresh is requested.
                if (music != null) {
                    for (CourseItem data : mDatas) {
                        if (TextUtils.equals(data.getId(), music.getId())) {
                            data.setValidTime(music.getValidTime());
                            break;
                        }
                    }
                }
                saveProgressComplete(complete);
            }
        }
    }
}
