/*
 * Shows a course's progress rows followed by its activity rows in one vertically scrolling list,
 * loaded through the presenter. Loading starts lazily or on swipe-to-refresh with loadProgress;
 * its completion replaces the list and, on page 1, chains the first loadActivity request.
 * Scrolling to the end asks for later activity pages. The page and totalPage fields are shared
 * between the load-more listener and the view callbacks, which keep them consistent on success and
 * error.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseProgressAdapter;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.CourseProgressPresenter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseProgressView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseProgressFragment extends LazyLoadFragment<CourseProgressPresenter> implements ICourseProgressView{

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * The adapter is built over mDatas, so the callbacks change this list in place and then call
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private CourseProgressAdapter adapter;
    private List<CourseProgressAdapter.CourseProgressItem> mDatas;
    private String courseId;

    /**
     * page is the activity page last requested, and totalPage is the count last reported by
     * loadActivityComplete; both start at 1 so nothing is loaded early before the first reply.
     */
    private int page = 1;
    private int totalPage = 1;

    private boolean isAudio = false;

    public static CourseProgressFragment newInstance(String courseId){
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        CourseProgressFragment fragment = new CourseProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_progress;
    }

    @Override
    protected void initView() {
        // Reads the id that newInstance stored under the same "courseId" key.
        courseId = getArguments().getString("courseId");
        mDatas = new ArrayList<>();
        adapter = new CourseProgressAdapter(mDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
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
                // Resetting to 1 makes loadProgressComplete clear the old rows and request
                // activity page 1 again.
                page = 1;
                mPresenter.loadProgress(courseId, isAudio);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With totalPage 3, requests go out for pages 2 and 3; at page 3 the next request
                // only ends load-more. A totalPage of 0 also ends it.
                if(page >= totalPage || totalPage == 0) {
                    adapter.loadMoreEnd(true);
                } else {
                    // The page is incremented before the request, and the error callback rolls it
                    // back.
                    page ++;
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

        // Only a first-page load replaces the rows; otherwise the new items are appended.
        if(page == 1)
            mDatas.clear();
        mDatas.addAll(list);
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);
        // The activities' first page follows the progress rows; load-more asks for the pages after it.
        if (page == 1)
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
        // The end flag is set when the page just loaded is the last one (page 3 of 3) or when
        // there are no pages.
        if(page == totalPage || this.totalPage == 0) {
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
        // Only a load-more request moved page forward, so only then is it stepped back and the
        // footer marked as failed. A first-page failure just stops the spinner.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        refreshLayout.setRefreshing(false);
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }
}
