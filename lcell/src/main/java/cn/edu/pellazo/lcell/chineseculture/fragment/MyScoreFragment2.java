/*
 * Shows a course's learning progress. It lists course activities fetched through getCourseActivity
 * and, for one course type, a learned/total count with completion images from getcourseProgress.
 * setCourse stores the course, fetches score data into myScoreEntity and, if the fragment is
 * already resumed, reloads at once; otherwise onResume does the reload. Both network calls need a
 * BaseCourseActivity host, whose getCourseId supplies the id, and a course set through setCourse.
 * Each reply checks a bound view for null before touching the layout, because onDestroyView
 * unbinds the views.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyScoreCourseAdapter2;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.lcell.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyScoreFragment2 extends BaseCourseFragment {
    public static final String EXTRA_SEARCH_ID = "courseId";
    Unbinder unbinder;
    @BindView(R.id.lv_my_score)
    ListView mListView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_learned)
    TextView tvLearned;
    @BindView(R.id.sv_progress)
    ScrollView svProgress;
    @BindView(R.id.iv_commit_img)
    ImageView ivCommitImg;
    @BindView(R.id.iv_commit_img2)
    ImageView ivCommitImg2;
    @BindView(R.id.tv_iscommit)
    TextView tvIscommit;
    private MyScoreCourseAdapter2 mAdapter;
    private Context mContext;
    private String courseId;
    private Course mCourse;
    /**
     * Set only when the host activity is a BaseCourseActivity. loadData and loadProgress do
     * nothing while it is null.
     */
    private BaseCourseActivity mActivity;
    MyScoreEntity myScoreEntity = null;
    /**
     * Page size sent with getCourseActivity.
     */
    private int size = 10;


    public static MyScoreFragment2 newInstance(Context context) {
        MyScoreFragment2 myScoreFragment = new MyScoreFragment2();
        myScoreFragment.setContext(context);
        return myScoreFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) mContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_score, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The adapter is created once per view, and the list callbacks reuse it.
        mAdapter = new MyScoreCourseAdapter2(mContext);
        mListView.setAdapter(mAdapter);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment fetches page 1 of the activities
        // again.
        refreshView();
        loadData(1);
    }

    //加载课程学习情况

    private void loadData(int page) {
        if (mActivity != null && mCourse != null) {
            final CourseService courseService = RetrofitClient.createApi(CourseService.class);
            // The course id comes from the host activity, not from mCourse; mCourse only decides
            // whether the call is made. The two empty strings and size are sent as they stand.
            Call<KgActivityPage> call = courseService.getCourseActivity(mActivity.getCourseId(), "", "", page, size);
            call.enqueue(new Callback<KgActivityPage>() {
                @Override
                public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                    if (response.isSuccessful()) {
                        KgActivityPage kgActivityPage = response.body();
                        if (kgActivityPage != null) {
                            List<KgActivity> activityList = kgActivityPage.getContent();
                            // Only a non-empty page replaces the adapter contents and starts the
                            // progress request. An empty page leaves the previous rows in place
                            // and only shows the scroll view.
                            if (activityList != null && activityList.size() > 0) {
                                loadProgress();
                                if (svProgress != null) {
                                    svProgress.setVisibility(View.VISIBLE);
                                }
                                mAdapter.clear();
                                mAdapter.addAll(activityList);
                            }else{
                                if (svProgress != null) {
                                    svProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // An error status shows the failure toast only when the user is logged in,
                        // while a network failure below always shows it.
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

    // 加载总进度
    private void loadProgress() {
        // Like loadData, it needs the host activity and the course; the reply is dropped once the
        // views are unbound (onDestroyView).
        if (mActivity != null && mCourse != null) {
            final CourseService courseService = RetrofitClient.createApi(CourseService.class);
            Call<CourseProgress> call = courseService.getcourseProgress(mActivity.getCourseId());
            call.enqueue(new Callback<CourseProgress>() {
                @Override
                public void onResponse(Call<CourseProgress> call, Response<CourseProgress> response) {
                    if (response.isSuccessful()) {
                        CourseProgress courseProgress = response.body();
                        if (courseProgress != null && tvLearned != null) {
                            int chapterNum = courseProgress.getTotal();
                            // Example: 3 learned out of a total of 12 gives the text （3/12讲）.
                            tvLearned.setText("（" + courseProgress.getLearned() + "/" + chapterNum + "讲）");
                            // Only the course type with id "guoxue-jdttj" gets the unreleased
                            // count and a completion image. getCourseType().getId() must be
                            // non-null for this check.
                            if (mCourse.getCourseType() != null && mCourse.getCourseType().getId().equals("guoxue-jdttj")) {
                                tvProgress.setText("（未更新：" + courseProgress.getUnReleased() + "则）");
                                tvLearned.setText("（" + courseProgress.getLearned() + "/" + chapterNum + "讲）");
                                // Completion needs both counts above zero and equal. 12 of 12
                                // shows tvIscommit and ivCommitImg, while 0 of 0 or 5 of 12 shows
                                // ivCommitImg2. This class only ever makes these views visible, so
                                // once shown they stay shown until the view is rebuilt.
                                if (courseProgress.getLearned() > 0 && chapterNum > 0 && courseProgress.getLearned() == chapterNum) {
                                    tvIscommit.setVisibility(View.VISIBLE);
                                    ivCommitImg.setVisibility(View.VISIBLE);
                                } else {
                                    ivCommitImg2.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // For every other course type, tvProgress is hidden.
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
        // Stored before any request, because loadData and refreshView both need mCourse.
        mCourse = course;
        CourseService courseService = ServiceGenerator.createService(CourseService.class, mContext);
        courseService.getMyscore(course.getId()).enqueue(new Callback<MyScoreEntity>() {
            @Override
            public void onResponse(Call<MyScoreEntity> call, Response<MyScoreEntity> response) {
                if (response.isSuccessful()) {
                    // Kept only on a successful status; an error status or a failure leaves the
                    // previous value.
                    myScoreEntity = response.body();
                }
            }

            @Override
            public void onFailure(Call<MyScoreEntity> call, Throwable t) {
                Log.d("getMyscore", String.valueOf(t.getMessage()));
            }

        });
        // If the fragment is not resumed yet, onResume does this reload and refresh later, so
        // skipping here avoids loading twice.
        if (isResumed()) {
            loadData(1);
            refreshView();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only shows tvProgress, for the "guoxue-jdttj" course type, and never hides it. tvProgress is
     * used without a null test, so the isResumed check is what limits the call to the resumed
     * state.
     */
    private void refreshView() {
        if (isResumed() && mCourse != null) {
            if (mCourse.getCourseType() != null && mCourse.getCourseType().getId().equals("guoxue-jdttj")) {
                tvProgress.setVisibility(View.VISIBLE);
            }
        }
    }

}
