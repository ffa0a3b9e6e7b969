/*
 * Shows a course's chapter tree as one flat list loaded over the network, and turns taps into
 * playback, gist screens, login prompts or the cache screen. onAttach takes the host as
 * PlayingListener and, where it is one, as the course or play activity. onActivityCreated builds
 * the adapter on the static entities list, wires the listeners, registers on the EventBus and
 * loads the course given by setCourse. loadChapter flattens the reply, reverses chapter groups for
 * audio courses, then marks the current row, adds the cache footer and hands the rows to the host;
 * events later re-mark rows or refresh.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.lcell.chineseculture.entity.RefreshListView;
import cn.edu.pellazo.lcell.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import fm.jiecao.jcvideoplayer_lib.CourseListAdapter;
import fm.jiecao.jcvideoplayer_lib.CourseListEntity;
import fm.jiecao.jcvideoplayer_lib.NotifyLogin;
import fm.jiecao.jcvideoplayer_lib.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;

/**
 * 课程列表
 */

public class ChapterFragment extends BaseCourseFragment {
    private static final String TAG = ChapterFragment.class.getSimpleName();
    ListView listView;
    /**
     * Static and replaced in onActivityCreated (and pointed back in onResume), so the adapter built
     * there and any class reading ChapterFragment.entities share that one list.
     */
    public static ArrayList<CourseListEntity> entities = new ArrayList<>();
    /**
     * This fragment's own list, the one its adapter shows; entities is pointed back at it on resume.
     */
    private ArrayList<CourseListEntity> mEntities;
    public CourseListAdapter adapter;
    Subscription subscriptin = null;
    CoursePlayActivity coursePlayActivity;
    BaseCourseActivity mActivity;
    /**
     * Implemented by the host activity: courseChapters receives the flattened rows after each
     * load, and playing receives the chosen item's id, parent id and row position.
     */
    public interface PlayingListener {
        public void courseChapters(ArrayList<CourseListEntity> entities);

        public void playing(String Id, String parentID, int position);
    }
    @BindView(R.id.tv_update)
    TextView mTvUpdate;  //  显示已更新音频数量
    /**
     * Whether the user allows playing over mobile data; read only in onCreateView from the
     * "network_play" preference with true as default, so a changed setting is seen once the view
     * is recreated.
     */
    private boolean isMobilePlayable = false;

    PlayingListener playingListener;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;
    Unbinder unbinder;

    private Context mContext;
    private Course mCourse;

