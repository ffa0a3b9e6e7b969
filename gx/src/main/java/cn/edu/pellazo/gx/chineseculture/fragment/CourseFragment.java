/*
 * Shows a two-column grid of courses fetched from the course service, and opens the play screen
 * for a tapped course. Two tabs re-sort the grid: the score tab sends "hot" and the time tab sends
 * no sort. onCreateView binds the views, builds the list, adapter, tabs and a hidden child
 * screening fragment, then requests page 1. switchType empties the shared list before reloading
 * it. The fragment is registered on the default EventBus from onCreate to onDestroyView. An event
 * of type 0 hides the screening fragment and shows the course container again.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.entity.TabEntity;
import cn.edu.pellazo.gx.chineseculture.entity.event.CourseScreenEvent;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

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

/**
 * 课程介绍集合页
 */
@Deprecated
public class CourseFragment extends BaseFragment {
    private static final String TAG = "CourseFragment";
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.tab_course)
    CommonTabLayout mTabLayout;
    @BindView(R.id.rv_course)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_course_container)
    LinearLayout mCourseLayout;

    private Context mContext;
    private MainActivity mActivity;

    private CourseAdapter mAdapter;
    private List<Course> mList;
    /**
     * Each request sends page and size. switchType resets page to 1.
     */
    private int page = 1;
    private int size = 10;
    /**
     * "hot" is the sort for the score tab. switchType sets this to null for the time tab.
     */
    private String currentSortType = "hot";


    /**
     * These values equal the tab positions, so a tab index can be passed straight to switchType.
     */
    public static final int TYPE_SCORE = 0;
    public static final int TYPE_TIME = 1;

    /**
     * The titles and both icon arrays are parallel and indexed together in init, so all three must
     * have the same length.
     */
    private String[] mTitles = {"按得分", "按时间"};
    private int[] mIconUnSelectIds = {
            R.drawable.ic_row_unselected, R.drawable.ic_row_unselected
    };
    private int[] mIconSelectIds = {
            R.drawable.ic_row_selected, R.drawable.ic_row_selected
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private CourseScreenFragment mCourseScreenFragment;

    public CourseFragment() {
        // Required empty public constructor
    }

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity stays null when the host is not a MainActivity.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registration lets onScreenSub receive CourseScreenEvent. It is undone in onDestroyView.
        EventBus.getDefault().register( this );
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        // Binding fills mTabLayout, mRecyclerView and mCourseLayout, which init uses next.
        unbinder = ButterKnife.bind(this, view);
        init(view);
        // The first request uses page 1 and "hot", the same request the score tab makes.
        loadData(page, currentSortType);
        return view;
    }

    private void init(View view) {
        mList = new ArrayList<>();
        // The screening fragment goes into fl_container before the grid is set up.
        initScreenFragment();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_course);
        mAdapter = new CourseAdapter(mList);
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Tabs are cleared first, so a second onCreateView on the same instance keeps two tabs.
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            // For i = 0 this adds the score tab with its selected and unselected icons; i = 1 adds
            // the time tab.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 selects score and 1 selects time. Any other position is ignored.
                if (position == TYPE_SCORE) {
                    switchType(TYPE_SCORE);
                } else if (position == TYPE_TIME) {
                    switchType(TYPE_TIME);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter was built over mList, so the clicked position indexes the same list.
                Course course = mList.get(position);
                CoursePlayActivity.start(mContext, course.getId(), 0, true);
            }
        });
    }

    private void initScreenFragment(){
        mCourseScreenFragment=CourseScreenFragment.newInstance();
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        // The fragment is added and hidden in one transaction, so it stays hidden until
        // screenCourse(true) shows it.
        transaction.add(R.id.fl_container,mCourseScreenFragment,"course").hide(mCourseScreenFragment).commit();
    }

    /**
     * Clears the list before reloading so that results from the new sort replace the old ones; the
     * grid is emptied at once and refilled when the response triggers a notify. An unknown type
     * clears the list and loads nothing.
     */
    public void switchType(int type) {
        page = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        switch (type) {
            case TYPE_SCORE:
                currentSortType = "hot";
                loadData(page, currentSortType);
                break;

            case TYPE_TIME:
                // null is passed as the sort argument for time order.
                currentSortType = null;
                loadData(page, currentSortType);
                break;

            default:
                break;
        }


    }

    /**
     * 获取课程列表
     *
     * @param page 页码
     */
    private void loadData(int page, String sort) {

        // A service is created for every request, using the context saved in onAttach.
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        // The third and fifth query arguments are always null here.
        Call<CoursePage> call = service.getCourseList(page, size, null, sort, null);
        call.enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                // Results are appended, not swapped in. Replacing the old sort's items therefore
                // depends on switchType clearing mList before it requests.
                if (response.isSuccessful()) {
                    CoursePage coursePage = response.body();
                    List<Course> courseList = coursePage.transform().getContent();
                    if (courseList != null) {
                        mList.addAll(courseList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success HTTP status shows a toast and logs the status code. The list
                    // is left unchanged.
                    ToastUtil.getInstance().showToast("加载课程列表失败");
                    LogUtils.e(TAG, "responseCode = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {
                // A network or conversion failure shows the same toast and logs the throwable.
                ToastUtil.getInstance().showToast("加载课程列表失败");
                LogUtils.e(TAG, "onFailure " + t.toString());
            }
        });
    }

    /**
     * Exactly one of the screening fragment and the course container is visible after each call.
     */
    private void screenCourse(boolean isScreening){
        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        if(isScreening){
            fragmentTransaction.show(mCourseScreenFragment).commit();
            mCourseLayout.setVisibility(View.GONE);
        }else{
            fragmentTransaction.hide(mCourseScreenFragment).commit();
            mCourseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onScreenSub(CourseScreenEvent event){
        // Only type 0 is handled: it leaves screening mode. Other event types are ignored here.
        if(event.getType()==0){
            isScreening=false;
            screenCourse(isScreening);
        }
    }

    /**
     * Holds the state last passed to screenCourse from onScreenSub.
     */
    private boolean isScreening;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields. A second call would throw IllegalStateException.
        unbinder.unbind();
        // After this, onScreenSub no longer runs, so it cannot reach the view fields that unbind
        // has just nulled.
        EventBus.getDefault().unregister( this );
    }
}
