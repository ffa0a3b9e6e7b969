/*
 * Lists the courses from the default Realm that have at least one chapter for the current user
 * whose downType is TYPE_SUCCESS. onCreateView binds the views, attaches CachedTabAdapter with an
 * empty view, reads the user id, wires row clicks and loads. onResume clears and loads again. Each
 * load sums the on-disk sizes of the matching chapters into the course, records how many chapters
 * matched, adds those courses to the adapter and posts a CacheNotification.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CachedTabAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.CacheNotification;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 已缓存 fragment
 */

public class CachedFragment extends BaseFragment {

    @BindView(R.id.lv_cached)
    ListView mListView;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    Unbinder unbinder;
    private CachedTabAdapter mAdapter;
    private Context mContext;

    private String userId;

    public static CachedFragment newInstance() {
        return new CachedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the user-id lookup and the row clicks, which run after attachment.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cached, container, false);

        unbinder = ButterKnife.bind(this, view);

        mAdapter = new CachedTabAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText("暂未缓存课程");
        // With this set, the ListView shows mEmptyView whenever the adapter holds no rows.
        mListView.setEmptyView(mEmptyView);

        // Read once per view creation and used by loadData to filter chapters.
        userId = Utils.getUserId(mContext);

        initListener();

        // Clearing first matters because loadData appends to the adapter rather than replacing its
        // contents.
        mAdapter.clear();
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same clear-then-load pattern as in onCreateView, so rows are not duplicated across
        // resumes.
        mAdapter.clear();
        loadData();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which is the list the ListView
                // displays.
                CourseBean courseBean = mAdapter.getList().get(position);
                CachedActivity.start(mContext, courseBean.getId(), courseBean.getTitle());
            }
        });
    }

    private void loadData() {
        List<CourseBean> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CourseBean> all = realm.where(CourseBean.class).findAll();
        // The setters below change managed Realm objects, which Realm allows only inside a write
        // transaction.
        realm.beginTransaction();
        for (CourseBean courseBean : all) {
            RealmResults<CourseChapter> chapters = realm.where(CourseChapter.class)
                    .equalTo("courseId", courseBean.getId())
                    .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                    .equalTo("userId", userId)
                    .findAll();
            // Courses with no matching chapter are skipped and never reach the adapter.
            if (chapters != null && chapters.size() > 0) {
                int size = 0;
                for (CourseChapter chapter : chapters) {
                    String localPath = chapter.getLocalPath();
                    // File.length returns 0 for a missing file, so an absent file adds nothing to
                    // the total.
                    long length = new File(localPath).length();
                    size += length;
                    // Stores the running sum after each chapter. Two chapters of 100 and 250 bytes
                    // store 100, then 350.
                    courseBean.setTotalBytes(size);
                }
                // The cached count equals the number of chapters that matched the filter.
                courseBean.setCachedNum(chapters.size());
                list.add(courseBean);
            }
        }
        realm.commitTransaction();
        mAdapter.addAll(list);

        // Posted after every load, including the one on each resume.
        EventBus.getDefault().post(new CacheNotification());
    }

    /**
     * Exposes the adapter so callers can read the rows it currently holds.
     */
    public CachedTabAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