    /**
     * Without a later setCourse the fragment loads nothing, since loadChapter does nothing while
     * no course is set.
     */
    public static ChapterFragment newInstance(Context context) {
        ChapterFragment fragment = new ChapterFragment();
        // The context is set here and used before onAttach runs; an instance made any other way
        // takes it from onAttach.
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given through newInstance is kept over the one passed to attach.
        if (mContext == null) {
            mContext = context;
        }
        if (context != null) {
            // A host that does not implement PlayingListener makes this cast throw a
            // ClassCastException.
            playingListener = (PlayingListener) context;
        }
        // The click handlers and the footer event call mActivity.isJoined() without a null check,
        // so they rely on the host being a BaseCourseActivity.
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) context;
        }
        if (context instanceof CoursePlayActivity) {
            coursePlayActivity = ((CoursePlayActivity) context);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter, container, false);
        unbinder = ButterKnife.bind(this, view);
        isMobilePlayable = (boolean) SPUtil.get(mContext, "network_play", true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂无数据");
        entities = mEntities = new ArrayList<>();
        // The list is looked up in the activity's view hierarchy, not in this fragment's inflated
        // view.
        listView = (ListView) getActivity().findViewById(R.id.lv_courselist);

        adapter = new CourseListAdapter(entities, getContext());
        adapter.setOnGistClickListener(new CourseListAdapter.onGistClickListener() {
            @Override
            public void onClick(View view, CourseListEntity obj) {
                // Checks run in order: not logged in opens login with relogin set, not joined
                // shows a toast, an original text opens CourseTextActivity and gist type 2 opens
                // CoursePointsActivity; any other gist does nothing.
                boolean isLogin = (Boolean) SPUtil.get(getContext(), "isLogin", false);
                if (!isLogin) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    getContext().startActivity(intent);
                } else if (!mActivity.isJoined()) {
                    ToastUtil.getInstance().showToast(R.string.join_learn_first);
                } else if (CourseListAdapter.isOriginal(obj)) { // 原文的解析
                    Intent intent = new Intent();
                    // The target activities are started by class-name string, with the gist and
                    // the parent chapter title as extras.
                    intent.setClassName(mContext, "cn.edu.pellazo.lcell.chineseculture.activity.CourseTextActivity");
                    intent.putExtra("gist", obj.getGist());
                    intent.putExtra("title", obj.getParentTitle());
                    mContext.startActivity(intent);
                } else if (obj.getGistType() != null && obj.getGistType() == 2) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "cn.edu.pellazo.lcell.chineseculture.activity.CoursePointsActivity");
                    intent.putExtra("gist", obj.getGist());
                    intent.putExtra("title", obj.getParentTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(mEmptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // While the play screen reports no network, every tap only shows a toast.
                if (coursePlayActivity != null && !coursePlayActivity.networkenable) {
                    Toast.makeText(getContext(), "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                } else if (i != listView.getAdapter().getCount() - 1) {
                    boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
                    // Playback starts only for view type 2, when logged in and joined, and when
                    // the row is not already the studying one; tapping the current row again, or a
                    // row of another type, does nothing for a joined, logged-in user.
                    if (adapter.getItemViewType(i) == 2 && isLogin && mActivity.isJoined() && !entities.get(i).isStudying()) {
                        // Three network cases: mobile data with mobile play disabled offers the
                        // settings screen and does not play; mobile data with it enabled asks
                        // before playing; any other connection plays at once.
                        if (!isMobilePlayable && Utils.isMobileConnected(mContext)) {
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
                                    itemClick(i);
                                }
                            }, null, "当前为移动网络，是否继续？");
                        } else {
                            itemClick(i);
                        }
                    } else if (!isLogin) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("relogin", true);
                        getContext().startActivity(intent);
                    } else if (mActivity.isJoined() == false) {
                        Toast.makeText(getContext(), getString(R.string.toast_join_learning), Toast.LENGTH_LONG).show();
                    }
                } else if (!mActivity.isJoined()) {
                    Toast.makeText(getContext(), getString(R.string.toast_join_learning), Toast.LENGTH_LONG).show();
                } else {// 最后一项为缓存入口
                    // Opens the cache screen for the course last given to setCourse.
                    CacheCourseActivity.start(getContext(), mCourse);
                }
            }
        });
        loadChapter(mCourse);
    }

    /**
     * Keeps a single studying row: all flags are cleared before row i is marked. A missing
     * breakpoint is stored as 0, so that row resumes from the start, and the host then gets the
     * ids and position to play.
     */
    private void itemClick(int i) {
        for (CourseListEntity obj : entities) {
            obj.setStudying(false);
        }
        CourseListEntity entity = entities.get(i);
        entity.setStudying(true);
        adapter.notifyDataSetChanged();
        SPUtil.put(getContext(), "cache_breakpoint", entity.getBreakpoint() != null ? entity.getBreakpoint() : 0);
        playingListener.playing(entity.getId(), entity.getParentId(), i);
        Log.d("breakpoint_chap", "onItemClick: " + (entity.getBreakpoint() != null ? entity.getBreakpoint() : 0));
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        // While not resumed the course is only stored; onActivityCreated loads whatever course is
        // set when it runs.
        if (isResumed()) {
            loadChapter(course);
        }
    }

    /**
     * Cleared at the start of each audio reorder, so only the current load is regrouped.
     */
    public List<List<CourseListEntity>> temps = new ArrayList<>();

    /**
     * 加载章节数据
     */
    private void loadChapter(final Course course) {
        // Nothing is requested until a course is set; the request itself uses the id of the course
        // argument.
        if (mCourse != null) {
            CourseService courseService = ServiceGenerator.createService(CourseService.class, mContext);
            courseService.getCourseChapter(course.getId()).enqueue(new Callback<List<Chapter>>() {
                @Override
                public void onResponse(Call<List<Chapter>> call, Response<List<Chapter>> response) {
                    // A reply arriving after the fragment has been detached is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        List<Chapter> chptermodel = response.body();
                        if (chptermodel != null) {
                            Log.d("reOrganizeChaptes", "onResponse: " + chptermodel.toString());
                            // An empty chapter list hides the list view; an unsuccessful or null
                            // reply changes nothing.
                            if (chptermodel.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                // Entities are replaced, so a second load does not keep the rows
                                // from the first.
                                entities.clear();
                                reOrganizeChapters(chptermodel);
                                boolean isAudio = (boolean) SPUtil.get(getContext(), "is_audio", false);
                                // Audio courses are regrouped so that the last chapter group comes
                                // first.
                                if (Utils.isAudio(course)) {
                                    reOrganize4Audio(); // 这里是重新排序的过程.
                                }
                                Log.d("reOrganizeChaptes", entities.toString());
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
                                        if (isLogin) {
                                            // Only the first row whose content id and parent id
                                            // both match the host's current item is marked, and
                                            // only for a joined user.
                                            if (coursePlayActivity != null && coursePlayActivity.currentParentId != null && coursePlayActivity.currentContenId != null) {
                                                for (CourseListEntity entity : entities) {
                                                    if (entity.getId().equals(coursePlayActivity.currentContenId) && entity.getParentId().equals(coursePlayActivity.currentParentId)) {
                                                        if (mActivity.isJoined()) {
                                                            entity.setStudying(true);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (mActivity.isJoined()) {
                                                // An adapter count equal to the row count means no
                                                // footer yet, so repeated loads do not stack
                                                // footers; this footer is the cache entry the click
                                                // handler finds at the last position.
                                                if (listView.getAdapter().getCount() == entities.size()) {
                                                    View footview = LayoutInflater.from(getContext()).inflate(R.layout.cache, null);
                                                    listView.addFooterView(footview);
                                                }
                                            }
                                        }

                                        if (playingListener != null) {
                                            playingListener.courseChapters(entities);
                                        }

                                        // For the course type with id "guoxue-jdttj" the label
                                        // counts the non-playable rows, that is the chapter header
                                        // rows; for example, 3 chapters holding 12 items show 3.
                                        if (course.getCourseType() != null && TextUtils.equals(course.getCourseType().getId(), "guoxue-jdttj")) {
                                            int num = 0;
                                            for (CourseListEntity entity : entities) {
                                                if (!entity.isPlayable()) {
                                                    num++;
                                                }
                                            }
                                            mTvUpdate.setText(String.format("已更新音频: %d则", num));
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
                }

                @Override
                public void onFailure(Call<List<Chapter>> call, Throwable t) {
                    // A failed request is only logged; the list keeps what it showed before.
                    Log.d("callerro", String.valueOf(t.getMessage()));
                }
            });
        }
    }



    /**
     * Splits entities into groups, each a chapter header followed by the playable rows after it,
     * then writes the groups back in reverse order while keeping each group's inner order: A, a1,
     * a2, B, b1 becomes B, b1, A, a1, a2. reOrganizeChapters always puts a chapter header first,
     * which the grouping relies on.
     */
    void reOrganize4Audio() {
        temps.clear();
        int j = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isPlayable()) {// 章节标题项
                // 新建相关的列表
                List<CourseListEntity> e = new ArrayList<CourseListEntity>();
                e.add(entities.get(i));
                temps.add(e);
                // j holds the index of the newest group, which receives the playable rows that
                // follow.
                j = temps.size() - 1;
            } else {
                temps.get(j).add(entities.get(i));
            }
        }
        // 按分组逆序重新排列
        List<CourseListEntity> tmp = new ArrayList<>();
        for (int i = temps.size() - 1; i >= 0; i--) {
            for (int j1 = 0; j1 < temps.get(i).size(); j1++) {
                CourseListEntity e = temps.get(i).get(j1);
                tmp.add(e);
            }
        }
        entities.clear();
        entities.addAll(tmp);
        Log.i(TAG, "reOrganize4Audio: " + entities.toString());
    }

    /**
     * Current nesting depth while flattening; each chapter raises it by one and lowers it by one
     * before the next sibling, so a full call leaves it where it started.
     */
    int level = 0;

    /**
     * Depth-first flattening: each chapter becomes a non-playable row at the current level, its
     * child chapters are flattened one level deeper, then its contents become playable rows one
     * level deeper with the chapter's id and title as parent. For example, chapter C at level 0
     * with child chapter D and content x yields C at 0, D at 1, then x at 1 with parent C; child
     * rows come before the chapter's own contents.
     */
    private void reOrganizeChapters(List<Chapter> chapters) {
        CourseListEntity entity;
        for (Chapter chapter : chapters) {
            entity = new CourseListEntity();
            entity.setId(chapter.getId());
            entity.setLevel(level);
            entity.setPlayable(false);
            entity.setCreateTime(chapter.getCreatTime());
            entity.setTitle(chapter.getTitle());
            // Progress arrives as a fraction and is stored as a whole percent, truncated: 0.456
            // becomes 45.
            entity.setProgress((int) (chapter.getProgress() * 100.0));
            entity.setCourseId(mCourse.getId());
            entity.setBreakpoint(chapter.getBreakpoint());// 加入断点
            entity.setRemindTime(chapter.getRemindTime());  // 添加学习计划
            entities.add(entity);
            level += 1;
            if (chapter.getChildren() != null) {
                reOrganizeChapters(chapter.getChildren());
            }
            if (chapter.getContents() != null) {
                for (Chapter.ContentsBean contentsBean : chapter.getContents()) {
                    entity = new CourseListEntity();
                    entity.setId(contentsBean.getContentId());
                    entity.setParentId(chapter.getId());
                    entity.setLevel(level);
                    entity.setPlayable(true);
                    entity.setTitle(contentsBean.getContentTitle());
                    entity.setProgress((int) (contentsBean.getProgress() * 100.0));
                    entity.setCourseImage(mCourse.getImage());
                    entity.setCourseId(mCourse.getId());
                    entity.setCreateTime(contentsBean.getCreateTime());
                    entity.setBreakpoint(contentsBean.getBreakpoint());// 加入断点
                    entity.setParentTitle(chapter.getTitle()); // 设置父亲的内容
                    // Items without content keep no gist and no gist type.
                    if (contentsBean.getContent() != null) {
                        entity.setGist(contentsBean.getContent().getGist());
                        entity.setGistType(contentsBean.getContent().getGistType());
                    }
                    entities.add(entity);
                }
                // After a chapter with contents the level steps back one; after a chapter without
                // contents it also steps back one.
                level -= 1;
            } else {
                level -= 1;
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
        if (subscriptin != null) {
            subscriptin.unsubscribe();
        }
    }

    // 刷新缓存入口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshCache obj) {
        // Runs on the main thread, as the subscription asks, because it changes the list's footer.
        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
        // A footer is added only when none is present yet.
        if (mActivity.isJoined() && isLogin && listView.getFooterViewsCount() == 0) {
            View footview = LayoutInflater.from(getContext()).inflate(R.layout.cache, null);
            listView.addFooterView(footview);
        }
    }

    @Subscribe
    public void onSub(PreNextEvent event) {
        // Ignored unless this fragment is resumed and shows the event's course, so the chapter
        // lists of other play screens keep their marks.
        if (mCourse == null || !isResumed() || !TextUtils.equals(event.getCourseId(), mCourse.getId())) {
            return;
        }
        for (CourseListEntity obj : entities) {
            obj.setStudying(false);
        }
        Log.i(TAG, "onSub: " + entities.toString());
        // The event's position indexes entities directly, so it must be a position in the current
        // flattened order, after any audio regrouping.
        entities.get(event.getPosition()).setStudying(true);
        adapter.notifyDataSetChanged();
    }

    // 重新登陆
    @Subscribe
    public void onStart(NotifyLogin notifyLogin) {
        // Every NotifyLogin event sends the user to the login screen with relogin set.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("relogin", true);
        getContext().startActivity(intent);
    }

    @Subscribe
    public void onStart(RefreshListView refreshListView) {
        // Redraws the rows from entities as they stand; nothing is reloaded.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views, and the unregister stops events whose handlers would
        // touch them.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
