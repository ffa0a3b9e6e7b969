/*
 * Lists the courses that still have chapters downloading, paused or failed for the signed-in user,
 * and opens a course's caching screen when its row is tapped. onCreateView binds the views,
 * installs the adapter and the empty view, reads the user id and sets the click listener. Every
 * onResume then clears the adapter and rebuilds it from the local Realm database through loadData,
 * which ends by posting a CacheNotification on the EventBus.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CachingActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CachingAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.CacheNotification;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在缓存的视图
 */

public class CachingFragment extends BaseFragment {
    @BindView((R.id.lv_cached))
    ListView mListView;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;
    private Context mContext;
    private CachingAdapter mAdapter;
    Unbinder unbinder;
    private String userId;

    public static CachingFragment newInstance() {
        return new CachingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the user id lookup and starting the caching activity; the fragment
        // lifecycle runs onAttach before onCreateView, which reads it.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caching, container, false);
        // The returned Unbinder is released in onDestroyView, which nulls the two bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        mAdapter = new CachingAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂未缓存课程");
        // While the adapter holds no rows the list shows this view with its image and text
        // instead.
        mListView.setEmptyView(mEmptyView);
        userId = Utils.getUserId(mContext);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that reloading on every resume does not append the same courses a
        // second time.
        mAdapter.clear();
        loadData();
    }

    /**
     * 监听
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the course id and title are passed on; a null entry is ignored.
                CourseBean courseBean = mAdapter.getList().get(i);
                if (courseBean != null) {
                    CachingActivity.start(mContext, courseBean.getId(), courseBean.getTitle());
                }
            }
        });
    }

    /**
     * 加载正在缓存的课程列表数据
     */
    private void loadData() {
        List<CourseBean> cachings = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Every stored course is checked, not only this user's; the user filter is applied to the
        // chapters instead.
        RealmResults<CourseBean> caches = realm.where(CourseBean.class).findAll();
        for (CourseBean course : caches) {
            RealmResults<CourseChapter> chapters = realm.where(CourseChapter.class)
                    .equalTo("userId", userId)
                    .equalTo("courseId", course.getId())
                    .beginGroup()
                    .equalTo("downType", CourseChapter.TYPE_DOWNLOADING)
                    .or()
                    .equalTo("downType", CourseChapter.TYPE_ERROR)
                    .or()
                    .equalTo("downType", CourseChapter.TYPE_PAUSE)
                    .endGroup()
                    .findAll();
            // A course is listed when at least one of its chapters is in any of the three
            // unfinished states; for example, one paused chapter among ten finished ones is
            // enough.
            if (chapters != null && chapters.size() > 0) {
                cachings.add(course);
            }
        }
        mAdapter.addAll(cachings);
        // Posted after the adapter is filled, on every load, including one that found no course.
        EventBus.getDefault().post(new CacheNotification());
    }

    public CachingAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
