/*
 * Lists the signed-in user's joined courses under three state tabs (in progress, completed, not
 * started) and lets the user multi-select courses and remove them. loadData fetches one state's
 * courses into mCourseInfoList, resets the adapter's per-row choiceState array to match, and calls
 * setTitleCount to refresh the tab counts and the hours hint. The edit button toggles the
 * adapter's editState and locks the tabs so the list cannot be replaced while rows are selected. A
 * DeleteInfoEntity event received through EventBus starts deleteChoiceCourse. It removes selected
 * courses one request at a time, deletes each course's downloaded files and Realm chapter rows,
 * then rebuilds the list and unlocks the tabs. getChoiceList reads choiceState by list index, so
 * that array must be replaced whenever mCourseInfoList changes size.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyLearnAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.XuanKeCountInfo;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomEmptyView;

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

/**
 * @function 我的学习 页
 */

public class RecentLearnActivity extends BaseMusicIconActivity {

    /**
     * Root folder for downloads; a course's files live under DOWNLOAD_PATH + "/" + userId + "/" +
     * course title, and that folder is deleted when the course is removed.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Guoxue/download/";

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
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

    /**
     * Rows shown by the adapter and indexed by click position and by choiceState; it is cleared
     * and refilled in place, so the reference handed to the adapter stays the same.
     */
    private List<Course> mCourseInfoList;//非 本地 课程列表
    private MyLearnAdapter mLearnAdapter;
    /**
     * Whether the select-all tick is shown; set from ChoiceAllEntity events and flipped by
     * onChoiceClick.
     */
    private boolean mChoiceState;//全选标志
    /**
     * Created for each delete event and dismissed when the chain ends, on failure, or in
     * onDestroy.
     */
    private ProgressDialog mDialog;//删除 对话框
    private List<Course> mAllList;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    /**
     * Server state code of the current tab, not its position (0 in progress, 2 completed, 1 not
     * started); reused to refresh counts after a delete.
     */
    private int mTableValue = 0;
    /**
     * Read once in onCreate; scopes both the download folder and the Realm chapter query used
     * during deletion.
     */
    private String mUserId;

    /**
     * Starts the screen with no extras; all data comes from the server once onCreate runs.
     */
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
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mUserId = Utils.getUserId(this);

