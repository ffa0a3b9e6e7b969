/*
 * Loads a course's viewing progress and its activities from the server and builds rows for a
 * two-level progress list. Each result list may start with a group row of item type 1, holding an
 * icon and a heading, followed by entry rows of type 2, holding an emotion icon and a title. Both
 * requests are queued with Retrofit and report either a finished list or an error to the view.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter.impl;

import android.text.TextUtils;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseProgressAdapter;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseProgressPresenter extends BasePresenter<ICourseProgressView> {

    public CourseProgressPresenter(ICourseProgressView mView) {
        super(mView);
    }

    /**
     * The list always has exactly two rows: the viewing header and one summary entry.
     */
    public void loadProgress(String courseId, final boolean isAudition) {
        RetrofitClient.createApi(CourseService.class)
                .getcourseProgress(courseId)
                .enqueue(new Callback<CourseProgress>() {
                    @Override
                    public void onResponse(Call<CourseProgress> call, Response<CourseProgress> response) {
                        if (response.isSuccessful()) {
                            CourseProgress progress = response.body();
                            ArrayList<CourseProgressAdapter.CourseProgressItem> list = new ArrayList<>();
                            CourseProgressAdapter.CourseProgressItem groupItem = new CourseProgressAdapter.CourseProgressItem();
                            groupItem.setIconRes(R.drawable.gx_course_button_tv);
                            groupItem.setTitle("课程观看");
                            groupItem.setItemType(1);
                            list.add(groupItem);
                            CourseProgressAdapter.CourseProgressItem item = new CourseProgressAdapter.CourseProgressItem();
                            // Counts as complete only when both counts are positive and equal, so
                            // a course with 0 of 0 lessons shows the unhappy icon and hides the
                            // completed mark.
                            if (progress.getLearned() > 0 && progress.getTotal() > 0 && progress.getLearned() == progress.getTotal()) {
                                item.setCompeleteVisiable(true);
                                item.setEmotionRes(R.drawable.gx_course_icon_happy);
                            } else {
                                item.setCompeleteVisiable(false);
                                item.setEmotionRes(R.drawable.gx_course_icon_unhappy);
                            }
                            item.setItemType(2);

                            // Example: 3 lessons learned out of 10 gives the title "（3/10讲）".
                            item.setTitle("（" + progress.getLearned() + "/" + progress.getTotal() + "讲）");
                            item.setItemType(2);
                            list.add(item);
                            if (mView != null) {
                                mView.loadProgressComplete(list);
                            }
                        } else {
                            if (mView != null) {
                                mView.loadProgressError();
                            }
                        }
                    }

                    // Network failure is reported to the view through the error callback.
                    @Override
                    public void onFailure(Call<CourseProgress> call, Throwable t) {
                        if (mView != null) {
                            mView.loadProgressError();
                        }
                    }
                });
    }

    /**
     * Requests pages of 10 activities; the view receives each page's rows together with the total
     * page count for paging.
     */
    public void loadActivity(String courseId, final int page) {
        RetrofitClient.createApi(CourseService.class)
                .getCourseActivity(courseId, page, 10)
                .enqueue(new Callback<KgActivityPage>() {
                    @Override
                    public void onResponse(Call<KgActivityPage> call, Response<KgActivityPage> response) {
                        if (response.isSuccessful()) {
                            KgActivityPage page1 = response.body();
                            ArrayList<CourseProgressAdapter.CourseProgressItem> listItem = new ArrayList<>();
                            // The group header is added only for page 1, so rows appended from
                            // later pages don't repeat it.
                            if (page == 1) {
                                CourseProgressAdapter.CourseProgressItem groupItem = new CourseProgressAdapter.CourseProgressItem();
                                groupItem.setTitle("课程活动");
                                groupItem.setItemType(1);
                                groupItem.setIconRes(R.drawable.gx_course_button_pen);
                                listItem.add(groupItem);
                            }
                            List<KgActivity> content = page1.getContent();
                            for (KgActivity act : content) {
                                CourseProgressAdapter.CourseProgressItem item = new CourseProgressAdapter.CourseProgressItem();
                                if (act.isComplete()) {
                                    item.setEmotionRes(R.drawable.gx_course_icon_happy);
                                } else {
                                    item.setEmotionRes(R.drawable.gx_course_icon_unhappy);
                                }
                                item.setItemType(2);
                                item.setCompeleteVisiable(false);
                                // Only activities of type "assignment" become rows; other types
                                // are dropped, so a page can produce fewer than 10 rows or none at
                                // all.
                                if (act.getActivity() != null && TextUtils.equals("assignment", act.getActivity().getType())) {
                                    if (act.getActivity() != null) {
                                        item.setTitle("作业提交: " + act.getActivity().getTitle());
                                    }
                                    listItem.add(item);
                                }

                            }
                            // Unlike the progress request, the activity success and error paths
                            // call the view without a null check.
                            mView.loadActivityComplete(listItem, page1.getTotalPages());
                        } else {
                            mView.loadActivityError();
                        }
                    }

                    @Override
                    public void onFailure(Call<KgActivityPage> call, Throwable t) {
                        //加载活动失败
                        if (mView != null) {
                            mView.loadActivityError();
                        }
                    }
                });

    }
}
