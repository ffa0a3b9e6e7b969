/*
 * Shows activity and progress information for one course inside a BaseCourseActivity. onCreateView
 * binds the views and attaches a MyScoreCourseAdapter2. onResume and setCourse both call loadData,
 * which fetches the first page of course activities and, when it is non-empty, replaces the
 * adapter rows and calls loadProgress. loadProgress fetches learned and total counts and, for one
 * course type id, shows either a completion text with one image or a second image. Both loaders
 * need mActivity from onAttach and mCourse from setCourse, so nothing is requested until both are
 * set.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyScoreCourseAdapter2;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.gx.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的成绩
 */
public class MyScoreFragment2 extends BaseCourseFragment {

    public static final String EXTRA_SEARCH_ID = "courseId";

    /**
     * Set by setContext through newInstance and overwritten in onAttach. setCourse uses it to
     * build its service, possibly before attachment.
     */
    private Context mContext;

    @BindView(R.id.lv_my_score)
    ListView mListView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_learned)
    TextView tvLearned;
    @BindView(R.id.tv_iscommit)
    TextView tvIscommit;
    @BindView(R.id.sv_progress)
    ScrollView svProgress;
    @BindView(R.id.iv_commit_img)
    ImageView ivCommitImg;
    @BindView(R.id.iv_commit_img2)
    ImageView ivCommitImg2;

    /**
     * Only set when the host is a BaseCourseActivity. While it is null, loadData and loadProgress
     * do nothing.
     */
    private BaseCourseActivity mActivity;
    private MyScoreCourseAdapter2 mAdapter;

    /**
     * Null until setCourse runs, which blocks both network loaders.
     */
    private Course mCourse;

    Unbinder unbinder;
    /**
     * Page size sent with every activity request. Only page 1 is ever requested here, so at most
     * one page of this size is requested.
     */
    private int size = 10;

    /**
     * Filled asynchronously by setCourse's callback. It stays null after an error response or a
     * failure.
     */
    MyScoreEntity myScoreEntity = null;
    private String courseId;

    public MyScoreFragment2() {
        // Required empty public constructor
    }

    /**
     * Stores the context before attachment so setCourse can create its service even if it is
     * called before onAttach.
     */
    public static MyScoreFragment2 newInstance(Context context) {
        MyScoreFragment2 fragment = new MyScoreFragment2();
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (mContext instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_score, container, false);
        // Binding must come before mListView is used. The returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        mAdapter = new MyScoreCourseAdapter2(mContext);
        mListView.setAdapter(mAdapter);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshView runs before loadData so tvProgress is already visible for the special course
        // type when progress text arrives.
        refreshView();
        loadData(1);
    }

    /**
     * 我的成绩 成绩
     */
    private void loadData(int page) {
        if ((mActivity != null) && (mCourse != null)) {
            CourseService service = RetrofitClient.createApi(CourseService.class);
            // The course id comes from the activity, not from mCourse. Two empty strings are
            // passed as the middle arguments.
            service.getCourseActivity(mActivity.getCourseId(), "", "", page, size).enqueue(new Callback<KgActivityPage>() {

                @Override
                public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                    if (response.isSuccessful()) {
                        KgActivityPage kgActivityPage = response.body();
                        if (kgActivityPage != null) {
                            List<KgActivity> activityList = kgActivityPage.getContent();
                            if (activityList != null && activityList.size() > 0) {
                                // Progress is fetched only when at least one activity came back.
                                loadProgress();

                                // View null checks cover a response that arrives after
                                // onDestroyView has cleared the bound fields.
                                if (svProgress != null) {
                                    svProgress.setVisibility(View.VISIBLE);
                                }
                                // Clearing before adding keeps repeated onResume calls from
                                // duplicating rows.
                                mAdapter.clear();
                                mAdapter.addAll(activityList);
                            } else {
                                if (svProgress != null) {
                                    svProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // An error response shows a toast only to a logged-in user. A transport
                        // failure below always shows one.
                        if (Utils.isLogin(getActivity())) {
                            ToastUtil.getInstance().showToast("课程进度信息获取失败！");
                        }

                    }
                }

                @Override
                public void onFailure(Call<KgActivityPage> call, Throwable t) {
                    ToastUtil.getInstance().showToast("课程进度信息获取失败！");
                }
            });
        }
    }

    /**
     * 课程进度
     */
    private void loadProgress() {
        // mActivity and mCourse are dereferenced below, and onVisible can call this before
        // setCourse.
        if (mContext != null && mActivity != null && mCourse != null) {
            CourseService service = RetrofitClient.createApi(CourseService.class);
            service.getcourseProgress(mActivity.getCourseId()).enqueue(new Callback<CourseProgress>() {
                @Override
                public void onResponse(Call<CourseProgress> call, Response<CourseProgress> response) {

                    if (response.isSuccessful()) {
                        CourseProgress courseProgress = response.body();
                        // Only tvLearned is null-checked. The other views used below are assumed
                        // bound as well.
                        if (courseProgress != null && tvLearned != null) {
                            int chapterNum = courseProgress.getTotal();
                            // For example, 3 learned out of 12 gives "（3/12讲）".
                            tvLearned.setText("（" + courseProgress.getLearned() + "/" + chapterNum + "讲）");
                            if (mCourse.getCourseType() != null
                                    && mCourse.getCourseType().getId().equals("guoxue-jdttj")) {
                                tvProgress.setText("（未更新：" + courseProgress.getUnReleased() + "则）");
                                tvLearned.setText("（" + courseProgress.getLearned() + "/" + chapterNum + "讲）");
                                // The completion views appear only when learned > 0, total > 0 and
                                // learned == total. For example, 12/12 shows tvIscommit and
                                // ivCommitImg, while 5/12 or 0/0 shows ivCommitImg2.
                                if (!(courseProgress.getLearned() > 0) || !(chapterNum > 0) ||
                                        !(courseProgress.getLearned() == chapterNum)) {
                                    ivCommitImg2.setVisibility(View.VISIBLE);
                                } else {
                                    tvIscommit.setVisibility(View.VISIBLE);
                                    ivCommitImg.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // For every other course type the progress line is hidden.
                                // refreshView never hides it again.
                                tvProgress.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.getInstance().showToast("课程观看未更新数获取失败");
                    }
                }

                @Override
                public void onFailure(Call<CourseProgress> call, Throwable t) {
                    ToastUtil.getInstance().showToast("课程观看获取失败");
                }
            });
        }
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        // Unlike the loaders, which use RetrofitClient, this request is built by ServiceGenerator
        // with mContext. course must not be null, since its id is read.
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);

        service.getMyscore(course.getId()).enqueue(new Callback<MyScoreEntity>() {
            @Override
            public void onResponse(Call<MyScoreEntity> call, Response<MyScoreEntity> response) {
                if (response.isSuccessful()) {
                    myScoreEntity = response.body();
                }
            }

            @Override
            public void onFailure(Call<MyScoreEntity> call, Throwable t) {
                Log.d("getMyscore", String.valueOf(t.getMessage()));
            }
        });
        // When the fragment is already resumed it reloads now. Otherwise onResume performs the
        // same load later.
        if (isResumed()) {
            loadData(1);
            refreshView();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refetches the counts each time the fragment becomes visible.
        loadProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. It must pair with exactly one bind in onCreateView, because a
        // second unbind throws.
        unbinder.unbind();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only ever makes tvProgress visible, and only while resumed with a course of the special
     * type.
     */
    private void refreshView() {
        if (isResumed()) {
            if (mCourse != null) {
                if (mCourse.getCourseType() != null) {
                    if (mCourse.getCourseType().getId().equals("guoxue-jdttj")) {
                        tvProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
