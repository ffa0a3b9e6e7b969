/*
 * Lists the courses of one category in a two-column grid, ten per page. onCreate starts page 1,
 * pull-to-refresh reloads page 1, and scrolling down to the last item fetches page mPage + 1 while
 * pages remain. loadData is the only place that changes mList, mPage and mTotalPages. mLoading is
 * set before each request and cleared in both callbacks, which keeps the scroll listener from
 * asking for another page while one is pending.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一个大类下的课程列表（首页大类格子、经典天天见进入），分页加载：滑到底部时取下一页。
 */
public class CourseActivity extends BaseMusicIconActivity {

    public static final String EXTRA_TYPE_ID = "typeId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COURSE_COUNT = "courseCount";
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.tv_course_count)
    TextView mCourseCountTv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_course)
    RecyclerView mCourseRv;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    private String mTypeId;
    /**
     * Comes from the intent, not from the server, and is used only for the count label.
     */
    private int mCourseCount;
    /**
     * 已加载到的页（从 1 开始）和总页数；mLoading 时不再请求下一页
     */
    private int mPage = 1;
    /**
     * Stays 0 until the first successful response, so no next page is requested before then.
     */
    private int mTotalPages;
    private boolean mLoading;
    /**
     * Handed to the adapter and indexed by click positions; only loadData changes it.
     */
    private List<Course> mList = new ArrayList<>();
    private CourseAdapter mAdapter;

    public static void start(Context context, String typeId, String title, int courseCount) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(EXTRA_TYPE_ID, typeId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_COURSE_COUNT, courseCount);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeId = getIntent().getStringExtra(EXTRA_TYPE_ID);
        mCourseCount = getIntent().getIntExtra(EXTRA_COURSE_COUNT, 0);
        titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // A courseCount extra of 12 fills the label's format argument with 12; a missing extra
        // gives 0.
        mCourseCountTv.setText(String.format(getString(R.string.label_course_count), mCourseCount));

        mAdapter = new CourseAdapter(mList);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mCourseRv.setLayoutManager(layoutManager);
        mCourseRv.setAdapter(mAdapter);
        mCourseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 最后一项露出来且还有下一页时加载下一页
                if (dy > 0 && !mLoading && mPage < mTotalPages
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loadData(mPage + 1);
                }
            }
        });
        mAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Course course = mList.get(position);
                CourseDetailActivity.start(CourseActivity.this, course, course.getId(), null);
            }
        });
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText(getString(R.string.toast_no_data));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }
        });
        // Shows the spinner for the first load; onResponse or onFailure hides it.
        mRefreshLayout.setRefreshing(true);
        loadData(1);
    }

    /**
     * 取第 page 页；第 1 页替换列表，之后的页接在后面
     */
    private void loadData(final int page) {
        mLoading = true;
        ServiceGenerator.createService(CourseService.class, this)
                .getCourseList(page, PAGE_SIZE, null, null, mTypeId)
                .enqueue(new Callback<CoursePage>() {
                    @Override
                    public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                        mLoading = false;
                        // The view fields are nulled once bindings are cleared, so a late reply
                        // then only resets mLoading.
                        if (mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
                            if (page == 1) {
                                // The list is cleared only when page 1 arrives, so on refresh the
                                // old items stay on screen until the new ones replace them.
                                mList.clear();
                            }
                            // mPage advances only on success. After a failed page 2 it stays at 1,
                            // so the next downward scroll at the bottom retries page 2.
                            mPage = page;
                            mTotalPages = response.body().getTotalPages();
                            mList.addAll(response.body().transform().getContent());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.getInstance().showToast(R.string.toast_load_course_fail);
                        }
                        // Recomputed on both success and failure, so a failed refresh over a
                        // non-empty list keeps the list and hides the empty view.
                        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CoursePage> call, Throwable t) {
                        mLoading = false;
                        if (mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // A network-level failure gets a different message from a bad response.
                        ToastUtil.getInstance().showToast(R.string.net_response_failed);
                        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
