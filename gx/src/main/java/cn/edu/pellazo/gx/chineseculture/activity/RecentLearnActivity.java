/*
 * Shows the user's chosen courses in three tabs by progress state, with an edit mode for selecting
 * and dropping courses. loadData fetches the list for a tab, copies it into mCourseInfoList and
 * hands it to the adapter, whose choiceState array tracks the selection by position; setTitleCount
 * then refreshes the per-tab counts and the hours line. Deletion runs through the event bus: the
 * delete button opens MeDeleteDialog, and a DeleteInfoEntity event starts a chain of one server
 * request per selected course. After each request that succeeds, the course's local files and
 * database rows are removed, and the chain's last step rebuilds the list and unlocks the tabs.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyLearnAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.XuanKeCountInfo;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import com.alviren.srlibrary.slistview.SMListView;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentLearnActivity extends BaseMusicIconActivity {

    /**
     * Root for downloaded course files; a deletion removes the folder DOWNLOAD_PATH + "/" + user
     * id + "/" + course title. Evaluated once, when the class loads.
     */
    public static final String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Guoxue/download/";
    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.cev_empty)
    CustomEmptyView mEmptyIv;
    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.tv_course_hint)
    TextView mCourseHintTv;
    private MyLearnAdapter mLearnAdapter;
    /**
     * Courses currently shown, in adapter order; item-click positions and choiceState indexes both
     * refer into this list.
     */
    private List<Course> mCourseInfoList;
    /**
     * Holds the list object from the last successful load; deletions remove courses from it as
     * well.
     */
    private List<Course> mAllList;
    /**
     * Spinner shown while deletions run; it is closed when the chain ends or fails, or in
     * onDestroy.
     */
    private ProgressDialog mDialog;
    /**
     * True while every row is selected; flipped by onChoiceClick and set from ChoiceAllEntity
     * events, and it decides whether the next select-all click selects or clears.
     */
    private boolean mChoiceState;
    private String mUserId;
    /**
     * Built in initView and attached at the end of onCreate.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener;


    public static void startIntent(Context context) {
        Intent intent = new Intent(context, RecentLearnActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_learn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are bound here, before initView touches any of them.
        ButterKnife.bind(this);
        // Registers the two @Subscribe handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        mUserId = Utils.getUserId(this);
        initView();
        mCourseInfoList = new ArrayList<>();
        mLearnAdapter = new MyLearnAdapter(this);
        mSMListView.setAdapter(mLearnAdapter);
        // Loads tab position 0, matching the initial mTableValue of 0.
        loadData(0);
        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否是编辑状态
                if (!mLearnAdapter.editState) {
                    // The position is used directly as an index into mCourseInfoList, so it relies
                    // on the adapter showing that list in the same order; in edit mode, row clicks
                    // are ignored here.
                    Course course = mCourseInfoList.get(position);
                    //判断课程是否已取消
                    if (course.isReleased()) {
                        CourseDetailActivity.start(RecentLearnActivity.this,
                                null, course.getId(), null);
                    } else {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_course));
                    }
                }
            }
        });
        //设置tab监听
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }

    /**
     * Sets the static texts and visibilities, leaves select-all off and builds the tab listener.
     */
    private void initView() {
        titleView.setRightText(R.string.label_edit);
        titleView.setTitle(R.string.label_recent_learn);
        titleView.setRightVisible(true);
        mDeleteTv.setText(R.string.text_cancel_course);
        mEmptyIv.setEmptyImage(R.drawable.ic_empty);
        mEmptyIv.setEmptyText(getString(R.string.toast_no_data));
        mChoiceState = false;
        mTabLayout.setVisibility(View.VISIBLE);
        mCourseHintTv.setVisibility(View.VISIBLE);
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to state values out of order: position 1 (completed) sends 2,
                // which getCourseState(int) turns into "yes", and position 2 (not started) sends
                // 1, giving "no". mTableValue keeps the value for the count refresh after
                // deletions.
                switch (tab.getPosition()) {
                    case 0:
                        mTableValue = 0;
                        loadData(0);
                        break;
                    case 1:
                        mTableValue = 2;
                        loadData(2);
                        break;
                    case 2:
                        mTableValue = 1;
                        loadData(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @OnClick({R.id.tv_base_operation})
    void onEditClick() {
        // Edit mode is refused while the list is empty.
        if (mCourseInfoList.size() > 0) {
            mLearnAdapter.editState = !mLearnAdapter.editState;
            if (mLearnAdapter.editState) {
                // Tabs are locked while editing, so a reload cannot replace the list that the
                // selection indexes point into.
                setTabClickabel(false);
                titleView.setRightText(R.string.label_cancel);
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                titleView.setRightText(R.string.label_edit);
                mTabLayout.setSelected(true);
                setTabClickabel(true);
                // Leaving edit mode clears every selection and resets the select-all state.
                mLearnAdapter.initChoiceState(mCourseInfoList, false);
                mEditBarLl.setVisibility(View.GONE);
                mChoiceState = false;
                mChoiceTv.setVisibility(View.GONE);
            }
            mLearnAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick({R.id.tv_delete})
    void onDeleteClick() {
        // Only opens the confirmation dialog when at least one row is selected; the deletion
        // itself starts in onDeleteEvent.
        List<Course> courseList = getChoiceList();
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(R.string.toast_course_delete);
        } else {
            MeDeleteDialog.start(this, getString(R.string.text_learn_message));
        }
    }

    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity deleteInfo) {
        // Shows the spinner, then hands deleteChoiceCourse a fresh list of the selected courses,
        // which the chain consumes from its head.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("正在删除...");
        mDialog.show();
        deleteChoiceCourse(getChoiceList());
        // The title and edit bar are reset right away while requests are still pending; the tabs
        // stay locked until the chain ends.
        titleView.setRightText(R.string.label_edit);
        mEditBarLl.setVisibility(View.GONE);
        // Toggling editState here turns edit mode off, given that the delete bar is only visible
        // while edit mode is on.
        mLearnAdapter.editState = !mLearnAdapter.editState;
    }

    @Subscribe
    public void onChocieState(ChoiceAllEntity choiceAllInfo) {
        // Keeps mChoiceState in step with the state the event reports, so the next select-all
        // click goes the right way.
        if (choiceAllInfo.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        // When not all rows are selected, every row is selected; otherwise all are cleared. The
        // flag flips afterwards, so two clicks return to the starting state.
        if (!mChoiceState) {
            mLearnAdapter.initChoiceState(mCourseInfoList, true);
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mLearnAdapter.initChoiceState(mCourseInfoList, false);
            mChoiceTv.setVisibility(View.GONE);
        }
        mLearnAdapter.notifyDataSetChanged();
        mChoiceState = !mChoiceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a spinner that is still showing so that its window is not left attached to the
        // finished activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void setTitleCount(final int tabValue) {
        PersonalService personalService =
                ServiceGenerator.createService(PersonalService.class, this);
        // Fetches the selection counts; each label gets its count in parentheses, in the same
        // position order the tab listener uses: ongoing, completed, not started.
        final Call<XuanKeCountInfo> call = personalService.getXuanKeCount();
        call.enqueue(new Callback<XuanKeCountInfo>() {
            @Override
            public void onResponse(Call<XuanKeCountInfo> call,
                                   Response<XuanKeCountInfo> response) {
                // A response that is not successful is ignored, which leaves the old labels in
                // place.
                if (response.isSuccessful()) {
                    XuanKeCountInfo countInfo = response.body();
                    mTabLayout.getTabAt(0).setText("进行中(" + countInfo.getOngoing() + ")");
                    mTabLayout.getTabAt(1).setText("已学完(" + countInfo.getComplete() + ")");
                    mTabLayout.getTabAt(2).setText("未开始(" + countInfo.getPending() + ")");
                    int hour = countInfo.getOngoing() + countInfo.getComplete()
                            + countInfo.getPending();
                    int count = countInfo.getCount();
                    // The int cast binds to the getter's value before the division, so the
                    // division truncates: a total of 125 shows as 12. The hint line shows the
                    // course count, that total, and the completed hours.
                    mCourseHintTv.setText("已选" + count + "门课程，共" + (int)countInfo
                            .getAllAcademicHour() / 10 + "学时；已完成" + countInfo
                            .getHaveClasshour() + "学时");
                }
            }

            @Override
            public void onFailure(Call<XuanKeCountInfo> call, Throwable t) {
                // Offline failures are told apart from other failures by checking connectivity
                // when the callback fires.
                if (!Utils.isNetworkAvailable(RecentLearnActivity.this)) {
                    ToastUtil.getInstance().showToast("网络连接失败,请检查网络");
                } else {
                    ToastUtil.getInstance().showToast("选课数量信息加载失败！");
                }
            }
        });
    }

    private void loadData(final int tabValue) {
        PersonalService personalService =
                ServiceGenerator.createService(PersonalService.class, this);
        // Asks for the user's chosen courses in the state that getCourseState(int) gives for
        // tabValue; the other arguments are fixed.
        final Call<CoursePage> call = personalService.getMyChoiceCourse(1, 400, null, "joined",
                false, getCourseState(tabValue));
        call.enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    // The old rows are dropped only once a successful response arrives; a failed
                    // load keeps the previous list.
                    mCourseInfoList.clear();
                    List<Course> courseList = response.body().getContent();
                    mAllList = courseList;
                    // Every successful load also refreshes the tab counts.
                    setTitleCount(tabValue);
                    for (Course course : courseList) {
                        mCourseInfoList.add(course);
                    }
                    if (mCourseInfoList.size() == 0) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyIv.setVisibility(View.GONE);
                    }
                    // choiceState is recreated at the new size before the selection is reset, so
                    // every index that getChoiceList reads has an entry; an empty result gives a
                    // zero-length array.
                    mLearnAdapter.choiceState = new boolean[mCourseInfoList.size()];
                    mLearnAdapter.initChoiceState(mCourseInfoList, false);
                    mLearnAdapter.clearAddAll(mCourseInfoList);

                    // Scrolls back to the top only when there is a row to select.
                    if (mCourseInfoList.size() > 0) {
                        mSMListView.setSelection(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {
                if (!Utils.isNetworkAvailable(RecentLearnActivity.this)) {
                    ToastUtil.getInstance().showToast("网络连接失败,请检查网络");
                } else {
                    // The stored isLogin flag, false by default, decides between an error toast
                    // and simply showing the empty view.
                    boolean isLogin = (boolean) SPUtil.get(RecentLearnActivity.this,
                            "isLogin", false);
                    if (isLogin) {
                        ToastUtil.getInstance().showToast(R.string.toast_load_course_fail);
                    } else {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private int getCourseState(Course course) {
        if (course.getProgress() == null || course.getProgress().doubleValue() == 0.0) {
            return 1;
        }
        if (course.getProgress().doubleValue() == 1.0) {
            return 2;
        }
        return 0;
    }

    private String getCourseState(int tableValue) {
        String state = null;
        switch (tableValue) {
            case 0:
                //进行中
                state = "ing";
                break;
            case 1:
                //未开始
                state = "no";
                break;
            case 2:
                //已完成
                state = "yes";
                break;
            default:
                break;
        }
        return state;
    }

    //设置tab是否可点击
    private void setTabClickabel(boolean status) {
        // Relies on the TabLayout's first child being the strip that holds one view per tab;
        // making those views unclickable blocks tab switching while editing or deleting.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(status);
            }
        }
    }

    //获取删除选择课程列表
    private List<Course> getChoiceList() {
        // Walks mCourseInfoList by index and picks the rows whose choiceState entry is true, in
        // list order; choiceState must be at least as long as the list. Returns a new list, empty
        // when nothing is chosen.
        final List<Course> courseInfo = new ArrayList<>();
        for (int i = 0; i < mCourseInfoList.size(); i++) {
            if (mLearnAdapter.choiceState[i]) {
                final Course course = mCourseInfoList.get(i);
                courseInfo.add(course);
            }
        }
        return courseInfo;
    }

    private String getTabState(int tab, XuanKeCountInfo countInfo) {
        String title = "";
        if (tab == 0) {
            title = "进行中" + countInfo.getOngoing();
        } else if (tab == 1) {
            title = "未开始" + countInfo.getPending();
        } else if (tab == 2) {
            title = "已完成" + countInfo.getComplete();
        }
        return title;
    }

    private String getCourseHours(int tab, XuanKeCountInfo countInfo) {
        String hours = "";
        if (tab == 0) {
            hours = countInfo.getOngoingAcademicHour() / (float) 10 + "学时";
        } else if (tab == 1) {
            hours = countInfo.getPendingAcademicHour() / (float) 10 + "学时";
        } else if (tab == 2) {
            hours = countInfo.getCompleteAcademicHour() / (float) 10 + "学时";
        }
        return hours;
    }

    /**
     * After a failed delete: closes the progress dialog, rebuilds the list from the courses that are
     * left and unlocks the tabs.
     */
    private void onDeleteFailed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The array is resized to the remaining list, which no longer holds the courses deleted
        // before the failure.
        mLearnAdapter.choiceState = new boolean[mCourseInfoList.size()];
        mLearnAdapter.initChoiceState(mCourseInfoList, false);
        mLearnAdapter.clearAddAll(mCourseInfoList);
        setTabClickabel(true);
    }

    /**
     * Deletes the courses one at a time. Each successful server delete removes the head of the
     * list, then the next call recurses until the list is empty. A failure stops the chain right
     * there, closing the progress dialog, rebuilding the list and unlocking the tabs.
     */
    private void deleteChoiceCourse(final List<Course> list) {
        if (list.size() > 0) {
            //先暂停下载
            FileDownloader.getImpl().pauseAll();
            // Always works on the head of the list; on success the head is removed and the
            // recursion moves to the next course.
            final Course course = list.get(0);
            PersonalService personalService =
                    ServiceGenerator.createService(PersonalService.class, this);
            Call<ResponseBody> call = personalService.deleteChoiceCourse(course.getId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        list.remove(0);
                        // Removal here is by object, not by index, because the positions in the
                        // activity's lists differ from those in the chain's list.
                        mCourseInfoList.remove(course);
                        mAllList.remove(course);
                        //删除文件
                        FileUtil.deleteFiles(new File(DOWNLOAD_PATH + "/" + mUserId
                                + "/" + course.getTitle()));
                        // Retrofit delivers this callback on the Android main thread, so the
                        // default Realm is opened here, used for the query and the transaction,
                        // and closed before the recursion. The query picks this user's chapters of
                        // the course whose downType is any of the five listed types.
                        Realm realm = Realm.getDefaultInstance();
                        final RealmResults<CourseChapter> courseChapters =
                                realm.where(CourseChapter.class)
                                        .equalTo("userId", mUserId)
                                        .equalTo("courseId", course.getId()).beginGroup()
                                        .equalTo("downType", CourseChapter.TYPE_DOWNLOADING).or()
                                        .equalTo("downType", CourseChapter.TYPE_ERROR).or()
                                        .equalTo("downType", CourseChapter.TYPE_PAUSE).or()
                                        .equalTo("downType", CourseChapter.TYPE_SUCCESS).or()
                                        .equalTo("downType", CourseChapter.TYPE_DEFAULT)
                                        .endGroup().findAll();
                        //删除数据库
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                //数据库删除课程
                                courseChapters.deleteAllFromRealm();
                            }
                        });
                        realm.close();
                        // The next request is sent only after this one succeeds, so deletions run
                        // strictly one after another: with 3 selected courses there are 3
                        // requests, and the fourth call takes the empty-list branch.
                        deleteChoiceCourse(list);

                    } else {
                        ToastUtil.getInstance().showToast(R.string.toast_delete_fail);
                        onDeleteFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.toast_delete_fail);
                    onDeleteFailed();
                }
            });
        } else {
            // Reached once the list is empty; when the selection was empty from the start, this
            // branch reports success without sending any request. choiceState is resized to the
            // courses that remain.
            mLearnAdapter.choiceState = new boolean[mCourseInfoList.size()];
            mLearnAdapter.initChoiceState(mCourseInfoList, false);
            mLearnAdapter.clearAddAll(mCourseInfoList);
            if (mCourseInfoList.size() == 0) {
                mEmptyIv.setVisibility(View.VISIBLE);
            } else {
                mEmptyIv.setVisibility(View.GONE);
            }
            mChoiceTv.setVisibility(View.GONE);
            mChoiceState = false;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Counts are fetched again for the stored tab value, since the server totals have
            // changed.
            setTitleCount(mTableValue);
            ToastUtil.getInstance().showToast(R.string.toast_delete_success);
            setTabClickabel(true);
        }
    }
    /**
     * State value of the selected tab (0, 2 or 1 for positions 0, 1 and 2); it starts at 0 to
     * match the first load.
     */
    private int mTableValue = 0;
}
