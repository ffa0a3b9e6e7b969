/*
 * Loads a course's details for a course detail view: the course record, its chapter outline and
 * the join action, each fetched through RxJava and reported to the view. The outline arrives as a
 * nested chapter tree, which transform flattens into a list of CourseItem rows, tracking nesting
 * depth in the shared level field. loadChapter keeps the last flattened list in mList and passes
 * it to the view only when the request completes. Each callback that touches the view first checks
 * mView for null.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter.impl;

import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.Schedulers.SchedulerProvider;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseDetailFPresenter extends BasePresenter<ICourseDetailFView> {
    private static final String TAG = CourseDetailFPresenter.class.getSimpleName();

    /**
     * Available to subclasses; the request methods below call RetrofitClient.createApi directly.
     */
    protected CourseDetailServer mApi;

    /**
     * Holds the list from the latest loadChapter onNext, and is null until the first outline
     * arrives.
     */
    protected List<CourseItem> mList;

    public CourseDetailFPresenter(ICourseDetailFView iCourseDetailFView) {
        super(iCourseDetailFView);
        mApi = RetrofitClient.createApi(CourseDetailServer.class);
    }

    /**
     * Depth counter shared by all transform calls, including recursive ones and the subclass
     * refresh. Every increment per chapter is matched by one decrement, so each call leaves it at
     * the value it started with.
     */
    int level = 0;

    /**
     * The view gets mList in onCompleted rather than in onNext, so it only sees the outline once
     * the stream has ended without error.
     */
    public void loadChapter(final String courseId, final boolean isAudio) {
        RetrofitClient.createApi(CourseDetailServer.class).getCourseChapter(courseId)
                .map(new Func1<List<Chapter>, List<CourseItem>>() {
                    @Override
                    public List<CourseItem> call(List<Chapter> chapters) {
                        return transform(chapters, courseId);
                    }
                }).
                compose(new SchedulerProvider<List<CourseItem>>())
                .subscribe(new Subscriber<List<CourseItem>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.e(TAG, "loadChapter completed");
                        if (mView != null) {
                            mView.loadComplete(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "onError: " + e.toString());
                        if (mView != null) {
                            mView.loadError(e);
                        }
                    }

                    @Override
                    public void onNext(List<CourseItem> chapters) {
                        Log.i("heyn", "chapters: " + new Gson().toJson(chapters));
                        mList = chapters;
                    }
                });
    }
    /**
     * Walks the list backwards, collecting playable items until a non-playable item appears, then
     * appends that item followed by the collected ones. For [C1, p1, p2, C2, p3] the result is
     * [C2, p3, C1, p2, p1]. Playable items ahead of the first non-playable entry are never
     * flushed, so they are left out.
     */
    protected List<CourseItem> transformAudio(List<CourseItem> lists) {
        List<CourseItem> items = new ArrayList<>();
        List<CourseItem> titles = new ArrayList<>();//标题栏
        for (int i = lists.size() - 1; i >= 0; i--) {
            CourseItem item = lists.get(i);
            if (item.playable()) {
                titles.add(item);
            } else {
                items.add(item);
                items.addAll(titles);
                titles.clear();
            }
        }
        return items;
    }
    /**
     * Turns the chapter tree into a flat list: each chapter, then the items of its child chapters
     * (from the recursive call), then its own contents. Each content takes the level
     * after its chapter's increment, for example chapter at 0 and its contents at 1, and the level
     * then drops back by one, also for a chapter with no contents.
     */
    public List<CourseItem> transform(List<Chapter> chapters, final String courseId) {
        List<CourseItem> items = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            CourseItem courseItem = CourseItem.transform(chapter, level);
            items.add(courseItem);
            // Example: chapter A with one content and a child chapter B with two contents yields A
            // at 0, B at 1, B's contents at 2, then A's content at 1. level ends back at 0.
            level++;
            if (chapter.getChildren() != null) {
                items.addAll(transform(chapter.getChildren(), courseId));
            }
            List<Chapter.ContentsBean> contents = chapter.getContents();
            if (contents != null && contents.size() > 0) {
                for (int j = 0; j < contents.size(); j++) {
                    Chapter.ContentsBean contentsBean = contents.get(j);
                    Chapter.ContentsBean.ContentBean content = contentsBean.getContent();
                    // Each content bean needs a non-null content, because its creator id is read
                    // without a check.
                    CourseItem item = CourseItem.transform(contentsBean, courseId, chapter, level, content.getCreatorId());
                    items.add(item);
                }
                level--;
            } else {
                level--;
            }
        }
        return items;
    }

    public void loadCourse(String courseId) {
        // subscribeOn runs the request on the io scheduler and observeOn delivers every callback
        // on the Android main thread, whichever order the two calls appear in.
        RetrofitClient.createApi(CourseDetailServer.class).getCourse(courseId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Course>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.loadError(e);
                        }
                    }

                    @Override
                    public void onNext(Course course) {
                        Log.i("heyn", "course -- course: " + new Gson().toJson(course));
                        if (mView != null) {
                            mView.loadCourseComplete(course);
                        }
                    }
                });
    }
    /**
     * Shows the loading indicator before the request, and both the completion and error paths hide
     * it again. onNext ignores the body because only success or failure matters.
     */
    public void joinCourse(String courseId) {
        mView.showLoading();
        RetrofitClient.createApi(CourseDetailServer.class).join(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.joinCourseComplete();
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.joinCourseError(e);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }
}
