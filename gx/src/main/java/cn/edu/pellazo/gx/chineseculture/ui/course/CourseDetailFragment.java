/*
 * Hosts a course's detail screen: a tab strip over a pager with info, chapter and progress pages,
 * plus a join button. It takes either a Course or only its ID from its arguments and asks the
 * presenter for the course and then its chapters. Each result goes to the matching child page by
 * fixed list index and to the host CourseDetailActivity. Joining goes through login when needed. A
 * login event or a completed join reloads the course so the joined state refreshes.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.CourseDetailFPresenter;
import cn.edu.pellazo.gx.chineseculture.ui.base.BaseMVPFragment;
import cn.edu.pellazo.gx.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:课程详情Fragment。
 */
public class CourseDetailFragment extends BaseMVPFragment<CourseDetailFPresenter> implements ICourseDetailFView {
    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    @BindView(R.id.tab_course)
    TabLayout mTabLayout;
    @BindView(R.id.vp_course)
    ViewPager mViewPager;
    @BindView(R.id.btn_join)
    TextView mJoinTv;

    //Fragment列表。
    private List<LazyLoadFragment> mFragments;



    //课程。
    private Course mCourse;
    private String courseId;

    /**
     * Set in onAttach only when the host is a CourseDetailActivity, and null otherwise;
     * loadComplete, loadCourseComplete and joinCourseComplete pass results to it.
     */
    private CourseDetailActivity mActivity;

    public CourseDetailFragment() {
        mFragments = new ArrayList<>();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CourseDetailActivity) {
            mActivity = (CourseDetailActivity) context;
        }
    }
    /**
     * 实例化CourseDetailFragment。
     *
     * @param course         课程。
     * @param id             课程ID，当不能直接获取到课程时，需要通过此参数加载课程。
     * @return
     */
    public static CourseDetailFragment newInstance(Course course, String id) {
        // Both values go into the fragment arguments so they survive recreation; initView reads
        // them back under the same keys, and either may be null.
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        args.putString("courseId", id);
        CourseDetailFragment instance = new CourseDetailFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_detail2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so loginSub receives login events for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        mCourse = args.getParcelable("course");
        courseId = args.getString("courseId");
        // With only an ID, the join button keeps its layout default until loadCourseComplete runs.
        if (null != mCourse) {
            refreshView();
        }
        initFragment();
    }

    private void refreshView() {
        //是否已经加入该课程。
        if (mCourse.isJoined()) {
            mJoinTv.setVisibility(View.GONE);
        } else {
            mJoinTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void loadData() {
        showLoading("正在加载");
        // There are two paths: a passed course goes straight to loadChapter, while an ID alone
        // goes to loadCourse, and loadCourseComplete then requests the chapters; either way the
        // chapters end up in loadComplete.
        if (null != mCourse) {
            mPresenter.loadChapter(mCourse.getId(), Utils.isAudio(mCourse));
        } else {
            mPresenter.loadCourse(courseId);
        }
    }

    @Override
    protected CourseDetailFPresenter createPresenter() {
        return new CourseDetailFPresenter(this);
    }

    //初始化fragment和适配器。
    private void initFragment() {
        // The list order is a contract: index 0 is info, 1 is chapters and 2 is progress. Later
        // methods cast by these indices, so reordering the pages breaks them.
        mFragments = new ArrayList<>();
        CourseInfoFragment courseInfoFragment = CourseInfoFragment.newInstance(mCourse);
        CourseChapterFragment courseChapterFragment = CourseChapterFragment.newInstance(courseId);
        CourseProgressFragment courseProgressFragment = CourseProgressFragment.newInstance(courseId);
        mFragments.add(courseInfoFragment);
        mFragments.add(courseChapterFragment);
        mFragments.add(courseProgressFragment);
        String[] titles = {"详情", "章节", "进度"};
        FragmentAdapter<LazyLoadFragment> adapter = new FragmentAdapter<>(getFragmentManager(),
                mFragments, titles);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (three) keeps all three pages retained by the pager
        // instead of torn down on swipe.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

    }
    /**
     * 加载课程条目数据完成。
     *
     * @param chapters
     */
    @Override
    public void loadComplete(List<CourseItem> chapters) {
        hideLoading();
        //是否是音频。
        if (Utils.isAudio(mCourse)) {
        }
        // Chapters go both to the activity and to the chapter page at index 1.
        mActivity.setCourseItems(chapters);
        ((CourseChapterFragment) mFragments.get(1)).loadChapterComplete(chapters);
    }

    @Override
    public void refreshComplete(List<CourseItem> courseItems) {

    }

    @Override
    public void refreshTransformComplete() {

    }

    /**
     * 加载课程完成。
     *
     * @param course
     */
    @Override
    public void loadCourseComplete(Course course) {
        // This replaces any course taken from the arguments. The join button is only ever hidden
        // here, never shown, so a button already hidden stays hidden.
        this.mCourse = course;
        mActivity.setCourse(mCourse);
        if (course.isJoined()) {
            mJoinTv.setVisibility(View.GONE);

        }
        ((CourseInfoFragment) mFragments.get(0)).setCourse(course);
        ((CourseChapterFragment) mFragments.get(1)).loadCourseComplete(course);
        ((CourseProgressFragment) mFragments.get(2)).setAudio(Utils.isAudio(course));
        // Chains the chapter request after the course load, using the stored courseId rather than
        // the course's own ID.
        mPresenter.loadChapter(courseId, Utils.isAudio(course));
    }

    /**
     * 转换完成。
     *
     * @param wkEntity
     */
    @Override
    public void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position) {
    }

    /**
     * 加入课程失败。
     *
     * @param e
     */
    @Override
    public void joinCourseError(Throwable e) {
        ToastUtil.getInstance().showToast("加入学习失败");
    }

    @Override
    public void joinCourseComplete() {
        // After a successful join it hides the button, marks the activity as joined and adds the
        // cache footer on the chapter page. It then reloads the course so its data reflects the
        // join.
        mJoinTv.setVisibility(View.GONE);
        mActivity.setJoin(true);
        //添加一个下载按钮。
        ((CourseChapterFragment)mFragments.get(1)).addCacheBtnFooter();
        mPresenter.loadCourse(courseId);

    }

    /**
     * 加载错误。
     *
     * @param e
     */
    @Override
    public void loadError(Throwable e) {
        hideLoading();
    }

    public void notifyDataSetChanged(List<CourseItem> courseItems) {
        ((CourseChapterFragment)mFragments.get(1)).refreshView(courseItems);
    }

    public void playPosition(int position) {
        ((CourseChapterFragment)mFragments.get(1)).playPosition(position);
    }

    @Subscribe
    public void loginSub(LoginSuccessEvent event) {
        Log.i(TAG, "loginSub: ");
        // Re-fetches the course after login so the join status and related data match the newly
        // logged-in user.
        mPresenter.loadCourse(courseId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btn_join)
    public void onViewClick() {
        // Until a course is loaded, a click only shows a loading toast; a logged-out user is sent
        // to LoginActivity instead of joining.
        if (null == mCourse) {
            ToastUtil.getInstance().showToast("课程加载中");
        } else {
            if (Utils.isLogin(mContext)) {
                mPresenter.joinCourse(mCourse.getId());
            } else {
                LoginActivity.reStart(mContext);
            }
        }
    }



    //保存进度完成。
    public void saveProgressComplete() {
        ((CourseChapterFragment)mFragments.get(1)).saveProgressComplete(true);
    }


}
