/*
 * Loads a course and its chapter tree for a course-detail view, joins the user to a course, and
 * reports results through ICourseDetailFView callbacks. Chapter loading flattens the server's
 * nested chapters into one CourseItem list with transform, stores it in mList and hands it to the
 * view when the stream completes. The level field is state shared across transform calls and their
 * recursion. Each chapter raises level before its children and contents and lowers it afterwards,
 * so a finished call leaves it where it started. transformAudio reorders an already flattened
 * list.
 */
package cn.edu.pellazo.gx.chineseculture.presenter.impl;

import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.gx.chineseculture.utils.Schedulers.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseDetailFPresenter extends BasePresenter<ICourseDetailFView> {
    private static final String TAG = CourseDetailFPresenter.class.getSimpleName();
    protected CourseDetailServer mApi;
    /**
     * Holds the last chapter list received by loadChapter and is read by loadComplete. If a load
     * emits nothing, it keeps its previous value, which is null at first.
     */
    protected List<CourseItem> mList;
    /**
     * Tracks the current depth during transform, with 0 as the top level; it returns to its
     * starting value after each complete call.
     */
    int level = 0;

    public CourseDetailFPresenter(ICourseDetailFView view) {
        super(view);
        mApi = RetrofitClient.createApi(CourseDetailServer.class);
    }

    /**
     * 加载课程章节
     *
     * @param courseId 课程id
     */
    public void loadChapter(final String courseId, boolean isAudio) {
        RetrofitClient.createApi(CourseDetailServer.class)
                .getCourseChapter(courseId)
                .map(new Func1<List<Chapter>, List<CourseItem>>() {
                    @Override
                    public List<CourseItem> call(List<Chapter> chapterList) {
                        return transform(chapterList, courseId);
                    }
                })
                .compose(new SchedulerProvider<List<CourseItem>>())
                .subscribe(new Subscriber<List<CourseItem>>() {
                    @Override
                    public void onCompleted() {

                        if (mView != null) {
                            mView.loadComplete(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.loadError(e);
                        }
                    }

                    @Override
                    public void onNext(List<CourseItem> chapters) {
                        mList = chapters;
                    }
                });
    }

    /**
     * 音频模式需要将列表的顺序倒序处理
     *
     * @param lists 将列表的顺序倒序处理
     */
    protected List<CourseItem> transformAudio(List<CourseItem> lists) {
        List<CourseItem> list = new ArrayList<>();
        List<CourseItem> temp = new ArrayList<>();
        // Walks backwards, holding playable items in temp until the chapter that owns them is
        // reached, then emits that chapter followed by them. For example, [C1, w1, w2, C2, w3]
        // becomes [C2, w3, C1, w2, w1], which reverses both the chapter order and the item order
        // within each chapter.
        for (int i = lists.size() - 1; i >= 0; i--) {
            CourseItem item = lists.get(i);
            if (item.playable()) {// wk
                temp.add(item);
            } else {//chapter
                list.add(item);
                list.addAll(temp);
                temp.clear();
            }
        }
        // Playable items that come before the first non-playable item are still in temp here and
        // are not returned.
        return list;
    }

    /**
     * Flattens chapters, their child chapters and their contents into a single list in document
     * order, passing level to each item as its depth.
     */
    public List<CourseItem> transform(List<Chapter> chapterList, String courseId) {
        List<CourseItem> list = new ArrayList<>();
        // Example: A has child B, B holds content c1, A holds content a1, and level starts at 0.
        // The result is A at 0, B at 1, c1 at 2, a1 at 1, because a chapter's children come before
        // its own contents.
        for (int i = 0; i < chapterList.size(); i++) {
            Chapter temp = chapterList.get(i);
            CourseItem courseItem = CourseItem.transform(temp, level);
            list.add(courseItem);
            level++;

            List<Chapter> children = temp.getChildren();
            if (children != null) {
                // Child chapters, with their contents, follow their chapter in the returned list.
                list.addAll(transform(temp.getChildren(), courseId));
            }
            List<Chapter.ContentsBean> contents = temp.getContents();
            if (contents != null && contents.size() > 0) {
                for (int j = 0; j < contents.size(); j++) {
                    Chapter.ContentsBean contentsBean = contents.get(j);
                    // Each content reads getContent().getCreatorId(), so every content bean needs
                    // a non-null content.
                    CourseItem item = CourseItem.transform(contentsBean, courseId, temp, level,contentsBean.getContent().getCreatorId());
                    list.add(item);
                }
                // A chapter steps level back by one, with or without contents.
                level--;
            } else {
                level--;
            }
        }
        return list;
    }

    public void loadCourse(final String courseId) {
        // Unlike loadChapter, this reports the course in onNext; onCompleted only logs.
        RetrofitClient.createApi(CourseDetailServer.class).
                getCourse(courseId)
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
                        if (mView != null) {
                            mView.loadCourseComplete(course);
                        }
                    }
                });
    }

    /**
     * 选课
     *
     * @param courseId 课程id
     */
    public void joinCourse(String courseId) {
        // hideLoading runs on both the success and error paths, and the response body in onNext is
        // ignored.
        mView.showLoading();
        RetrofitClient.createApi(CourseDetailServer.class)
                .join(courseId)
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
