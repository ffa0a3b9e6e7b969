/*
 * Shows a two-column grid of courses fetched page by page from the course service, with a tab bar
 * choosing between score order and time order and a hidden child screen panel for filtering.
 * onCreateView binds the views and builds the list, adapter, tabs and hidden screen fragment, then
 * requests page 1 with the "hot" sort. Switching tabs resets the page and clears the shared mList
 * before a new request, and the response appends into that same list. A CourseScreenEvent of type
 * 0 received over EventBus hides the screen panel and shows the course container again.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayAudioActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.TabEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.CourseScreenEvent;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class CourseFragment extends BaseFragment {

    private static final String TAG = "CourseFragment";

    @BindView(R.id.tab_course) CommonTabLayout mTabLayout;
    @BindView(R.id.rv_course) RecyclerView mRecyclerView;
    @BindView(R.id.ll_course_container) LinearLayout mCourseLayout;

    private List<Course> mList;
    private CourseAdapter mAdapter;
    private MainActivity mActivity;
    private Context mContext;

    /**
     * Page number sent to the service; reset to 1 on every sort change.
     */
    private int page = 1;
    /**
     * Number of courses requested per page.
     */
    private int size = 10;
    /**
     * Sort key passed to the service: "hot" for score order and null for time order.
     */
    private String currentSortType = "hot";

    // 按得分排序
    public static final int TYPE_SCORE = 0;
    // 按时间排序
    public static final int TYPE_TIME = 1;
    private CourseScreenFragment mCourseScreenFragment;
    /**
     * Tracks whether the screen panel is showing; it is cleared when a CourseScreenEvent of type 0
     * arrives.
     */
    private boolean isScreening;

    /**
     * Titles, selected icons and unselected icons are matched by index to build one tab each, so
     * the three arrays must keep the same length.
     */
    private String[] mTitles = {"按得分", "按时间"};
    private int[] mIconUnSelectIds = {
            R.drawable.ic_row_unselected, R.drawable.ic_row_unselected};
    private int[] mIconSelectIds = {
            R.drawable.ic_row_selected, R.drawable.ic_row_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    Unbinder unbinder;

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    /**
     * Keeps the context for building the service and the layout manager; mActivity stays null when
     * the host is not a MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof MainActivity){
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onScreenSub receive posted CourseScreenEvent objects.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        unbinder = ButterKnife.bind(this,view);
        // init must run before loadData, because the response callback appends into mList and
        // notifies mAdapter, both of which are created there.
        init(view);
        loadData(page, currentSortType);
        return view;
    }

    /**
     * 初始化数据、视图
     * @param view
     */
    private void init(View view) {
        // A new list for each created view; the adapter holds this same list, so adding to or
        // clearing mList and then notifying is how the grid changes.
        mList = new ArrayList<>();
        // 初始化筛选碎片
        initScreenFragment();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_course);
        mAdapter = new CourseAdapter(mList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2, GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        //添加数据
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // Tab positions follow mTitles: 0 is score order and 1 is time order.
                if (position == 0) {
                    switchType(TYPE_SCORE);
                } else if (position == 1) {
                    switchType(TYPE_TIME);
                }
            }
        });

        mAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList directly, which stays aligned with the adapter
                // because both share the list.
                Course course = mList.get(position);
                CoursePlayAudioActivity.start(mContext,course.getId());
            }
        });
    }

    /**
     * 初始化筛选碎片
     */
    private void initScreenFragment() {
        mCourseScreenFragment = CourseScreenFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added under the tag "course" into fl_container but hidden at once, so the course list
        // shows first; screenCourse later only toggles show and hide.
        transaction.add(R.id.fl_container,mCourseScreenFragment,"course").hide(mCourseScreenFragment).commit();
    }

    /**
     * 通过类型切换排序标准
     * @param type
     */
    public void switchType(int type) {
        // Clearing and notifying before the request empties the grid at once, and the response
        // then refills it from page 1 of the new order. Example: on tab 1 the sort becomes null,
        // page 1 with size 10 is requested, and up to 10 courses are appended to the empty list.
        page = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        switch (type) {
            case TYPE_SCORE:
                currentSortType = "hot";
                loadData(page, currentSortType);
                break;
            case TYPE_TIME:
                currentSortType = null;
                loadData(page, currentSortType);
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     * @param page
     */
    private void loadData(int page, String sort) {
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        // Only page, size and sort carry values; the other two arguments are passed as null.
        Call<CoursePage> call = service.getCourseList(page, size,  null, sort, null);
        call.enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    CoursePage coursePage = response.body();
                    // transform() is applied to the page before its content is read; a null
                    // content list leaves the grid unchanged.
                    List<Course> courseList = coursePage.transform().getContent();
                    if (courseList != null) {
                        mList.addAll(courseList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A response outside the 2xx range shows a toast and logs the HTTP status
                    // code; no retry is made.
                    ToastUtil.getInstance().showToast("加载课程列表失败");
                    LogUtils.e(TAG, "responseCode = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {
                ToastUtil.getInstance().showToast("加载课程列表失败");
                LogUtils.e(TAG, "onFailure " + t.toString());
            }
        });
    }

    /**
     * 显示或隐藏筛选界面
     * @param isScreening
     */
    private void screenCourse(boolean isScreening) {
        // The screen panel and the course container are shown alternately, so showing one always
        // hides the other.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (isScreening) {
            fragmentTransaction.show(mCourseScreenFragment).commit();
            mCourseLayout.setVisibility(View.GONE);
        } else {
            fragmentTransaction.hide(mCourseScreenFragment).commit();
            mCourseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 接收筛选完毕信号后, 隐藏筛选界面
     * @param event
     */
    @Subscribe
    public void onScreenSub(CourseScreenEvent event) {
        // Events of any other type are ignored.
        if (event.getType() == 0) {
            isScreening = false;
            screenCourse(isScreening);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
