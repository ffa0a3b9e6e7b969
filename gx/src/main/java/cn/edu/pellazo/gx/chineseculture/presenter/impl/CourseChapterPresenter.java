/*
 * Extends the course-detail presenter with per-item playback work: it loads an entry for one
 * course item and refreshes chapter progress from the server. When loading an entry, it prefers a
 * finished local download found in Realm. Results pass through SchedulerProvider and go to the
 * ICourseDetailFView held by the base class. refreshChapterProgress reuses the inherited transform
 * to flatten chapters. refreshTransform then copies progress fields onto an existing list, matched
 * by index.
 */
package cn.edu.pellazo.gx.chineseculture.presenter.impl;

import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailFView;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.Schedulers.SchedulerProvider;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import io.realm.Realm;

import java.util.List;

import rx.Subscriber;
import rx.functions.Func1;

public class CourseChapterPresenter extends CourseDetailFPresenter {
    private static final String TAG = CourseChapterPresenter.class.getSimpleName();
    /**
     * Replaced on each refresh, because an RxJava 1 Subscriber stays unsubscribed once cancelled
     * and cannot be subscribed again.
     */
    Subscriber<List<CourseItem>> progressSubscriber;
    private int playPosition;
    private WKEntity mWKEntity;
    /**
     * Read once when the presenter is built, so progress lookups keep using this user id even if
     * it changes later.
     */
    private String userId = Utils.getUserId();

    public CourseChapterPresenter(ICourseDetailFView view) {
        super(view);
        // Gives unsubscribe something to cancel before the first refresh; this instance is never
        // subscribed to anything here.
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
    }

    /**
     * 加载微课信息
     *
     * @param item 章节
     */
    public void loadWk(final CourseItem item, final int pos) {

        // The lookup key joins item.getWkId() and item.getParentId(), and only downloads whose
        // downType equals TYPE_SUCCESS match.
        Realm mRealm = Realm.getDefaultInstance();
        final CourseChapter realmChapter = mRealm
                .where(CourseChapter.class)
                .equalTo("primaryId", item.getWkId() + item.getParentId())
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findFirst();
        final String localPath;
        final String clarity;
        // A successful download is used only if it is also playable; otherwise localPath and
        // clarity are both passed to the view as null.
        if (realmChapter != null && realmChapter.isPlayable()) {
            // 优先读取本地资源
            localPath = realmChapter.getLocalPath();
            clarity = Utils.getClarityZh(realmChapter.getClarity());
        } else {
            localPath = null;
            clarity = null;
        }

        // The entry is kept from onNext and reported only in onCompleted, together with the local
        // path, clarity, the item's saved play position and the caller's pos. If the stream
        // errors, loadWkComplete is not called.
        RetrofitClient.createApi(CourseDetailServer.class)
                .getWK(item.getWkId(), Utils.getWkHost())
                .compose(new SchedulerProvider<WKEntity>())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {

                        if (mView != null) {
                            mView.loadWkComplete(mWKEntity, localPath, clarity, item.getPlayPosition(), pos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogUtils.e(TAG, e.toString());
                        mView.loadError(e);
                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        mWKEntity = wkEntity;
                    }
                });
    }

    /*
    * 读取播放过程
    * */
    private int loadProgress(CourseItem item) {
        int position = 0;
        Realm mRealm = Realm.getDefaultInstance();
        // The record id is the user id captured at construction followed by the item id; for
        // example, user u1 and item 9 give u19. With no matching record, the method returns 0.
        CourseItemRecord record = mRealm.where(CourseItemRecord.class)
                .equalTo("id", userId + item.getId()).findFirst();
        if (record != null) {
            Log.i(TAG, "加载进度 loadProgress: " + record.getTitle() + " progress = " + record.getProgress() + " position = " + record.getPosition());
            position = record.getPosition();
        }
        return position;
    }

    public void refreshChapterProgress(String courseId) {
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
        RetrofitClient.createApi(CourseDetailServer.class)
                .getCourseChapter(courseId)
                .map(new Func1<List<Chapter>, List<CourseItem>>() {
                    @Override
                    public List<CourseItem> call(List<Chapter> chapterList) {
                        return transform(chapterList, courseId);
                    }
                }).compose(new SchedulerProvider<List<CourseItem>>())
                .subscribe(progressSubscriber);
    }


    public void unsubscribe() {
        // Cancels only the current progressSubscriber; requests started by loadWk are not
        // affected.
        progressSubscriber.unsubscribe();
    }

    public void refreshTransform(List<CourseItem> data, List<CourseItem> lists) {
        // Pairs items by index only, so lists must hold at least as many items as data, in the
        // same order. For example, lists.get(2) updates data.get(2) whatever its id, and extra
        // items in lists are ignored.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setProgress(lists.get(i).getProgress());
            data.get(i).setPlayPosition(lists.get(i).getPlayPosition());
            data.get(i).setValidTime(lists.get(i).getValidTime());
        }
        mView.refreshTransformComplete();
    }
}
