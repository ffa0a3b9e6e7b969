/*
 * Shows the courses of one category in a two-column grid and opens a course's detail when it is
 * tapped and the network is up. start puts the category id, title and a starting count into the
 * intent. onCreate shows that count at once, then loadData fetches the list and replaces both the
 * list and the count. The first load and pull-to-refresh take the same path through loadData.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.NetUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一个课程分类下的课程列表（两列网格），点击打开课程详情
 */
public class CourseActivity extends BaseMusicIconActivity {

    public static final String EXTRA_TYPE_ID = "type_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COURSE_COUNT = "course_count";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_course_count)
    TextView mCountTv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_course)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    private String mTypeId;
    /**
     * mAdapter is built over this same list instance. loadData therefore clears and refills it in
     * place; assigning a new list would leave the adapter showing the old data.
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
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTypeId = getIntent().getStringExtra(EXTRA_TYPE_ID);
        mTitleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));
        showCount(getIntent().getIntExtra(EXTRA_COURSE_COUNT, 0));
        mEmptyView.setEmpty(R.drawable.ic_empty, getString(R.string.toast_no_data));

        mAdapter = new CourseAdapter(mList);
        mAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes mList directly. That holds only while the adapter and mList
                // agree, which loadData keeps by notifying after each refill.
                Course course = mList.get(position);
                if (NetUtils.isNetAvailable(CourseActivity.this)) {
                    CourseDetailActivity.start(CourseActivity.this, course, course.getId(), null);
                } else {
                    ToastUtil.getInstance().showToast("网络连接失败。请检查网络！");
                }
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The spinner is switched on by hand for the first load; SwipeRefreshLayout shows it by
        // itself only when the user pulls.
        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    private void showCount(int count) {
        // label_course_count is a format string whose placeholder receives count, so a count of 12
        // shows 12 in that slot.
        mCountTv.setText(String.format(getString(R.string.label_course_count), count));
    }

    /**
     * 一次取回该分类下的全部课程
     */
    private void loadData() {
        // Both callbacks turn off the spinner. On success the whole list is replaced and the count
        // is reset from the list size, so the count passed through start shows only until the
        // first successful load. On any failure mList stays as it was, so a failed refresh keeps
        // the previous courses and count on screen.
        ServiceGenerator.createService(CourseService.class, this)
                .getCourseList(1, 400, null, null, mTypeId)
                .enqueue(new Callback<CoursePage>() {
                    @Override
                    public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                        mRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
                            mList.clear();
                            mList.addAll(response.body().transform().getContent());
                            mAdapter.notifyDataSetChanged();
                            showCount(mList.size());
                            // Only a successful response sets the empty view's visibility; before
                            // that it keeps whatever the layout gives it.
                            mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_load_course_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<CoursePage> call, Throwable t) {
                        // Network errors end the spinner too; otherwise a failed pull would leave
                        // it spinning.
                        mRefreshLayout.setRefreshing(false);
                        ToastUtil.getInstance().showToast(getString(R.string.toast_load_course_fail));
                    }
                });
    }
}
