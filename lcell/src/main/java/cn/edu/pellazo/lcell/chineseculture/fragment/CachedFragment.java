/*
 * Shows the current user's finished downloads from Realm, one row per course. onAttach keeps the
 * context; onCreateView binds the views, sets up the adapter and empty view, reads the user id and
 * loads. onResume clears the adapter and loads again. loadData counts each course's chapters
 * marked TYPE_SUCCESS for this user, sums their file sizes onto the course, fills the adapter and
 * posts a CacheNotification on the EventBus.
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
import cn.edu.pellazo.lcell.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CachedTabAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.CacheNotification;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 已缓存列表页面
 */

public class CachedFragment extends BaseFragment {
    private CachedTabAdapter mAdapter;
    /**
     * Set in onAttach, which runs before onCreateView builds the adapter and reads the user id
     * with it.
     */
    private Context mContext;
    /**
     * Read once per view creation; loadData keeps only chapters that belong to this user.
     */
    private String userId;

    Unbinder unbinder;
    @BindView(R.id.lv_cached)
    ListView mListView;
    @BindView(R.id.empty)
    CustomEmptyView mEmptyView;

    public static CachedFragment newInstance() {
        return new CachedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cached, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAdapter = new CachedTabAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂未缓存课程");
        // The ListView shows mEmptyView by itself whenever the adapter holds no rows.
        mListView.setEmptyView(mEmptyView);
        userId = Utils.getUserId(mContext);
        initListener();
        // Clearing before each load keeps rows from being appended twice, since onResume loads
        // again.
        mAdapter.clear();
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.clear();
        loadData();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter's own list, so position matches what is shown.
                CourseBean courseBean = mAdapter.getList().get(position);
                //跳到课程章节界面
                CachedActivity.start(mContext, courseBean.getId(), courseBean.getTitle());
            }
        });
    }

    private void loadData() {
        List<CourseBean> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Every stored course, including those with nothing cached, is filtered in the loop.
        RealmResults<CourseBean> all = realm.where(CourseBean.class).findAll();
        // Realm only allows changes to managed objects inside a write transaction, and
        // setTotalBytes and setCachedNum change them.
        realm.beginTransaction();
        for (CourseBean courseBean : all) {
            RealmResults<CourseChapter> chapters = realm.where(CourseChapter.class)
                    .equalTo("courseId", courseBean.getId())
                    .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                    .equalTo("userId", userId)
                    .findAll();
            // A course with no matching chapter is left out of the list.
            if (chapters != null && chapters.size() > 0) {
                int size = 0;
                for (CourseChapter chapter : chapters) {
                    String localPath = chapter.getLocalPath();
                    // File.length returns 0 for a path with no file, so a missing file adds
                    // nothing.
                    long length = new File(localPath).length();
                    size += length;
                    // A running total is written on each pass. For example, files of 1000 and 2500
                    // bytes store 1000, then 3500.
                    courseBean.setTotalBytes(size);
                }
                // The count is the number of successful chapters for this user, not the number of
                // existing files.
                courseBean.setCachedNum(chapters.size());
                list.add(courseBean);
            }
        }
        realm.commitTransaction();
        mAdapter.addAll(list);
        // Posted after every load, even when the list is empty.
        EventBus.getDefault().post(new CacheNotification());
    }

    public CachedTabAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
