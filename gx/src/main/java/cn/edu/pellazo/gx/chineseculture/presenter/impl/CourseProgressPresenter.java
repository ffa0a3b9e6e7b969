/*
 * Loads a course's learning summary and its activity pages through Retrofit, and turns each
 * response into CourseProgressAdapter rows for the view. Rows of type 1 are section headers with
 * an icon, and rows of type 2 are entries with a happy or unhappy emotion icon. Both requests run
 * asynchronously with enqueue and report success or an error to the view only while mView is set.
 */
package cn.edu.pellazo.gx.chineseculture.presenter.impl;

import android.text.TextUtils;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseProgressAdapter;
import cn.edu.pellazo.gx.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseProgressView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseProgressPresenter extends BasePresenter<ICourseProgressView> {


    public CourseProgressPresenter(ICourseProgressView view) {
        super(view);
    }

    public void loadProgress(String courseId, boolean isAudio){
        // Network failures (onFailure) and non-2xx responses both report an error.
        RetrofitClient.createApi(CourseService.class).getcourseProgress(courseId).enqueue(new Callback<CourseProgress>() {
            @Override
            public void onResponse(Call<CourseProgress> call, Response<CourseProgress> response) {
                if (response.isSuccessful()) {
                    CourseProgress courseProgress = response.body();
                    // A successful response always yields two rows: the 课程观看 header and one
                    // summary row with the learned and total lecture counts.
                    ArrayList<CourseProgressAdapter.CourseProgressItem> items = new ArrayList<>();
                    CourseProgressAdapter.CourseProgressItem item = new CourseProgressAdapter.CourseProgressItem();
                    item.setIconRes(R.drawable.gx_course_button_tv);
                    item.setTitle("课程观看");
                    item.setItemType(1);
                    items.add(item);

                    item = new CourseProgressAdapter.CourseProgressItem();
                    // Complete only when learned and total are both positive and equal: 12/12 is
                    // happy with the complete mark shown, while 0/0 and 11/12 are unhappy.
                    if(courseProgress.getLearned() > 0 && courseProgress.getTotal() > 0 && courseProgress.getLearned() == courseProgress.getTotal()) {
                        item.setCompeleteVisiable(true);
                        item.setEmotionRes(R.drawable.gx_course_icon_happy);
                    }else{
                        item.setCompeleteVisiable(false);
                        item.setEmotionRes(R.drawable.gx_course_icon_unhappy);
                    }

                    item.setItemType(2);
                    // Example: learned 3 of total 12 shows （3/12讲）.
                    item.setTitle("（" + courseProgress.getLearned()+"/"+ courseProgress.getTotal() + "讲）");
                    item.setItemType(2);
                    items.add(item);
                    if (mView != null) {
                        mView.loadProgressComplete(items);
                    }
                } else {
                    if (mView != null) {
                        mView.loadProgressError();
                    }
                }
            }

            @Override
            public void onFailure(Call<CourseProgress> call, Throwable t) {
                if (mView != null) {
                    mView.loadProgressError();
                }
            }
        });
    }

    public void loadActivity(String courseId, int page){
        // Requests pages of 10 activities; the header row is only added when page is 1, so rows
        // from later pages go below the existing header.
        RetrofitClient.createApi(CourseService.class)
                .getCourseActivity(courseId, page, 10)
                .enqueue(new Callback<KgActivityPage>() {
                    @Override
                    public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                        if (response.isSuccessful()) {
                            KgActivityPage kgActivityPage = response.body();
                            ArrayList<CourseProgressAdapter.CourseProgressItem> items = new ArrayList<>();
                            if (page == 1) {
                                CourseProgressAdapter.CourseProgressItem item = new CourseProgressAdapter.CourseProgressItem();
                                item.setTitle("课程活动");
                                item.setItemType(1);
                                item.setIconRes(R.drawable.gx_course_button_pen);
                                items.add(item);
                            }

                            // Every activity gets its icon and type set, but only assignment
                            // activities are added, with a 作业提交 prefix; a page of 10 can thus
                            // produce fewer rows, or none beyond the header.
                            for (KgActivity kgActivity : kgActivityPage.getContent()) {
                                CourseProgressAdapter.CourseProgressItem item = new CourseProgressAdapter.CourseProgressItem();
                                if(kgActivity.isComplete()){
                                    item.setEmotionRes(R.drawable.gx_course_icon_happy);
                                }else{
                                    item.setEmotionRes(R.drawable.gx_course_icon_unhappy);
                                }
                                item.setItemType(2);
                                item.setCompeleteVisiable(false);
                                // An activity with no activity details is skipped, and so is any
                                // type other than assignment.
                                if(kgActivity.getActivity() != null && TextUtils.equals("assignment", kgActivity.getActivity().getType())) {
                                    item.setTitle("作业提交: " + kgActivity.getActivity().getTitle());
                                    items.add(item);
                                }
                            }

                            if (mView != null) {
                                // The server's total page count is passed along with the rows, for
                                // paging.
                                mView.loadActivityComplete(items, kgActivityPage.getTotalPages());
                            }
                        } else {
                            if (mView != null) {
                                mView.loadActivityError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<KgActivityPage> call, Throwable t) {
                        // A network failure reports the same error as a non-2xx response.
                        if (mView != null) {
                            mView.loadActivityError();
                        }
                    }
                });
    }
}
