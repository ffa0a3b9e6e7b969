/*
 * Shows a course's chapter tree as a flat, selectable list and queues the chosen items for offline
 * caching. onCreate binds views, registers with EventBus and for cache broadcasts, then
 * loadChapter fetches chapters; transformData flattens them into mList on an IO thread, and on
 * completion the download state stored in Realm is merged in before the adapter is filled. The
 * confirm button goes through storage-permission and network checks before download saves the
 * selection to Realm and passes its URLs and local paths to CacheFileService. A NetworkStateEntity
 * event also triggers download after a one-second delay.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CacheCourseAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.dialog.CustomHintDialog;
import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.Task;
import cn.edu.pellazo.gx.chineseculture.entity.db.ContentBean;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseBean;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.service.CacheFileService;
import cn.edu.pellazo.gx.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CacheCourseActivity extends BaseMusicIconActivity {

	private static final String TAG = CacheCourseActivity.class.getSimpleName();
	public static final String EXTRA_COURSE = "course";
	@BindView(R.id.title_view)
	BaseTitleView mTvTitle;
	@BindView(R.id.lv_cache)
	ListView mListView;
	@BindView(R.id.cb_select_all)
	CheckBox mcbSelectAll;
	private List<CourseChapter> mList;
	private Course mCourse;
	private CacheCourseAdapter mAdapter;
	private ProgressDialog mDialog;
	private String userId;
	/**
	 * Registered in register() and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private Receiver mReceiver = new Receiver();
	/**
	 * Current nesting depth while transformData recurses; top-level chapters use 0 and the depth
	 * is put back after each subtree.
	 */
	private int level = 0;
	/**
	 * Running row label; transformData appends "1" or "-2" and so on, then restores the caller's
	 * value, so after a full pass it is back to "• ".
	 */
	private String chapterStr = "• ";

	/**
	 * Puts the course into the extras under EXTRA_COURSE, the key onCreate reads back.
	 */
	public static void start(Context context, Course course) {
		Intent starter = new Intent(context, CacheCourseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_COURSE, course);
		starter.putExtras(bundle);
		context.startActivity(starter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_cache_course;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		// mCourse has to be set before initView and loadChapter, which read its title and id.
		mCourse = (Course) getIntent().getSerializableExtra(EXTRA_COURSE);
		initView();
		register();
		userId = Utils.getUserId(this);
		// mList and mAdapter are created before loadChapter because the map step appends to mList
		// and onCompleted fills the adapter.
		mList = new ArrayList<>();
		mAdapter = new CacheCourseAdapter(this);
		mListView.setAdapter(mAdapter);
		loadChapter();
	}

	private void initView() {
		mTvTitle.setTitle(mCourse.getTitle() != null ? mCourse.getTitle() : "");
		mcbSelectAll.setCompoundDrawablePadding(DensityUtil.dp2px(this, 4));
		CustomEmptyView emptyView = new CustomEmptyView(this);
		emptyView.initImgText(R.drawable.ic_empty, "暂无数据");
		mListView.setEmptyView(emptyView);
		mcbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mAdapter.selectAll(true);
				} else {
					mAdapter.selectAll(false);
				}
			}
		});
	}

	/**
	 * Listens for four cache action strings; onDestroy unregisters the same receiver.
	 */
	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.complete");
		intentFilter.addAction("action.error");
		intentFilter.addAction("action.pause");
		intentFilter.addAction("action.progress");
		registerReceiver(mReceiver, intentFilter);
	}

	private void loadChapter() {
		// The spinner stays up until onCompleted or onError dismisses it.
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage(getString(R.string.label_loading));
		mDialog.show();
		// The map step runs on the IO thread, so transformData fills mList off the main thread,
		// while the subscriber's callbacks run on the main thread.
		RetrofitClient.createApi(CourseService.class).loadCourseChapter(mCourse.getId())
				.compose(bindToLifecycle())
				.map(new Func1<List<Chapter>, List<CourseChapter>>() {
					@Override
					public List<CourseChapter> call(List<Chapter> chapters) {
						transformData(chapters);
						// Returns the shared mList; onNext ignores the value and onCompleted reads
						// mList directly.
						return mList;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<CourseChapter>>() {
					@Override
					public void onCompleted() {
						// Stored rows for this user and course carry the download state of earlier
						// caching; copying it onto the fresh row with the same primary id makes
						// the list reflect that state.
						Realm realm = Realm.getDefaultInstance();
						RealmResults<CourseChapter> chapterSections = realm.where(CourseChapter.class)
								.equalTo("userId", Utils.getUserId(CacheCourseActivity.this))
								.equalTo("courseId", mCourse.getId())
								.findAll();
						// A nested scan: each fresh row is compared with every stored row, and a
						// row with no stored match keeps its current downType.
						for (CourseChapter chapter : mList) {
							for (CourseChapter section : chapterSections) {
								if (TextUtils.equals(section.getPrimaryId(), chapter.getPrimaryId())) {
									chapter.setDownType(section.getDownType());
								}
							}
						}
						mAdapter.addAll(mList);
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						// On failure the adapter receives nothing, so the list falls back to its
						// empty view.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onNext(List<CourseChapter> chapters) {

					}
				});
	}

	/**
	 * Reverses the list in place, then places each non-playable row ahead of the playable rows met
	 * just before it. Example: A,a1,a2,B,b1 reverses to b1,B,a2,a1,A and yields B,b1,A,a2,a1.
	 * Playable rows that come before the first non-playable row in the original order are not
	 * returned.
	 */
	private List<CourseChapter> audioReverse(List<CourseChapter> list) {
		List<CourseChapter> chaptersAll = new ArrayList<>();
		List<CourseChapter> chapters = new ArrayList<>();
		Collections.reverse(list);
		for (int i = 0; i < list.size(); i++) {
			CourseChapter chapter = list.get(i);
			if (!chapter.isPlayable()) {
				chaptersAll.add(chapter);
				chaptersAll.addAll(chapters);
				chapters.clear();
			} else {
				chapters.add(chapter);
			}
		}
		return chaptersAll;
	}

	// Flattens the chapter tree into list rows, numbering each row by its nesting level.
	private void transformData(List<Chapter> data) {
		// Saved so that each iteration can put the depth and label back after its children or
		// contents change them.
		int baseLevel = level;
		String baseStr = chapterStr;
		for (int i = 0; i < data.size(); i++) {
			Chapter chapter = data.get(i);
			CourseBean newWK = new CourseBean(mCourse);
			CourseChapter section = new CourseChapter(chapter.getId(), chapter.getId(), level,
					chapter.getTitle(), chapter.getProgress(), false, null, null, 0,
					newWK, mCourse.getId());
			section.setUserId(userId);
			section.setPlayable(false);
			if (level == 0) {
				// Top-level rows get "• 1", "• 2" and so on; nested rows get the parent label plus
				// "-k", so the second child of chapter 1 is "• 1-2".
				chapterStr += (i + 1);
			} else {
				chapterStr += "-" + (i + 1);
			}
			section.setChapterStr(chapterStr);
			mList.add(section);
			// Children follow their parent row at once, giving depth-first order; the recursion
			// leaves chapterStr at this chapter's label when it returns.
			if (chapter.getChildren() != null) {
				level++;
				transformData(chapter.getChildren());
				level--;
			}
			if (chapter.getContents() != null) {
				level++;
				// Content rows come after any child chapters and always get level 2, whatever the
				// depth of their chapter.
				for (int j = 0; j < chapter.getContents().size(); j++) {
					Chapter.ContentsBean content = chapter.getContents().get(j);
					ContentBean contentBean = null;
					if (content.getContent() != null) {
						contentBean = new ContentBean(content.getContent());
					}
					CourseBean courseBean = new CourseBean(mCourse);
					// Joining the content id and chapter id keeps the primary id distinct when one
					// content appears under several chapters.
					String primaryId = content.getContentId() + chapter.getId();
					CourseChapter sec = new CourseChapter(primaryId, content.getContentId(), 2,
							content.getContentTitle() != null ? content.getContentTitle() : "", content.getProgress(),
							false, null, getUrl(content.getId()), 0,
							courseBean, mCourse.getId(), contentBean, 0);
					sec.setUserId(userId);
					sec.setPlayable(true);
					// The download URL set here is built from the content id.
					sec.setUrl(getUrl(content.getContentId()));
					sec.setParentId(chapter.getId());
					// Example: under chapterStr "• 1", the third content gets "• 1-3".
					sec.setChapterStr(chapterStr + "-" + (j + 1));
					sec.setParentTitle(content.getContentTitle());
					mList.add(sec);
				}
				level--;
				// Both branches restore chapterStr so that the next sibling's label starts from
				// the caller's prefix.
				chapterStr = baseStr;
			} else {
				level = baseLevel;
				chapterStr = baseStr;
			}
		}
	}


	@OnClick(R.id.btn_ok_cache)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_ok_cache:
				// Permission and network are only checked when something is selected.
				if (mAdapter.getSelectedUrl().size() > 0) {
					if (!PermissionUtil.hasStoragePermission(this)) {
						PermissionUtil.getStoragePermissions(this);
					} else {
						downloadNetworkState();
					}
				} else {
					// isAllCache picks between a "nothing left to cache" toast and a "choose
					// items" toast.
					if (isAllCache()) {
						ToastUtil.getInstance().showToast("已全部缓存");
					} else {
						ToastUtil.getInstance().showToast(getString(R.string.toast_choice_items));
					}
				}
				break;
		}

	}

	private void downloadNetworkState() {
		if (!Utils.isNetworkAvailable(this)) {
			ToastUtil.getInstance().showToast("当前无网络");
		} else if (Utils.isWifi(this)) {
			download();
		} else {
			// On mobile data the "network_download" setting decides; it defaults to false, which
			// leads to the offer to open settings.
			boolean downLoad = (boolean) SPUtil.get(this, "network_download", false);
			if (downLoad) {
				CustomHintDialog.start(this);
			} else {
				AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
					@Override
					public void onClick() {
						SettingActivity.startIntent(CacheCourseActivity.this);
					}
				}, null, "当前为非WiFi环境，是否使用流量缓存");
			}
		}
	}
	@Subscribe
	public void onDownloadClick(NetworkStateEntity entity) {
		// Waits 1000 ms and then calls download on the Timer's own thread, not the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				download();
			}
		}, 1000);
	}

	/**
	 * True when no row that the adapter reports as view type 2 is still TYPE_DEFAULT; an empty
	 * list gives true.
	 */
	private boolean isAllCache() {
		boolean isAll = true;
		for (int i = 0; i < mList.size(); i++) {
			if (mAdapter.getItemViewType(i) == 2) {
				if (mList.get(i).getDownType() == CourseChapter.TYPE_DEFAULT) {
					isAll = false;
					break;
				}
			}
		}
		return isAll;
	}

	private String getUrl(String id) {
		// The id is put into "ko/wk/%s/download" after the configured server base.
		return Config.server("http://courses.example/api/") + String.format("ko/wk/%s/download", id);
	}

	private void download() {
		ArrayList<String> downloadPathList = mAdapter.getSelectedUrl();
		if (downloadPathList.size() == 0) {
			ToastUtil.getInstance().showToast("请先选择");
		} else {
			ArrayList<CourseChapter> selectedWKs = mAdapter.getSelected();
			// Working out the local paths first also stores each path on its row, so insert2Db
			// saves it.
			ArrayList<String> localPathList = getSelectedPathList(selectedWKs);
			insert2Db(selectedWKs);
			CacheFileService.start(this, downloadPathList, localPathList);
			ToastUtil.getInstance().showToast("已加入缓存");
			// The screen closes once the service has been started.
			finish();
		}
	}

	/**
	 * Marks rows as downloading with the current clarity before saving, so reopening this screen
	 * merges that state in onCompleted; copyToRealmOrUpdate replaces stored rows that have the
	 * same primary key.
	 */
	private void insert2Db(List<CourseChapter> selectedWKs) {
		for (CourseChapter wk : selectedWKs) {
			wk.setDownType(CourseChapter.TYPE_DOWNLOADING);
			wk.setClarity(Utils.getClarity());
		}
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(selectedWKs);
		realm.commitTransaction();
	}

	/**
	 * The paths come back in the same order as the selection passed in.
	 */
	private ArrayList<String> getSelectedPathList(List<CourseChapter> selectedWKs) {
		ArrayList<String> localPathList = new ArrayList<>();
		for (CourseChapter wk : selectedWKs) {
			String localPath = Utils.getLocalDir(this, wk);
			localPathList.add(localPath);
			wk.setLocalPath(localPath);
		}
		return localPathList;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled; if it is granted, the network check runs again and
		// continues the click flow.
		if (1 == requestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				downloadNetworkState();
			} else {
				Toast.makeText(this, getString(R.string.toast_getting_root_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog is not left attached to a destroyed activity while the
		// request is still running.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		unregisterReceiver(mReceiver);
	}

	/**
	 * Gets the four cache actions added in register() while the activity is alive.
	 */
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Task task = intent.getParcelableExtra("task");
			switch (action) {
				case "action.complete":

					break;
				case "action.pause":

					break;

				case "action.progress":

					break;

				case "action.error":

					break;

			}
		}
	}
}
