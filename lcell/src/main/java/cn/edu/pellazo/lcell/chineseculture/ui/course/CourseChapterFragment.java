/*
 * Shows a course's chapters as a list of expandable title rows with content rows beneath them, and
 * turns clicks on those rows into playback, or into the text and key-points screens, through the
 * hosting CourseDetailActivity. The presenter delivers flat CourseItem lists into mDatas.
 * refreshView and notifyDataSetChanged rebuild mMultiDatas from mDatas through transform and then
 * re-expand the adapter. A content click passes login, join and mobile-network checks, then
 * itemClick marks the playing row, has the activity save progress and pause, and asks the
 * presenter for the media. A progress-saved broadcast or a network-available EventBus event calls
 * refreshChapterProgress. Its result goes with mDatas to refreshTransform, and
 * refreshTransformComplete redraws the list.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePointsActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseTextActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseChapterAdapter;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.CourseChapterPresenter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import fm.jiecao.jcvideoplayer_lib.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件描述：课程章节
 */
public class CourseChapterFragment extends LazyLoadFragment<CourseChapterPresenter>
        implements ICourseDetailFView, CourseChapterAdapter.OnItemClickListener {

    private static final String TAG = CourseChapterFragment.class.getSimpleName();
    @BindView(R.id.rv_chapter)
    RecyclerView mRecyclerView;
    private CourseChapterAdapter mAdapter;
    /**
     * Flat chapter list in load order; transform reads it, and its indexes are the positions
     * handed to the activity and the presenter.
     */
    private List<CourseItem> mDatas;
    /**
     * Grouped rows the adapter was built with; they are cleared and refilled in place, so the
     * adapter keeps using the same list object.
     */
    private List<MultiItemEntity> mMultiDatas;
    private CourseDetailActivity mActivity;
    /**
     * Set by itemClick and cleared in refreshTransformComplete; while it is true, any
     * progress-saved broadcast refreshes chapter progress even when is_complete is false.
     */
    private boolean isItemClick = false;
    /**
     * When false, a content click on mobile data opens a prompt leading to settings instead of
     * playing.
     */
    private boolean isMobilePlayable;
    private String mCourseId;
    /**
     * Created with the fragment so the same instance can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private Receiver mReceiver = new Receiver();
    /**
     * Set by loadCourseComplete; refreshView reads it for the header and audio mode, and
     * removeFooter reads its joined state.
     */
    private Course mCourse;

    /**
     * The id is stored under "courseId", which initView reads back from the arguments.
     */
    public static CourseChapterFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        CourseChapterFragment fragment = new CourseChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflated at most once by addHeader, which afterwards only updates its text, so repeated
     * loads never add a second header.
     */
    private TextView headerChapterTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it is a CourseDetailActivity; otherwise mActivity stays null,
        // which loadWkComplete checks for.
        if (context instanceof CourseDetailActivity) {
            mActivity = (CourseDetailActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and the EventBus subscription are registered in onCreate and released in
        // onDestroy, so they span every view the fragment instance creates.
        mContext.registerReceiver(mReceiver, new IntentFilter("action.save.progress.complete"));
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
        mAdapter = new CourseChapterAdapter(mMultiDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();

        // SPUtil.get returns an Object that is cast to boolean; the default of true allows
        // mobile-data playback until the "network_play" preference says otherwise.
        isMobilePlayable = (boolean) SPUtil.get(mContext, "network_play", true);
        // The cache footer is added only for logged-in users; loadCourseComplete may remove it
        // again through removeFooter when the course is not joined.
        if (Utils.isLogin(mContext)) {
            addCacheBtnFooter();
        }
    }

    /**
     * The footer is inflated without a parent, and its click opens CacheCourseActivity with
     * whatever course the activity holds at the time of the click.
     */
    public void addCacheBtnFooter() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.cache, null);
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
    public void loadComplete(List<CourseItem> items) {
        refreshView(items);
        mAdapter.expandAll();
    }

    @Override
    public void refreshComplete(List<CourseItem> items) {
        // Both the current mDatas and the fresh items go to the presenter; it answers through
        // refreshTransformComplete rather than returning a result here.
        mPresenter.refreshTransform(mDatas, items);
    }

    @Override
    public void refreshTransformComplete() {
        // Rebuilds the grouped rows from mDatas, ends the click-driven refresh window, and passes
        // the same mDatas list to the activity.
        notifyDataSetChanged();
        isItemClick = false;
        mActivity.setmCourseItems(mDatas);
    }

    @Override
    public void loadCourseComplete(Course course) {
        // mCourse must be stored first because addHeader, refreshView and removeFooter all read
        // it; the header count uses whatever mDatas holds now, and refreshView recomputes it when
        // chapters arrive later.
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
     * Only audio courses get a header; it shows the value of CourseItem.getTitleSize(mDatas), so a
     * result of 3 gives the text "已更新音频: 3则".
     */
    private void addHeader(Course course) {
        if (course == null) {
            return;
        }
        if (Utils.isAudio(course)) {
            if (headerChapterTv == null) {
                headerChapterTv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.header_audio_chapter, mRecyclerView, false);
                mAdapter.addHeaderView(headerChapterTv);
            }
            headerChapterTv.setText(String.format("已更新音频: %d则", CourseItem.getTitleSize(mDatas)));
        }
    }

    @Override
    public void loadError(Throwable throwable) {
        // Also clears the activity's audio-loading state that itemClick turned on before loadWk.
        hideLoading();
        mActivity.loadingAudio(false);
    }

    @Override
    public void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int pos) {
        if (mActivity != null) {
            // The arguments are passed through unchanged, with true added as the last argument.
            mActivity.playWk(wkEntity, localPath, clarity, playPosition, pos, true);
        }
    }

    public void playPosition(int position) {
        // Marks the playing entry by its flat index and only redraws; mMultiDatas is not rebuilt
        // here.
        CourseItem.playPosition(mDatas, position);
        mAdapter.notifyDataSetChanged();
    }

    public void loadChapterComplete(List<CourseItem> items) {
        refreshView(items);
    }

    public void refreshView(List<CourseItem> items) {
        // mDatas is replaced before addHeader so that the header count reflects the new items;
        // expandAll runs after the refill because the title rows are new objects.
        mDatas.clear();
        mDatas.addAll(items);
        addHeader(mCourse);
        mAdapter.setAudio(Utils.isAudio(mCourse));
        mMultiDatas.clear();
        mMultiDatas.addAll(transform(items));
        mAdapter.notifyDataSetChanged();
        mAdapter.expandAll();
    }

    /**
     * Rebuilds rows from mDatas as it stands, for use after mDatas has been changed in place, as
     * in refreshTransformComplete.
     */
    public void notifyDataSetChanged() {
        mMultiDatas.clear();
        mMultiDatas.addAll(transform(mDatas));
        mAdapter.notifyDataSetChanged();
        mAdapter.expandAll();
    }

    // Groups content items (type 2) under the preceding title item (type 1)
    private List<MultiItemEntity> transform(List<CourseItem> datas) {
        // Only title rows reach the top-level list, and content rows become their sub-items; for
        // example, types [1, 2, 2, 1, 2] give two titles with two and one children, and any other
        // type is dropped.
        List<MultiItemEntity> items = new ArrayList<>();
        CourseItem.CourseItemTitle parent = null;
        for (CourseItem item : datas) {
            switch (item.getItemType()) {
                case 1:
                    parent = new CourseItem.CourseItemTitle(item);
                    items.add(parent);
                    break;
                case 2:
                    CourseItem.CourseItemContent itemContent = new CourseItem.CourseItemContent(item);
                    parent.addSubItem(itemContent);
                    break;
                default:
                    break;
            }
        }
        return items;
    }
    /**
     * Title rows only expand or collapse, so they are ignored here; the offline toast is only a
     * notice, and the checks below still run.
     */
    @Override
    public void onItemClick(int position, CourseItem item) {
        if (item.getItemType() == 1) {
            return;
        }
        if (!Utils.isNetworkAvailable(mContext)) {
            ToastUtil.getInstance().showToast("对不起，网络已断开链接！");
        }
        if (!Utils.isLogin(mContext)) {
            ToastUtil.getInstance().showToast("请先登录");

        } else {
            // Cases in order: not joined shows a toast; mobile playback turned off while on mobile
            // data offers the settings screen and plays nothing; on mobile data, a confirm dialog
            // runs itemClick on OK; otherwise itemClick runs at once.
            if (!mActivity.isJoin()) {
                ToastUtil.getInstance().showToast("请先加入学习");
            } else if (!isMobilePlayable && Utils.isMobileConnected(mContext)) {
                AlertDialogFragment.showToSetting(getFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        SettingActivity.startIntent(getActivity());
                    }
                }, null, "当前为非WiFi环境，是否使用流量播放");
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
    }

    /**
     * Only join status decides whether a screen opens, while the network and login checks just
     * show toasts; original items open CourseTextActivity, gist type 2 opens CoursePointsActivity,
     * and any other item does nothing.
     */
    @Override
    public void onGistClickListener(int position, CourseItem item) {
        if (!Utils.isNetworkAvailable(mContext)) {
            ToastUtil.getInstance().showToast("对不起，网络已断开链接！");
        }
        if (!Utils.isLogin(mContext)) {
            ToastUtil.getInstance().showToast("请先登录");
        }
        if (!mActivity.isJoin()) {
            ToastUtil.getInstance().showToast("请先加入学习");
        } else if (CourseChapterAdapter.isOriginal(item)) {
            CourseTextActivity.start(mContext, item.getGist(), item.getParentTitle());
        } else if (item.getGistType() == 2) {
            CoursePointsActivity.start(mContext, item.getGist(), item.getParentTitle());
        }
    }

    private void itemClick(CourseItem item) {
        // isItemClick is set before saveProgress, so a later progress-saved broadcast refreshes
        // chapters even with is_complete false; the presenter is unsubscribed before loadWk starts
        // a new load.
        isItemClick = true;
        mPresenter.unsubscribe();
        // The flat index in mDatas is the position used for marking, for the activity and for
        // loadWk, so all three agree on which entry is playing.
        int position = mDatas.indexOf(item);
        CourseItem.playPosition(mDatas, position);
        mActivity.setCurrentPosition(position);
        mActivity.saveProgress();
        mActivity.audioPause();
        mActivity.loadingAudio(true);
        mAdapter.notifyDataSetChanged();
        Log.i(TAG, "onItemClick: position = " + position + "  item = " + item.getTitle() + " validTime = " + item.getValidTime());
        mPresenter.loadWk(item, position);
    }

    /**
     * Reads mCourse, so it is meant to run only after loadCourseComplete has stored the course;
     * the cache footer stays only for joined courses.
     */
    public void removeFooter() {
        if (!mCourse.isJoined()) {
            mAdapter.removeAllFooterView();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate, before the base class tears down.
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Refreshes when the save followed a click or reported completion; with isItemClick false and
     * complete false, nothing happens.
     */
    public void saveProgressComplete(boolean complete) {
        if (isItemClick || complete) {
            mPresenter.refreshChapterProgress(mCourseId);
        }
    }

    @Subscribe
    public void networkState(NetworkStateEntity event) {
        Log.i(TAG, "loginSub: ");
        // Only the "network_available" message triggers a progress refresh; every other message is
        // ignored.
        switch (event.getMessage()) {
            case "network_available":
                mPresenter.refreshChapterProgress(mCourseId);
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it reads and updates the fragment's mDatas directly.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (TextUtils.equals(action, "action.save.progress.complete")) {
                // A broadcast without "is_complete" counts as complete and therefore always
                // triggers a refresh.
                boolean complete = intent.getBooleanExtra("is_complete", true);
                Music music = intent.getParcelableExtra("music");
                // Copies the valid time from the broadcast Music into the first CourseItem with
                // the same id before deciding whether to refresh.
                for (CourseItem data : mDatas) {
                    if (TextUtils.equals(data.getId(), music.getId())) {
                        data.setValidTime(music.getValidTime());
                        break;
                    }
                }
                saveProgressComplete(complete);
            }
        }
    }
}
