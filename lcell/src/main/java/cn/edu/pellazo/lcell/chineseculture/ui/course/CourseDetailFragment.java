/*
 * Runs a course's detail screen: a join button above three tabs (info, chapters, progress) in a
 * ViewPager, with a presenter that fetches data and answers through the ICourseDetailFView
 * callbacks. The screen starts from either a parcelled Course or only a course id. With a course
 * it asks for chapters at once; otherwise it loads the course first, and loadCourseComplete then
 * asks for chapters. Results go to the host CourseDetailActivity and to the tab fragments, which
 * are reached by fixed list index. A LoginSuccessEvent on the EventBus reloads the course, and a
 * click on the join button either opens login or asks the presenter to join.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.CourseDetailFPresenter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.BaseMVPFragment;
import cn.edu.pellazo.lcell.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程详情界面
 */
public class CourseDetailFragment extends BaseMVPFragment<CourseDetailFPresenter> implements ICourseDetailFView {

    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    @BindView(R.id.tab_course)
    TabLayout mTabLayout;
    @BindView(R.id.vp_course)
    ViewPager mViewPager;
    @BindView(R.id.btn_join)
    TextView mJoinTv;

    /**
     * Tab pages are kept in a fixed order: 0 info, 1 chapters, 2 progress. Every index cast in
     * this class relies on that order and on initFragment having filled the list.
     */
    private List<LazyLoadFragment> mFragments = new ArrayList<>();
    private Course mCourse;
    private String courseId;
    private CourseDetailActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CourseDetailActivity host is kept, and the callbacks that call mActivity assume
        // this host.
        if (context instanceof CourseDetailActivity) {
            mActivity = (CourseDetailActivity) context;
        }
    }

    /**
     * Either argument may be absent. With a course the screen shows it at once; with only
     * courseId, loadData fetches the course.
     */
    public static CourseDetailFragment newInstance(Course course, String courseId) {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        args.putString("courseId", courseId);
        CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
        courseDetailFragment.setArguments(args);
        return courseDetailFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_detail2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so loginSub receives events for the
        // fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        mCourse = arguments.getParcelable("course");
        courseId = arguments.getString("courseId");
        // Join button visibility is set here only when a course was passed in; otherwise
        // loadCourseComplete handles it.
        if (mCourse != null) {
            refreshView();
        }

        // Tabs are built even without a course, so CourseInfoFragment may receive null and be
        // filled later through setCourse.
        initFragment();
    }

    private void refreshView() {
        if (mCourse.isJoined()) {
            //已加入
            mJoinTv.setVisibility(View.GONE);
        } else {
            mJoinTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // With a course already in hand, only chapters are requested. Otherwise loadCourse leads
        // to loadCourseComplete, which then requests chapters.
        showLoading("正在加载");
        //获取课程信息
        if (mCourse != null) {
            mPresenter.loadChapter(mCourse.getId(), Utils.isAudio(mCourse));
        } else {
            mPresenter.loadCourse(courseId);
        }
    }

    @Override
    protected CourseDetailFPresenter createPresenter() {
        return new CourseDetailFPresenter(this);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        CourseInfoFragment courseInfoFragment = CourseInfoFragment.newInstance(mCourse);
        CourseChapterFragment courseChapterFragment = CourseChapterFragment.newInstance(courseId);
        CourseProgressFragment courseProgressFragment = CourseProgressFragment.newInstance(courseId);

        mFragments.add(courseInfoFragment);
        mFragments.add(courseChapterFragment);
        mFragments.add(courseProgressFragment);

        String[] titles = {"详情", "章节", "进度"};
        FragmentAdapter<LazyLoadFragment> adapter = new FragmentAdapter<LazyLoadFragment>(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps all three tabs in memory while swiping, so the
        // index casts reach pages that still exist.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void loadComplete(List<CourseItem> list) {
        hideLoading();
        if (Utils.isAudio(mCourse)) {
        }

        // Chapter items go both to the host activity and to the chapter tab at index 1.
        mActivity.setCourseItems(list);
        ((CourseChapterFragment) (mFragments.get(1))).loadChapterComplete(list);
    }

    @Override
    public void refreshComplete(List<CourseItem> list) {

    }

    @Override
    public void refreshTransformComplete() {

    }

    @Override
    public void loadCourseComplete(Course course) {
        // The fetched course is stored and shared with the activity, and each tab is fed before
        // chapters are requested. This order means the chapter request carries the course's audio
        // flag.
        mCourse = course;
        mActivity.setCourse(mCourse);
        // This branch only hides the button. A course that is not joined leaves the button as the
        // layout or refreshView set it.
        if (mCourse.isJoined()) {
            //已加入
            mJoinTv.setVisibility(View.GONE);
        }

        //设置课程详情和授课老师信息
        ((CourseInfoFragment) mFragments.get(0)).setCourse(mCourse);
        //通知章节页课程已加载
        ((CourseChapterFragment) mFragments.get(1)).loadCourseComplete(mCourse);
        //设置进度是否为音频
        ((CourseProgressFragment) mFragments.get(2)).setAudio(Utils.isAudio(mCourse));
        //获取章节信息
        mPresenter.loadChapter(courseId, Utils.isAudio(mCourse));
    }

    @Override
    public void loadWkComplete(WKEntity wkEntity, String wkId, String progress, int size, int current) {

    }

    @Override
    public void joinCourseError(Throwable throwable) {
        ToastUtil.getInstance().showToast("加入学习失败");
    }

    @Override
    public void joinCourseComplete() {
        // After joining, the button is hidden, the activity records the joined state and the
        // chapter tab gains its cache button footer.
        mJoinTv.setVisibility(View.GONE);
        mActivity.setJoin(true);
        ((CourseChapterFragment) (mFragments.get(1))).addCacheBtnFooter();
    }

    @Override
    public void loadError(Throwable throwable) {
        // Only the loading indicator is dismissed; no message is shown.
        hideLoading();
    }

    /**
     * Forwards the new item list to the chapter tab at index 1; playPosition and
     * saveProgressComplete forward to the same tab in the same way.
     */
    public void notifyDataSetChanged(List<CourseItem> list) {
        ((CourseChapterFragment) (mFragments.get(1))).refreshView(list);
    }

    public void playPosition(int position) {
        ((CourseChapterFragment) (mFragments.get(1))).playPosition(position);
    }

    @Subscribe
    public void loginSub(LoginSuccessEvent event) {
        Log.i(TAG, "loginSub: ");
        // After a login the course is fetched again. This reruns loadCourseComplete, which
        // refreshes the joined state and the chapters.
        mPresenter.loadCourse(courseId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btn_join)
    public void onViewClick() {
        // A null course means it is still loading, so the click only shows a toast. Otherwise a
        // logged-out user goes to login, and a logged-in user joins, answered by
        // joinCourseComplete or joinCourseError.
        if (mCourse != null) {
            // 没有登录
            if (!Utils.isLogin(mContext)) {
                LoginActivity.reStart(mContext);
            } else {
                mPresenter.joinCourse(mCourse.getId());
            }
        } else {
            ToastUtil.getInstance().showToast("课程加载中");
        }

    }

    public void saveProgressComplete() {
        ((CourseChapterFragment) (mFragments.get(1))).saveProgressComplete(true);
    }
}
