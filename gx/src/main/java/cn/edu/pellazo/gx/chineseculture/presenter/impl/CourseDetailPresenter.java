/*
 * Resolves a micro-lesson for playback by combining a finished download recorded in Realm with
 * lesson data fetched through Retrofit and RxJava, then routes the result to the view. While a
 * video plays, saveProgress turns position, duration and valid time into a percentage and a
 * breakpoint, uploads them and records the outcome through CourseProgressDao. The other methods
 * read and write per-user Realm records, find where to resume in a course list, and build the
 * clarity-to-URL map the player uses, putting the local file in place of a network URL where one
 * exists.
 */
package cn.edu.pellazo.gx.chineseculture.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.WKVideo;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailView;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.jzvd.Item;

import io.realm.Realm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseDetailPresenter extends BasePresenter<ICourseDetailView> {
    private static final String TAG = CourseDetailPresenter.class.getSimpleName();
    /**
     * Holds the last lesson emitted by getWK; onCompleted reads this field, so if a request
     * completes without emitting, the entity from an earlier call is passed to the view.
     */
    private WKEntity mWKEntity;
    /**
     * Read once when the presenter is built; every Realm key here is this id followed by an item
     * or course id, which keeps each user's records apart.
     */
    private String userId = Utils.getUserId();
    /**
     * One Learning object is reused by every saveProgress call; each call overwrites its fields,
     * and the upload callbacks read the field when they fire.
     */
    private Learning learning;

    public CourseDetailPresenter(ICourseDetailView iCourseDetailView) {
        super(iCourseDetailView);

    }

    // 加载微课
    public void loadWk(CourseItem item, int position, boolean autoStart) {
        // Plays from the item's saved play position; position is passed on as the list
        // position.
        loadWk(item, item.getPlayPosition(), position, autoStart, false);
    }

    public void loadWk(Item item, int position, boolean autoStart) {
        if (item != null) {
            loadWk(item, item.getPlayPosition(), position, autoStart, false);
        }
    }

    public void loadWk(Item item, int playPosition, int position, boolean autoStart, boolean loadFormCache) {
        loadWk(item.getWkId(), item.getParentId(), playPosition, position, autoStart, loadFormCache);
    }

    public void loadWk(CourseItem item, int playPosition, int position, boolean autoStart, boolean loadFormCache) {
        loadWk(item.getWkId(), item.getParentId(), playPosition, position, autoStart, loadFormCache);
    }

    /**
     * @param wkId         微课Id
     * @param parentId     parent (outline) id
     * @param playPosition
     * @param position
     * @param play         true 加载完成后交给 loadWkComplete 或直接播放，false 直接以暂停状态交给 playWk
     * @param loadFormCache
     */
    public void loadWk(final String wkId, final String parentId, final int playPosition, final int position, final boolean play, final boolean loadFormCache) {
        // A finished download is looked up by the primary key wkId + parentId, so the same lesson
        // under another parent has its own record.
        Realm realm = Realm.getDefaultInstance();
        CourseChapter courseChapter = realm.where(CourseChapter.class)
                .equalTo("primaryId", wkId + parentId)
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findFirst();

        // One-element arrays let the path and clarity be set conditionally and still be captured
        // by the anonymous subscriber; both stay null without a playable download, and getUrlMap
        // then keeps only network URLs.
        final String[] localPath = {null};
        final String[] clarity = {null};
        if (courseChapter != null && courseChapter.isPlayable()) {
            localPath[0] = courseChapter.getLocalPath();
            // Converted to the label form that getUrlMap compares with the video's vtype keys.
            clarity[0] = Utils.getClarityZh(courseChapter.getClarity());
        }

        RetrofitClient.createApi(CourseDetailServer.class)
                .getWK(wkId, Utils.getWkHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {
                        if (mWKEntity != null && mView != null) {
                            // play with loadFormCache goes to playWk in play mode, play without it
                            // goes to loadWkComplete, and play false always goes to playWk paused.
                            if (play) {
                                if (loadFormCache) {
                                    mView.playWk(mWKEntity, localPath[0], clarity[0], playPosition, position, play);
                                } else {
                                    mView.loadWkComplete(mWKEntity, localPath[0], clarity[0], playPosition, position);
                                }
                            } else {
                                mView.playWk(mWKEntity, localPath[0], clarity[0], playPosition, position, play);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view gets no callback, so it is not told
                        // that loading failed.
                        LogUtils.e(TAG, e.toString());
                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        Log.i(TAG, "onNext: wkEntity");
                        mWKEntity = wkEntity;
                    }
                });
    }

    /**
     * Returns the position saved in this user's record for the item, or 0 when there is none.
     */
    public int loadProgress(String itemId) {
        Realm realm = Realm.getDefaultInstance();
        CourseItemRecord courseRecord = realm.where(CourseItemRecord.class).equalTo("id", userId + itemId).findFirst();
        int position = 0;
        if (courseRecord != null) {
            Log.i(TAG, "加载进度 loadProgress: " + courseRecord.getTitle() + " progress = " + courseRecord.getProgress() + " position = " + courseRecord.getPosition());
            position = courseRecord.getPosition();
        }
        return position;
    }

    /**
     * 上传视频播放进度
     *
     * @param position
     * @param duration
     * @param item
     * @param iscompletion
     */
    public void saveProgress(final int position, final int duration, final Item item, final boolean iscompletion) {
        final CourseProgressDao progressDao = new CourseProgressDaoImpl(MyApp.getAppContext());
        Log.i(TAG, "saveProgress: ");
        // Items with less than one second of valid time are neither uploaded nor stored.
        if (item != null && item.getValidTime() >= 1) {
            if(learning == null){
                learning = new Learning();
            }
            learning.setUpdateTime(System.currentTimeMillis());

            // 有效时长不超过视频总时长
            if(item.getValidTime() > duration / 1000) {
                item.setValidTime(duration / 1000);
            }

            //计算完成百分比
            int l =(int) (item.getValidTime() * 1000.0f/duration * 100);

            Log.i(TAG, "saveProgress: l = " + l);
            // 当前播放时间距离结束时间小于20秒 并且完成百分比超过50% 直接算看完
            if(duration - position < 20 * 1000 && l >= 50){
                l = 100;
                learning.setBreakpoint(0);
                learning.setValid(duration / 1000);
            }else {
                // A lesson not near its end is capped at 80 percent. For example, a valid time of
                // 550 s out of 600 s gives 91, and at position 300000 this becomes 80 with
                // breakpoint 300. Exactly 20000 ms left matches neither this branch nor the one
                // above, so the percentage is kept.
                if (l >= 80 && duration - position > 20000) {
                    l = 80;
                    learning.setBreakpoint(position / 1000);
                    learning.setValid((int) item.getValidTime());
                } else {
                    learning.setBreakpoint(position / 1000);
                    learning.setValid((int) item.getValidTime());
                }
            }

            learning.setProgress(l);
            // A completed playback restarts from the beginning, overriding the breakpoint set
            // above.
            if (iscompletion) {
                learning.setBreakpoint(0);
            }
            item.setPlayPosition(position);
            RetrofitClient.createApi(CourseDetailServer.class)
                    .uploadProgress(item.getCourseId(), item.getParentId(), item.getContentId(), learning)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Learning>() {
                        @Override
                        public void onCompleted() {
                            if (mView != null) {
                                mView.saveProgressComplete();
                            }
                            // A successful upload updates the local progress with status 1, and a
                            // failed one inserts it with status 0.
                            progressDao.update(new CourseProgress(item.getCourseId(), item.getParentId(),
                                    item.getContentId(), learning, 1));
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDao.insert(new CourseProgress(item.getCourseId(), item.getParentId(),
                                    item.getContentId(), learning, 0));
                        }

                        @Override
                        public void onNext(Learning learning) {
                            Log.i(TAG, "saveProgress : " + learning.getProgress());
                        }
                    });
        }
    }

    /**
     * Upserts this user's record for the item under userId + item id, the same key loadProgress
     * reads.
     */
    private void save2Local(int position, int duration, int l, Item item) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        CourseItemRecord record = new CourseItemRecord();
        record.setId(userId + item.getId());
        record.setItemId(item.getId());
        record.setUserId(userId);
        record.setPosition(position);
        record.setDuration(duration);
        record.setCourseId(item.getCourseId());
        record.setContentId(item.getContentId());
        record.setParentId(item.getParentId());
        record.setWkId(item.getWkId());
        record.setProgress(l);
        record.setTitle(item.getTitle());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
    }

    /**
     * Keeps one record per user and course, so each call replaces the stored item, position and
     * duration; findCourseItem and findCourseItemIndex read it back.
     */
    public void saveCourseProgress(WKEntity wkEntity, CourseItem courseItem, int position, int duration) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        CourseRecord record = new CourseRecord();
        record.setId(userId + courseItem.getCourseId());
        record.setUserId(userId);
        if (wkEntity != null) {
            record.setWkType(wkEntity.getWkType());
            record.setWkTitle(wkEntity.getTitle());
        }
        record.setCourseId(courseItem.getCourseId());
        record.setPosition(position);
        record.setDuration(duration);
        record.setWkId(courseItem.getWkId());
        record.setTitle(courseItem.getTitle());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
    }

    public CourseRecord findCourseItem(List<CourseItem> data, String courseId) {
        Realm realm = Realm.getDefaultInstance();
        CourseRecord courseRecord = realm.where(CourseRecord.class).equalTo("id", userId + courseId).findFirst();
        if (courseRecord == null) {
            return null;
        }
        return courseRecord;
    }

    /**
     * Chooses where to resume: with no record, the first playable item; otherwise the item whose
     * wkId matches the record; -1 when neither exists. Example: items [not playable, playable,
     * playable] with no record give 1.
     */
    public int findCourseItemIndex(List<CourseItem> data, String courseId) {
        Realm realm = Realm.getDefaultInstance();
        CourseRecord courseRecord = realm.where(CourseRecord.class).equalTo("id", userId + courseId).findFirst();
        lastPosition(courseRecord);
        int index = -1;
        if (courseRecord == null) {//还没开始学习
            for (int i = 0; i < data.size(); i++) {
                CourseItem courseItem = data.get(i);
                if (courseItem.playable()) {
                    index = i;
                    break;
                }
            }
        } else {
            index = indexOf(data, courseRecord);
        }
        return index;
    }

    private void lastPosition(CourseRecord itemRecord) {
        StringBuilder lastPosition = new StringBuilder();
        if (itemRecord != null) {
            lastPosition.append("您上次观看到");
            lastPosition.append(itemRecord.getTitle()).append(" | ");
            lastPosition.append(DateUtil.getTimeStr(itemRecord.getPosition()));
        }
    }

    /**
     * Shows the title cut by splitLength to 13 and the play position minus 8 as formatted by
     * DateUtil; a null item yields empty text and a valid time of 0.
     */
    public void lastPosition(CourseItem courseItem) {
        StringBuilder lastPosition = new StringBuilder();
        if (courseItem != null) {
            lastPosition.append("您上次观看到");
            lastPosition.append(Utils.splitLength(courseItem.getTitle(), 13)).append(" | ");
            lastPosition.append(DateUtil.getTimeStr(courseItem.getPlayPosition() - 8));
        }
        mView.lastPositionTv(lastPosition.toString());

        int vTime = 0;
        if (courseItem != null)
            vTime = (int) courseItem.getValidTime();
        mView.playPositionTv("有效时长 " + DateUtil.getTimeStr2(vTime));
    }

    /**
     * Matches on wkId only and returns the first hit; TextUtils.equals treats two null ids as
     * equal.
     */
    public int indexOf(List<CourseItem> data, CourseRecord record) {
        if (data == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            CourseItem courseItem = data.get(i);
            if (TextUtils.equals(record.getWkId(), courseItem.getWkId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the lesson has no video, otherwise a map from clarity label to URL,
     * possibly empty, whose insertion order the LinkedHashMap keeps.
     */
    public LinkedHashMap getUrlMap(WKEntity wkEntity, String localPath, String clarity) {
        WKVideo video = wkEntity.getVideo();
        if (video == null) {
            ToastUtil.getInstance().showToast("播放地址无效");
            return null;
        }

        LinkedHashMap<String, String> urlMap = new LinkedHashMap<>();
        if (video.getInfo() != null) {
            // Reverses the list returned by getInfo in place, so map keys are inserted in the
            // reverse of the server's order.
            Collections.reverse(video.getInfo());// 将微课数据倒序
            for (WKVideo.InfoBean info : video.getInfo()) {
                // With no lesson host configured, raw URLs are used and the 原画质 entry is left out;
                // otherwise Config.BASE_VIDEO_PATH is put in front of each URL. A repeated vtype
                // overwrites the earlier URL but keeps its position.
                if (TextUtils.isEmpty(Utils.getWkHost())) {
                    if (!TextUtils.equals(info.getVtype(), "原画质"))
                        urlMap.put(info.getVtype(), info.getVurl());
                } else {
                    urlMap.put(info.getVtype(), Config.BASE_VIDEO_PATH + info.getVurl());
                }
            }
        }

        // A download replaces the URL of its own clarity. Only a 高清 download missing from the map
        // falls back to 标清, then 流畅, then the first key; for example, with keys 标清 and 流畅 the 标清
        // URL is replaced. A different missing clarity leaves the map unchanged.
        if (clarity != null && localPath != null) {
            if (urlMap.containsKey(clarity)) {
                urlMap.put(clarity, localPath);
            } else {
                if (clarity.equals("高清")) {
                    if (urlMap.containsKey("标清"))
                        urlMap.put("标清", localPath);
                    else if (urlMap.containsKey("流畅")) {
                        urlMap.put("流畅", localPath);
                    } else {
                        try {
                            // 用本地文件替换第一个画质的地址
                            Set<String> strings = urlMap.keySet();
                            // Replacing the value of an existing key is not a structural change,
                            // so put is allowed while iterating; break stops after the first key.
                            for (String string : strings) {
                                urlMap.put(string, localPath);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // After the toast the empty map is still returned, not null.
        if (urlMap.isEmpty()) {
            ToastUtil.getInstance().showToast("播放地址无效");
        }

        return urlMap;
    }

}
