/*
 * Shows a course's progress in a swipe-to-refresh list, filled in two stages: first the viewing
 * progress, then paged course activities appended beneath it. Loads go to the presenter, which
 * answers through the loadProgress and loadActivity callbacks here, and page and totalPage are
 * shared by the refresh listener, the load-more listener and those callbacks. A refresh or the
 * first lazy load fetches progress, and its completion requests the current activity page, while
 * load-more fetches only further activity pages. setAudio must be called before a load starts for
 * the flag to reach the presenter.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseProgressAdapter;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.CourseProgressPresenter;
import cn.edu.pellazo.gx.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseProgressView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseProgressFragment extends LazyLoadFragment<CourseProgressPresenter> implements ICourseProgressView {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * page is the activity page last requested, starting at 1; totalPage comes from the last
     * activity response, and 0 means there are no pages.
     */
    private int page = 1;
    private int totalPage = 1;
    private String courseId;
    private List<CourseProgressAdapter.CourseProgressItem> mDatas;
    private CourseProgressAdapter adapter;
    private boolean isAudio = false;

    /**
     * The course id travels in the fragment arguments, so it is still there when the system
     * recreates the fragment and initView reads it back.
     */
    public static CourseProgressFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        CourseProgressFragment fragment = new CourseProgressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_progress;
    }

    @Override
    protected void initView() {
        courseId = getArguments().getString("courseId");
        // mDatas is the list handed to the adapter; the callbacks below change it in place and
        // then call notifyDataSetChanged.
        mDatas = new ArrayList<>();
        adapter = new CourseProgressAdapter(mDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        refreshLayout.setRefreshing(true);
        mPresenter.loadProgress(courseId, isAudio);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes loadProgressComplete clear the old rows before the
                // fresh ones are added.
                page = 1;
                mPresenter.loadProgress(courseId, isAudio);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // At the last page (or with no pages) load-more is closed and the footer is
                // hidden; otherwise the next page is requested.
                if(page >= totalPage || totalPage == 0){
                    adapter.loadMoreEnd(true);
                }else {
                    // Example: with page 1 and totalPage 3 this requests page 2; loadActivityError
                    // steps page back if that request fails.
                    page++;
                    mPresenter.loadActivity(courseId, page);
                }
            }
        }, recyclerView);
    }

    @Override
    protected CourseProgressPresenter createPresenter() {
        return new CourseProgressPresenter(this);
    }

    @Override
    public void loadProgressComplete(List<CourseProgressAdapter.CourseProgressItem> list) {
        isLoadComplete = true;
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // 观看进度之后接着加载第一页课程活动
        mPresenter.loadActivity(courseId, page);
    }

    @Override
    public void loadProgressError() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadActivityComplete(List<CourseProgressAdapter.CourseProgressItem> list, int totalPage) {
        isLoadComplete = true;
        this.totalPage = totalPage;
        // Example: page 3 of totalPage 3, or totalPage 0, closes load-more; page 1 of 3 keeps it
        // open for the next scroll.
        if(page == totalPage || this.totalPage == 0){
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        mDatas.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadActivityError() {
        refreshLayout.setRefreshing(false);
        // A failed later page gives its number back, so retrying from the footer asks for the same
        // page again; a failed first page only stops the spinner.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    public boolean isAudio() {
        return isAudio;
    }

    /**
     * 设置是否需要查询的是否为音频
     * @param audio 是否为音频
     */
    public void setAudio(boolean audio) {
        isAudio = audio;
    }
}