        initView();
        mCourseInfoList = new ArrayList<>();
        mLearnAdapter = new MyLearnAdapter(RecentLearnActivity.this);
        mSMListView.setAdapter(mLearnAdapter);
        loadData(0);
        // In edit mode taps do nothing here. Otherwise a released course opens its detail page by
        // id, and any other course only shows a toast.
        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mLearnAdapter.editState) {
                    Course course = mCourseInfoList.get(position);
                    if (course.isReleased()) {
                        CourseDetailActivity.start(RecentLearnActivity.this, null, course.getId(), null);
                    } else {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_cancel_course));
                    }
                }
            }
        });
        // mTabSelectedListener is null until initView has run, which is why this comes after it.
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);

    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_recent_learn));
        mDeleteTv.setText(getString(R.string.text_cancel_course));

        mEmptyIv.setEmptyImage(R.drawable.ic_empty);
        mEmptyIv.setEmptyText(getString(R.string.toast_no_data));

        mChoiceState = false;
        mTabLayout.setVisibility(View.VISIBLE);
        mCourseHintTv.setVisibility(View.VISIBLE);

        // Maps tab position to state code: 0→0 ("ing"), 1→2 ("yes"), 2→1 ("no"), matching the
        // ongoing/complete/pending labels set in setTitleCount. For example, tapping the second
        // tab stores 2 and requests "yes".
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    @OnClick(R.id.tv_edit)
    void onEditClick() {
        if (mCourseInfoList.size() > 0) {
            mLearnAdapter.editState = !mLearnAdapter.editState;
            if (mLearnAdapter.editState) {
                setTabClickabel(false);
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                mTabLayout.setSelected(true);
                setTabClickabel(true);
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

    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        List<Course> courseList = getChoiceList();
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_course_delete));
        } else {
            //删除
            MeDeleteDialog.start(this, getString(R.string.text_learn_message));
        }

    }


    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        mDialog = new ProgressDialog(RecentLearnActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("正在删除...");
        mDialog.show();
        deleteChoiceCourse(getChoiceList());
        mEditTv.setText(getString(R.string.label_edit));
        mEditBarLl.setVisibility(View.GONE);
        mLearnAdapter.editState = !mLearnAdapter.editState;
    }

    @Subscribe
    public void onChocieState(ChoiceAllEntity entity) {

        if (entity.isChoiceState()) {
            mChoiceState = true;
            mChoiceTv.setVisibility(View.VISIBLE);
        } else {
            mChoiceState = false;
            mChoiceTv.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.rl_choice)
    void onChoiceClick() {
        if (mChoiceState) {
            mLearnAdapter.initChoiceState(mCourseInfoList, false);
            mChoiceTv.setVisibility(View.GONE);
        } else {
            mLearnAdapter.initChoiceState(mCourseInfoList, true);
            mChoiceTv.setVisibility(View.VISIBLE);
        }
        mLearnAdapter.notifyDataSetChanged();
        mChoiceState = !mChoiceState;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the selection counts and writes them into the three tab labels, in the same order as
     * the listener's position mapping.
     */
    private void setTitleCount(final int tabValue) {
        PersonalService personalService = ServiceGenerator.createService(PersonalService.class, RecentLearnActivity.this);
        Call<XuanKeCountInfo> call = personalService.getXuanKeCount();
        call.enqueue(new Callback<XuanKeCountInfo>() {
            @Override
            public void onResponse(Call<XuanKeCountInfo> call, Response<XuanKeCountInfo> response) {
                if (response.isSuccessful()) {


                    XuanKeCountInfo countInfo = response.body();
                    mTabLayout.getTabAt(0).setText("进行中(" + countInfo.getOngoing() + ")");
                    mTabLayout.getTabAt(1).setText("已学完(" + countInfo.getComplete() + ")");
                    mTabLayout.getTabAt(2).setText("未开始(" + countInfo.getPending() + ")");

                    int size = countInfo.getOngoing() + countInfo.getComplete() + countInfo.getPending();
                    int totalCount = countInfo.getCount();

                    // Total hours are divided by 10f and completed hours are shown raw; e.g. a
                    // total of 125 with 40 completed reads as 12.5 and 40.
                    mCourseHintTv.setText("已选" + totalCount + "门课程，共" + countInfo.getAllAcademicHour() / 10f + "学时；已完成" + countInfo.getHaveClasshour() + "学时");
                }

            }

            @Override
            public void onFailure(Call<XuanKeCountInfo> call, Throwable t) {
                if (!Utils.isNetworkAvailable(RecentLearnActivity.this)) {
                    ToastUtil.getInstance().showToast("网络连接失败,请检查网络");
                } else {
                    ToastUtil.getInstance().showToast("选课数量信息加载失败！");
                }
            }
        });
    }

    /**
     * @function 获取课程的选课信息
     */
    private void loadData(final int tabValue) {

        PersonalService meService = ServiceGenerator.createService(PersonalService.class, RecentLearnActivity.this);
        Call<CoursePage> myChoiceCon = meService.getMyChoiceCourse(1, 400,
                null, "joined", false, getCourseState(tabValue));
        myChoiceCon.enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    // Cleared in place rather than replaced, because the adapter and getChoiceList
                    // keep this same list.
                    mCourseInfoList.clear();

                    List<Course> courseList = response.body().getContent();
                    mAllList = courseList;
                    // Counts are refreshed on every successful load, whichever tab was requested.
                    setTitleCount(tabValue);
                    for (Course course : courseList) {
                        mCourseInfoList.add(course);
                    }
                    if (mCourseInfoList.size() == 0) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyIv.setVisibility(View.GONE);
                    }
                    // A fresh array sized to the new list keeps getChoiceList's index lookups in
                    // range. All rows then start unselected.
                    mLearnAdapter.choiceState = new boolean[mCourseInfoList.size()];
                    mLearnAdapter.initChoiceState(mCourseInfoList, false);
                    mLearnAdapter.clearAddAll(mCourseInfoList);
                    if (mCourseInfoList.size() > 0) {
                        // Scrolls back to the top after a tab switch or reload.
                        mSMListView.setSelection(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {
                if (!Utils.isNetworkAvailable(RecentLearnActivity.this)) {
                    ToastUtil.getInstance().showToast("网络连接失败,请检查网络");
                } else {
                    // When the user is not logged in, the failure shows the empty view instead of
                    // an error toast.
                    boolean isLogin = (boolean) SPUtil.get(RecentLearnActivity.this, "isLogin", false);
                    if (isLogin) {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_load_course_fail));
                    } else {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private int getCourseState(Course course) {
        int state = 0;  //进行中
        if (course.getProgress() == null || course.getProgress().doubleValue() == 0) {
            state = 1;
        } else if (course.getProgress().doubleValue() == 1) {
            state = 2;//已完成
        }
        return state;
    }

    /*
        * 0 进行中  1 未开始 2 已完成
        * */
    private String getCourseState(int type) {
        String state = null;  //进行中
        switch (type) {
            case 0:
                state = "ing";
                break;
            case 1:
                state = "no";
                break;
            case 2:
                state = "yes";
                break;
        }
        return state;
    }

    /**
     * @function 设置选项卡是否可点击
     */
    private void setTabClickabel(boolean clickabel) {
        LinearLayout ll = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View view = ll.getChildAt(i);
            if (view != null) {
                view.setClickable(clickabel);
            }
        }
    }

    /**
     * Walks mCourseInfoList by index and keeps the rows whose choiceState entry is true. It
     * assumes the array is at least as long as the list.
     */
    private List<Course> getChoiceList() {
        List<Course> courseInfo = new ArrayList<>();
        for (int i = 0; i < mCourseInfoList.size(); i++) {
            if (mLearnAdapter.choiceState[i]) {
                courseInfo.add(mCourseInfoList.get(i));
            }
        }
        return courseInfo;
    }

    private String getTabState(int tabValue, XuanKeCountInfo countInfo) {
        String state = "";
        if (tabValue == 0) {
            state = "进行中" + countInfo.getOngoing();
        } else if (tabValue == 1) {
            state = "未开始" + countInfo.getPending();
        } else if (tabValue == 2) {
            state = "已完成" + countInfo.getComplete();
        }
        return state;
    }

    private String getCourseHours(int tabValue, XuanKeCountInfo countInfo) {
        String state = "";
        if (tabValue == 0) {
            state = countInfo.getOngoingAcademicHour() / 10f + "学时";
        } else if (tabValue == 1) {
            state = countInfo.getPendingAcademicHour() / 10f + "学时";
        } else if (tabValue == 2) {
            state = countInfo.getCompleteAcademicHour() / 10f + "学时";
        }
        return state;
    }

    /**
     * After a failed delete: closes the progress dialog, rebuilds the list from the courses that are
     * left and unlocks the tabs.
     */
    private void onDeleteFailed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Earlier successful removals may have shrunk the list, so the array is rebuilt to match
        // the shorter list before redrawing.
        mLearnAdapter.choiceState = new boolean[mCourseInfoList.size()];
        mLearnAdapter.initChoiceState(mCourseInfoList, false);
        mLearnAdapter.clearAddAll(mCourseInfoList);
        setTabClickabel(true);
    }

    /**
     * Deletes the head of list, and on success calls itself again from the callback, so requests
     * run one after another. For example, with 3 selected courses there are 3 requests, then a
     * final call with an empty list. A failure stops the chain, and the courses not yet sent stay
     * in the list.
     */
    private void deleteChoiceCourse(final List<Course> list) {

        if (list.size() > 0) {
            // Pauses every running download before any course folder is removed.
            FileDownloader.getImpl().pauseAll();
            final Course course = list.get(0);
            PersonalService meService = ServiceGenerator.createService(PersonalService.class, RecentLearnActivity.this);
            Call<ResponseBody> deleteCourse = meService.deleteChoiceCourse(course.getId());
            deleteCourse.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Shrinking the worklist is what lets the chain end; the same course is
                        // also dropped from both displayed lists.
                        list.remove(0);
                        mCourseInfoList.remove(course);
                        mAllList.remove(course);
                        FileUtil.deleteFiles(new File(DOWNLOAD_PATH + "/" + mUserId + "/" + course.getTitle()));
                        //删除章节信息
                        Realm realm = Realm.getDefaultInstance();
                        // Selects this user's chapter rows for this course in any of the five
                        // listed download types.
                        final RealmResults<CourseChapter> courseChapters = realm.where(CourseChapter.class).equalTo("userId", mUserId)
                                .equalTo("courseId", course.getId()).beginGroup().equalTo("downType", CourseChapter.TYPE_DOWNLOADING)
                                .or().equalTo("downType", CourseChapter.TYPE_ERROR)
                                .or().equalTo("downType", CourseChapter.TYPE_PAUSE).or()
                                .equalTo("downType", CourseChapter.TYPE_SUCCESS).
                                        or().equalTo("downType", CourseChapter.TYPE_DEFAULT)
                                .endGroup().findAll();
                        // deleteAllFromRealm must run inside a transaction; the instance from
                        // getDefaultInstance is closed straight after.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                courseChapters.deleteAllFromRealm();
                            }
                        });
                        realm.close();
                        deleteChoiceCourse(list);
                    } else {
                        ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                        onDeleteFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                    onDeleteFailed();
                }
            });
        } else {
            // Reached when every request succeeded. It rebuilds the adapter with a matching choice
            // array, updates the empty view and resets select-all. Then it closes the dialog,
            // refreshes counts for the current tab and unlocks the tabs.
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
            setTitleCount(mTableValue);
            ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
            setTabClickabel(true);
        }
    }
}
