/*
 * Lists the courses that still have unfinished chapter downloads for the current user, and opens a
 * course's cache page when its row is tapped. onCreateView binds the views, sets up the adapter
 * and empty view, and reads the user id. Each onResume clears the adapter and reloads it from
 * Realm, so the list reflects changes made while the fragment was away, then posts a
 * CacheNotification on EventBus. onDestroyView releases the view bindings.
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
import cn.edu.pellazo.gx.chineseculture.activity.CachingActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CachingAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.CacheNotification;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CachingFragment extends BaseFragment {

	public static  CachingFragment newInstance() {
		return new CachingFragment();
	}

	@BindView(R.id.lv_cached)
	ListView mListView;
	@BindView(R.id.empty_view)
	CustomEmptyView  mEmptyView;

	private Context mContext;
	private CachingAdapter mAdapter;
	private String userId;
	Unbinder unbinder;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored before onCreateView runs, which uses it for the adapter, the user id lookup and
		// starting CachingActivity.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_caching, container, false);
		// Must run before the calls below, since mListView and mEmptyView stay null until bound.
		unbinder = ButterKnife.bind(this, view);
		mAdapter = new CachingAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mEmptyView.setEmptyImage(R.drawable.ic_empty);
		mEmptyView.setEmptyText("暂未缓存课程");
		// The list shows this view in its place whenever the adapter has no items.
		mListView.setEmptyView(mEmptyView);
		userId = Utils.getUserId(mContext);
		initListener();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps each resume from appending the same courses again on top of the
		// previous load.
		mAdapter.clear();
		loadData();
	}
	/**
	 * 跳转到缓存观看页面
	 */
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's list, which holds only the courses added by
				// loadData.
				CourseBean courseBean = mAdapter.getList().get(position);
				if (courseBean != null) {
					CachingActivity.start(mContext, courseBean.getId(), courseBean.getTitle());
				}

			}
		});
	}
	/**
	 * 加载本地缓存数据
	 */
	private void loadData() {
		List<CourseBean> list = new ArrayList<>();
		Realm realm = Realm.getDefaultInstance();
		// Every stored course is fetched, then kept or dropped by the chapter query below.
		RealmResults<CourseBean> orderedRealmCollection = realm.where(CourseBean.class).findAll();
		for (CourseBean courseBean : orderedRealmCollection) {
			// A course is kept only if this user has at least one of its chapters in the
			// downloading, error or paused state; chapters in any other state are ignored, so a
			// course with none of these is left out.
			RealmResults<CourseChapter> results = realm.where(CourseChapter.class)
					.equalTo("userId", userId)
					.equalTo("courseId", courseBean.getId())
					.beginGroup()
					.equalTo("downType", CourseChapter.TYPE_DOWNLOADING)
					.or()
					.equalTo("downType", CourseChapter.TYPE_ERROR)
					.or()
					.equalTo("downType", CourseChapter.TYPE_PAUSE)
					.endGroup()
					.findAll();
			if (results != null && results.size() > 0) {
				list.add(courseBean);
			}
		}
		mAdapter.addAll(list);
		// Posted after every reload, once the adapter already holds the new list.
		EventBus.getDefault().post(new CacheNotification());
	}

	//返回Adapter
	public CachingAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound view fields; a second unbind would throw.
		unbinder.unbind();
	}
}
