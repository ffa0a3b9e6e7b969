/*
 * Shows a course's chapter tree as a flat, clickable list in the host activity's ListView.
 * loadChapter fetches chapters with Retrofit, reOrganizeChapters flattens them into
 * CourseListEntity rows, reOrganize4Audio may regroup them, and the UI-thread step restores the
 * playing marker, adds the cache footer and hands the rows to the host. Row taps check network,
 * login and enrolment before itemClick tells the host through PlayingListener what to play.
 * EventBus handlers, registered from onActivityCreated to onDestroyView, keep the studying marker,
 * footer and adapter in step. Clicks, loads and events work on the static entities list, which
 * each instance points at its own list.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePointsActivity;
import cn.edu.pellazo.gx.chineseculture.activity.CourseTextActivity;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.gx.chineseculture.entity.RefreshListView;
import cn.edu.pellazo.gx.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import fm.jiecao.jcvideoplayer_lib.CourseListAdapter;
import fm.jiecao.jcvideoplayer_lib.CourseListEntity;
import fm.jiecao.jcvideoplayer_lib.NotifyLogin;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;

public class ChapterFragment extends BaseCourseFragment {
    /**
     * Static, so the fragment in front owns it: it is replaced in onActivityCreated, where the
     * adapter is built on the new instance, and pointed back at that instance in onResume.
     */
    public static ArrayList<CourseListEntity> entities = new ArrayList<>();
    /**
     * This fragment's own list, the one its adapter shows; entities is pointed back at it on resume.
     */
    private ArrayList<CourseListEntity> mEntities;
    public CourseListAdapter adapter;
    /**
     * Set by a cast in onAttach, so a non-null host that does not implement PlayingListener throws
     * ClassCastException there.
     */
    PlayingListener playingListener;
    /**
     * Found in the activity's layout, not in this fragment's view, so the host must contain
     * lv_courselist.
     */
    ListView listView;
    BaseCourseActivity mActivity;
    /**
     * Null unless the host is a CoursePlayActivity; the network check on taps and the restoring of
     * the playing row are skipped then.
     */
    CoursePlayActivity coursePlayActivity;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;
    @BindView(R.id.tv_update)
    TextView mTvUpdate;
    private Course mCourse;
    private Context mContext;
    Unbinder unbinder;
    Subscription subscriptin = null;
    /**
     * Kept so onDestroyView can cancel a request that is still pending.
     */
    Call<List<Chapter>> chapterCall;
    /**
     * Depth used while reOrganizeChapters recurses: it goes up by one after each chapter row and
     * down by one after that chapter's children and contents, so a full pass leaves it where it
     * started.
     */
    int level = 0;
    /**
     * Groups used by reOrganize4Audio. It is cleared at the start of each regrouping.
     */
    List<List<CourseListEntity>> temps = new ArrayList<>();
    private static final String TAG = ChapterFragment.class.getSimpleName();
    /**
     * Defaults to true when no setting has been stored; it is read in onCreateView.
     */
    private boolean isMobilePlayable = false;//是否允许使用移动网络播放

    /**
     * The context is stored before attachment so the fragment has one early; onAttach later
     * replaces it with the host.
     */
    public static ChapterFragment newInstance(Context context) {
        ChapterFragment chapterFragment = new ChapterFragment();
        chapterFragment.setContext(context);
        return chapterFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context != null) {
            playingListener = (PlayingListener) context;
        }
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) context;
        }
        if (context instanceof CoursePlayActivity) {
            coursePlayActivity = (CoursePlayActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read once per view creation, so a changed setting applies only once the view is created
        // again.
        isMobilePlayable = (boolean) SPUtil.get(mContext, "network_play", true);//获得是否允许移动网络播放
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Events are delivered only between this call and the unregister in onDestroyView, while
        // the views exist.
        EventBus.getDefault().register(this);
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无数据");
        // Both fields and the adapter get the same list object, so the clear and addAll calls on
        // entities later change what the adapter shows.
        entities = mEntities = new ArrayList<>();
        listView = (ListView) getActivity().findViewById(R.id.lv_courselist);

        adapter = new CourseListAdapter(entities, getContext());
        adapter.setOnGistClickListener(new CourseListAdapter.onGistClickListener() {
            @Override
            public void onClick(View view, CourseListEntity entity) {
                boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin",
                        false);
                if (!isLogin) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    getContext().startActivity(intent);
                } else if (!mActivity.isJoined()) {
                    ToastUtil.getInstance().showToast(R.string.join_learn_first);
                } else if (CourseListAdapter.isOriginal(entity)) {
                    Intent originalIntent = new Intent(mContext, CourseTextActivity.class);
                    originalIntent.putExtra("gist", entity.getGist());
                    originalIntent.putExtra("title", entity
                            .getParentTitle());
                    mContext.startActivity(originalIntent);
                } else if (entity.getGistType() != null && entity.getGistType() == 2){
                    Intent intent = new Intent(mContext, CoursePointsActivity.class);
                    intent.putExtra("gist", entity.getGist());
                    intent.putExtra("title", entity.getParentTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(mEmptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position,
                                    long l) {
                // With no network reported by the play screen, every tap stops here with a toast.
                if (coursePlayActivity != null && !coursePlayActivity.networkenable) {
                    Toast.makeText(getContext(), "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                    return;
                }
                // count - 1 is the last position; once a footer has been added the wrapping
                // adapter counts it, so that position is the footer and opens the cache screen.
                if (position != listView.getAdapter().getCount() - 1) {
                    boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin",
                            false);
                    // Playback starts only for rows of view type 2 that are not already marked
                    // studying, for a logged-in, joined user; tapping the row already playing does
                    // nothing.
                    if (adapter.getItemViewType(position) == 2 && isLogin && mActivity
                            .isJoined() && !entities.get(position).isStudying()) {
                        // Mobile data disallowed and on mobile offers a dialog leading to
                        // settings; allowed and on mobile asks first, then calls itemClick;
                        // otherwise it plays at once. Example: disallowed but on WiFi,
                        // isMobileConnected is false, so itemClick runs directly.
                        if (!isMobilePlayable && Utils.isMobileConnected(mContext)) {
                            AlertDialogFragment.showToSetting(getFragmentManager(), () -> SettingActivity.startIntent(getActivity()), null,"当前为非WiFi环境，是否使用流量播放");
                        } else if (Utils.isMobileConnected(mContext)) {
                            AlertDialogFragment.show(getFragmentManager(), () ->
                                    itemClick(position), null, "当前为移动网络，是否继续？");
                        } else {
                            itemClick(position);
                        }
                    } else if (!isLogin) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("relogin", true);
                        getContext().startActivity(intent);
                    } else if (!mActivity.isJoined()) {
                        Toast.makeText(getContext(), getString(R.string.toast_join_learning),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!mActivity.isJoined()) {
                        Toast.makeText(getContext(), getString(R.string.toast_join_learning),
                                Toast.LENGTH_LONG).show();
                    } else {
                        CacheCourseActivity.start(getContext(), mCourse);
                    }
                }
            }
        });
        // If setCourse has not run yet, loadChapter returns at once; setCourse then loads itself,
        // but only once the fragment is resumed.
        loadChapter(mCourse);
    }

    /**
     * Clears the studying flag on every row and sets it on the tapped one, so only one row is
     * marked. The breakpoint, or 0 when null, is stored under cache_breakpoint before playing is
     * called. The position indexes entities directly, which holds because the list has no header.
     */
    private void itemClick(int position) {
        for (CourseListEntity entity : entities) {
            entity.setStudying(false);
        }
        CourseListEntity courseListEntity = entities.get(position);
        courseListEntity.setStudying(true);
        adapter.notifyDataSetChanged();
        SPUtil.put(getContext(), "cache_breakpoint", courseListEntity.getBreakpoint() !=
                null ? courseListEntity.getBreakpoint() : 0);
        playingListener.playing(courseListEntity.getId(), courseListEntity.getParentId(), position);
        Log.d("breakpoint_chap", "onItemClick: " + (courseListEntity.getBreakpoint() != null ?
                courseListEntity.getBreakpoint() : 0));
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        if (isResumed()) {
            loadChapter(course);
        }
    }

    private void loadChapter(final Course course) {
        // Without a course there is no request and the list keeps its rows.
        if (mCourse == null) return;

        CourseService courseService = ServiceGenerator.createService(CourseService.class,
                mContext);
        chapterCall = courseService.getCourseChapter(course.getId());
        // The request runs asynchronously. An unsuccessful response or a null body leaves the list
        // untouched.
        chapterCall.enqueue(new Callback<List<Chapter>>() {

            @Override
            public void onResponse(Call<List<Chapter>> call, Response<List<Chapter>> response) {
                if (response.isSuccessful()) {
                    List<Chapter> chapterList = response.body();
                    if (chapterList == null) {
                        return;
                    }
                    Log.d("reOrganizeChaptes", "onResponse: " + chapterList.toString());
                    // entities is cleared before the rows are added, so repeated successful loads
                    // do not accumulate rows.
                    if (chapterList.size() > 0) {
                        // An empty chapter list hides the ListView and leaves entities as they
                        // were.
                        listView.setVisibility(View.VISIBLE);
                        entities.clear();
                        reOrganizeChapters(chapterList);
                        boolean is_audio = (boolean) SPUtil.get(getContext(), "is_audio",
                                false);
                        // Audio courses have their rows regrouped after flattening, before the
                        // footer and the host see them.
                        if (Utils.isAudio(course)) {
                            reOrganize4Audio();
                        }

                        Log.d("reOrganizeChaptes", entities.toString());
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isLogin = (boolean) SPUtil.get(getContext(),
                                        "isLogin", false);
                                if (isLogin) {
                                    // Restores the marker only when the play screen knows both its
                                    // current content id and parent id; the loop stops at the
                                    // first row matching both, for a joined user.
                                    if (coursePlayActivity != null && coursePlayActivity
                                            .currentParentId != null
                                            && coursePlayActivity.currentContenId != null) {
                                                for (CourseListEntity entity : entities) {
                                                    if (entity.getId().equals(coursePlayActivity
                                                            .currentContenId) &&
                                                            entity.getParentId().equals
                                                                    (coursePlayActivity
                                                                            .currentParentId)
                                                            && mActivity.isJoined()) {
                                                        entity.setStudying(true);
                                                        break;
                                                    }
                                                }
                                    }
                                    // A footer is added only while the adapter's count equals the
                                    // row count, that is while none is present. Example: 12 rows
                                    // and no footer give 12 == 12, so one is added; on a reload
                                    // the wrapped count is 13, and no second footer is added.
                                    if (mActivity.isJoined() && listView.getAdapter().getCount
                                            () == entities.size()) {

                                        View view = LayoutInflater.from(getContext()).inflate(R
                                                .layout.cache, null);
                                        listView.addFooterView(view);
                                    }

                                }
                                // The host receives the same list object the adapter shows, not a
                                // copy.
                                if (playingListener != null) {
                                    playingListener.courseChapters(entities);
                                }
                                // For this course type the text counts non-playable rows, which
                                // are chapter rows. Example: 3 chapters holding 10 contents give a
                                // count of 3.
                                if (course.getCourseType() != null && TextUtils.equals
                                        (course.getCourseType().getId(), "guoxue-jdttj")) {
                                    int i = 0;
                                    for (CourseListEntity entity : entities) {
                                        if (!entity.isPlayable()) i++;
                                    }
                                    mTvUpdate.setText(String.format("已更新音频: %d则", i));
                                    mTvUpdate.setVisibility(View.VISIBLE);
                                } else {
                                    mTvUpdate.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Chapter>> call, Throwable t) {
                // A failure, including a cancelled call, is only logged; the list keeps its
                // previous rows and there is no retry.
                Log.d("callerro", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Each chapter row starts a group that takes the playable rows after it; then the groups are
     * put in reverse order, keeping the order inside each group. Example: [C1, a, b, C2, c]
     * becomes groups [C1, a, b] and [C2, c], then [C2, c, C1, a, b]. It expects the first row to
     * be a chapter row, which reOrganizeChapters puts first.
     */
    void reOrganize4Audio() {
        temps.clear();
        int j = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isPlayable()) {
                List<CourseListEntity> entities1 = new ArrayList<>();
                entities1.add(entities.get(i));
                temps.add(entities1);
                j = temps.size() - 1;
            } else {
                temps.get(j).add(entities.get(i));
            }
        }
        List<CourseListEntity> entities2 = new ArrayList<>();
        for (int x = temps.size() - 1; x >= 0; x--) {
            for (int y = 0; y < temps.get(x).size(); y++) {
                CourseListEntity courseListEntity = temps.get(x).get(y);
                entities2.add(courseListEntity);
            }
        }
        // Clearing and refilling the same list keeps the adapter's and the host's reference valid.
        entities.clear();
        entities.addAll(entities2);
        Log.i(TAG, "reOrganize4Audio: " + entities.toString());
    }

    /**
     * Builds the rows depth-first: each chapter's row, then its child chapters recursively, then
     * its own contents, so a chapter's contents come after all rows of its children. Chapter rows
     * are not playable and have no parent id; content rows are playable, one level deeper, and
     * carry the chapter's id and title.
     */
    private void reOrganizeChapters(List<Chapter> chapterList) {
        for (Chapter chapter : chapterList) {
            CourseListEntity courseListEntity = new CourseListEntity();
            courseListEntity.setId(chapter.getId());
            courseListEntity.setLevel(level);
            courseListEntity.setPlayable(false);
            courseListEntity.setCreateTime(chapter.getCreatTime());
            courseListEntity.setTitle(chapter.getTitle());
            // The progress fraction is scaled and truncated to a whole percent. Example: 0.456
            // becomes 45.
            courseListEntity.setProgress((int) (chapter.getProgress() * 100));
            // mCourse is non-null here because loadChapter returns early without it.
            courseListEntity.setCourseId(mCourse.getId());
            courseListEntity.setBreakpoint(chapter.getBreakpoint());
            courseListEntity.setRemindTime(chapter.getRemindTime());
            entities.add(courseListEntity);
            level++;
            if (chapter.getChildren() != null) {
                reOrganizeChapters(chapter.getChildren());
            }
            if (chapter.getContents() != null) {
                for (Chapter.ContentsBean contentsBean : chapter.getContents()) {
                    CourseListEntity courseListEntity1 = new CourseListEntity();
                    courseListEntity1.setId(contentsBean.getContentId());
                    courseListEntity1.setParentId(chapter.getId());
                    courseListEntity1.setLevel(level);
                    courseListEntity1.setPlayable(true);
                    courseListEntity1.setTitle(contentsBean.getContentTitle());
                    courseListEntity1.setProgress((int) (contentsBean.getProgress() * 100));
                    courseListEntity1.setCourseImage(mCourse.getImage());
                    courseListEntity1.setCourseId(mCourse.getId());
                    courseListEntity1.setCreateTime(contentsBean.getCreateTime());
                    courseListEntity1.setBreakpoint(contentsBean.getBreakpoint());
                    courseListEntity1.setParentTitle(chapter.getTitle());
                    // Without content details the row has no gist or gist type, so a gist tap on
                    // it opens neither the text nor the points screen.
                    if (contentsBean.getContent() != null) {
                        courseListEntity1.setGist(contentsBean.getContent().getGist());
                        courseListEntity1.setGistType(contentsBean.getContent().getGistType());
                    }
                    entities.add(courseListEntity1);
                }
                // After a chapter, with or without contents, level steps back one.
                level--;
            } else {
                level--;
            }
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A chapter list opened later (another play screen) replaced the shared list; this one's
        // clicks, loads and host read its own rows again.
        entities = mEntities;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is released only when one has been set.
        if (subscriptin != null) {
            subscriptin.unsubscribe();
        }
    }

    /**
     * MAIN thread mode is needed because the handler adds a view to the ListView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshCache refreshCache) {
        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
        // A footer is added only when none is present yet.
        if (mActivity.isJoined() && isLogin && listView.getFooterViewsCount() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cache, null);
            listView.addFooterView(view);
        }
    }

    @Subscribe
    public void onSub(PreNextEvent msg) {
        if (mCourse != null && isResumed() && TextUtils.equals(msg.getCourseId(), mCourse.getId
                ())) {
            for (CourseListEntity entity : entities) {
                entity.setStudying(false);
            }
            Log.i(TAG, "onSub: " + entities.toString());
            entities.get(msg.getPosition()).setStudying(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onStart(NotifyLogin notifyLogin) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("relogin", true);
        getContext().startActivity(intent);
    }

    @Subscribe
    public void onStart(RefreshListView refreshListView) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the two bound views. A call cancelled here ends in onFailure, which only
        // logs.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (chapterCall != null) {
            chapterCall.cancel();
        }
    }

    /**
     * The host must implement this: playing gets the content id, its parent chapter id and the row
     * position, and courseChapters gets the list the adapter shows.
     */
    public interface PlayingListener {
        void playing(String chapterId, String parentId, int position);

        void courseChapters(ArrayList<CourseListEntity> entities);
    }
}
