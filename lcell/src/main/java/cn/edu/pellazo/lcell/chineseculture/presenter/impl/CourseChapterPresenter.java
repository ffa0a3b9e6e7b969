/*
 * Adds micro-lesson loading and chapter progress refreshing to the course detail presenter. loadWk
 * first looks in the local Realm database for a finished, playable download of the item. It then
 * fetches the micro-lesson entity and hands the entity and any local file to the view.
 * refreshChapterProgress reloads the chapter tree through the inherited transform and delivers it
 * via the replaceable progressSubscriber field, which unsubscribe cancels.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter.impl;

import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.Schedulers.SchedulerProvider;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import io.realm.Realm;

import java.util.List;

import rx.Subscriber;
import rx.functions.Func1;

public class CourseChapterPresenter extends CourseDetailFPresenter {

    private static final String TAG = CourseChapterPresenter.class.getSimpleName();

    /**
     * The base class stores the view; the instance initializer then fills userId from
     * Utils.getUserId once this super call has returned.
     */
    public CourseChapterPresenter(ICourseDetailFView iCourseDetailFView) {
        super(iCourseDetailFView);
    }

    //当前播放位置
    private int playPosition;
    //微课实体信息
    private WKEntity mWKEntity;

    /**
     * pos is handed back unchanged to the view on completion, so the caller can match the result
     * to the item it asked for.
     */
    public void loadWk(final CourseItem courseItem, final int pos) {
        Realm realm = Realm.getDefaultInstance();
        // The download record is keyed by the item's wk id combined with its parent id, and only a
        // record whose download succeeded is considered.
        CourseChapter courseChapter = realm.where(CourseChapter.class)
                .equalTo("primaryId", courseItem.getWkId() + courseItem.getParentId())
                .equalTo("downType", CourseChapter.TYPE_SUCCESS).findFirst();
        String locallPath = null, clarity = null;
        if (courseChapter != null && courseChapter.isPlayable()) {
            locallPath = courseChapter.getLocalPath();
            clarity = Utils.getClarityZh(courseChapter.getClarity());
        }
        /**
         * 这两个变量被后面的匿名内部类使用，所以这个加上final
         */
        final String finalLocalPath = locallPath;
        final String finalClarity = clarity;

        RetrofitClient.createApi(CourseDetailServer.class).getWK(courseItem.getWkId(), Utils.getWkHost())
                .compose(new SchedulerProvider<WKEntity>())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {
                        // onNext only stores the entity. The view is called once here, with
                        // whatever mWKEntity holds at that moment, together with the local path,
                        // the clarity and the item's saved play position.
                        if (mView != null) {
                            mView.loadWkComplete(mWKEntity, finalLocalPath, finalClarity, courseItem.getPlayPosition(), pos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e.toString());
                        if (mView != null) {
                            mView.loadError(e);
                        }
                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        mWKEntity = wkEntity;
                    }
                });
    }



    /**
     * Looks up the progress record keyed by this user's id followed by the item id. It returns the
     * saved play position, or 0 when no record exists.
     */
    private int loadProgress(CourseItem item) {
        Realm realm = Realm.getDefaultInstance();
        int position = 0;
        CourseItemRecord record = realm.where(CourseItemRecord.class)
                .equalTo("id", userId + item.getId())
                .findFirst();
        if (record != null) {
            Log.i(TAG, "加载进度 loadProgress: " + record.getTitle() + " progress = " + record.getProgress() + " position = " + record.getPosition());
            position = record.getPosition();
        }
        return position;
    }


    public void refreshChapterProgress(final String courseId) {

        // Replacing the field means unsubscribe cancels this latest request, not an earlier one.
        progressSubscriber = new Subscriber<List<CourseItem>>() {
            @Override
            public void onCompleted() {
                LogUtils.e(TAG, "loadChapter completed");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, "onError: " + e.toString());
            }

            @Override
            public void onNext(List<CourseItem> chapters) {
                mView.refreshComplete(chapters);
            }
        };

        RetrofitClient.createApi(CourseDetailServer.class).getCourseChapter(courseId)
                .map(new Func1<List<Chapter>, List<CourseItem>>() {
                    @Override
                    public List<CourseItem> call(List<Chapter> chapters) {
                        // Uses the inherited transform, so the items come out flat with the same
                        // level values that loadChapter produces.
                        return transform(chapters, courseId);
                    }
                })
                .compose(new SchedulerProvider<List<CourseItem>>())
                .subscribe(progressSubscriber);
    }

    public void unsubscribe() {
        progressSubscriber.unsubscribe();
    }

    Subscriber<List<CourseItem>> progressSubscriber = new Subscriber<List<CourseItem>>() {
        @Override
        public void onCompleted() {
            LogUtils.e(TAG, "loadChapter completed");
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e(TAG, "onError: " + e.toString());
        }

        @Override
        public void onNext(List<CourseItem> chapters) {
            mView.refreshComplete(chapters);
        }
    };


    /**
     * Copies progress, play position and valid time index by index from list into datas. list must
     * be at least as long as datas and in the same item order, or a shorter list throws
     * IndexOutOfBoundsException. The view is notified once, after all copies are done.
     */
    public void refreshTransform(List<CourseItem> datas, List<CourseItem> list ) {
        for(int i = 0; i<datas.size(); i++){
            datas.get(i).setProgress(list.get(i).getProgress());
            datas.get(i).setPlayPosition(list.get(i).getPlayPosition());
            datas.get(i).setValidTime(list.get(i).getValidTime());
        }
        mView.refreshTransformComplete();
    }

    private String userId;

    {
        userId = Utils.getUserId();
    }
}
