/*
 * Shows one lesson video and tracks the current user's viewing of it. loadWk fetches the video's
 * metadata over the network and checks the Realm cache for a finished, playable download of the
 * same video, and the view then either starts or prepares playback. getUrlMap turns that metadata
 * into an ordered clarity-to-URL map, putting the local file in place of a matching network URL.
 * saveProgress works out a watched percentage and breakpoint, uploads them, and records the result
 * in a local progress store either way. Other methods read and write per-user Realm records keyed
 * by the user id joined to an item or course id, and turn them into list positions and
 * last-watched text.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.WKVideo;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailView;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.jzvd.Item;

import io.realm.Realm;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseDetailPresenter extends BasePresenter<ICourseDetailView> {
    private static final String TAG = CourseDetailPresenter.class.getSimpleName();
    /**
     * Set only in onNext of the loadWk request and read in its onCompleted, so a request that
     * completes without emitting an entity hands the view the entity from an earlier load.
     */
    private WKEntity mWKEntity;
    /**
     * One Learning object created on the first saveProgress and reused by every later save; the
     * callbacks of an upload read it, so a newer save can change it before an older upload
     * finishes.
     */
    private Learning learning;


    /**
     * Read once when the presenter is built; every record id this class reads or writes is this
     * value followed by an item or course id.
     */
    private String userId = Utils.getUserId();


    public CourseDetailPresenter(ICourseDetailView mView) {
        super(mView);
    }

    public void loadWk(CourseItem courseItem, int position, boolean autoStart) {
        loadWk(courseItem, courseItem.getPlayPosition(), position, autoStart, false);
    }

    /**
     * Unlike the CourseItem overload, this one ignores a null item instead of dereferencing it.
     */
    public void loadWk(Item courseItem, int position, boolean autoStart) {
        if (courseItem != null) {
            loadWk(courseItem, courseItem.getPlayPosition(), position, autoStart, false);
        }
    }

    /**
     * Unpacks the item into its wk id and parent id; unlike the three-argument Item overload, it
     * does not check for null.
     */
    public void loadWk(Item courseItem, int startPosition, int position, boolean autoStart, boolean fromDown) {
        loadWk(courseItem.getWkId(), courseItem.getParentId(), startPosition, position, autoStart, fromDown);
    }

    public void loadWk(CourseItem courseItem, int startPosition, int position, boolean autoStart, boolean fromDown) {
        loadWk(courseItem.getWkId(), courseItem.getParentId(), startPosition, position, autoStart, fromDown);
    }


    /**
     * The local path and clarity are fixed before the request starts and captured by the
     * subscriber, so the view gets the cache state as it was when the load began.
     */
    public void loadWk(String wkId, String parentId, int startPosition, int position, boolean autoStart, boolean fromDown) {
        Realm realm = Realm.getDefaultInstance();
        // Cached chapters are keyed by the plain concatenation of wkId and parentId, with no
        // separator.
        final String primaryId = wkId + parentId;
        //获取缓存的文件
        CourseChapter course = realm.where(CourseChapter.class).equalTo("primaryId", primaryId).equalTo("downType", CourseChapter.TYPE_SUCCESS).findFirst();
        final String finalLocalPath;
        final String finalClarity;
        // A downloaded chapter counts only if it is also playable; otherwise both values stay
        // null, and getUrlMap later skips the local substitution.
        if (course == null || !course.isPlayable()) {
            finalLocalPath = null;
            finalClarity = null;
        } else {
            finalLocalPath = course.getLocalPath();
            //视频已缓存 使用本地的清晰度
            finalClarity = Utils.getClarityZh(course.getClarity());
        }

        // Runs on the io scheduler and calls back on the main thread, so the view calls in
        // onCompleted run on the UI thread.
        RetrofitClient.createApi(CourseDetailServer.class)
                .getWK(wkId, Utils.getWkHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {
                        // Only autoStart with fromDown false goes to loadWkComplete; every other
                        // combination goes to playWk, which also receives the autoStart flag.
                        if (mWKEntity != null && mView != null) {
                            if (autoStart) {
                                if (fromDown) {
                                    mView.playWk(mWKEntity, finalLocalPath, finalClarity, startPosition, position, autoStart);
                                } else {
                                    mView.loadWkComplete(mWKEntity, finalLocalPath, finalClarity, startPosition, position);
                                }
                            } else {
                                mView.playWk(mWKEntity, finalLocalPath, finalClarity, startPosition, position, autoStart);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch is only logged; the view gets no callback.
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
     * Reads the record that save2Local writes under the same user-plus-item key and returns its
     * stored position, or 0 when there is none.
     */
    public int loadProgress(String itemId) {
        int lastPosition = 0;
        Realm realm = Realm.getDefaultInstance();
        CourseItemRecord item = realm.where(CourseItemRecord.class).equalTo("id", userId + itemId).findFirst();
        if (item != null) {
            Log.i(TAG, "加载进度 loadProgress: " + item.getTitle() + " progress = " + item.getProgress() + " position = " + item.getPosition());
            lastPosition = item.getPosition();
        }
        return lastPosition;
    }

    /**
     * The DAO is created before the guard, but it is only used in the upload callbacks.
     */
    public void saveProgress(final int position, final int duration, final Item item, final boolean complete) {
        final CourseProgressDao dao = new CourseProgressDaoImpl(MyApp.getAppContext());
        Log.i(TAG, "saveProgress: ");
        // Items with less than one second of valid viewing time are neither uploaded nor stored.
        if (item == null || item.getValidTime() < 1) {
            return;
        }
        if (learning == null)
            learning = new Learning();
        learning.setUpdateTime(System.currentTimeMillis());
        //累计播放超过视频时长
        if (item.getValidTime() > duration / 1000) {
            item.setValidTime(duration / 1000);
        }
        //累计播放进度
        int l = (int) (item.getValidTime() * 1000f / duration * 100);

        Log.i(TAG, "saveProgress: l = " + l);
        // Example: duration 600000 ms, valid time 300 s, so l = 300 * 1000 / 600000 * 100 = 50;
        // with position 590000 only 10 s remain, so progress becomes 100, breakpoint 0 and valid
        // time 600 s.
        if (duration - position < 20 * 1000 && l >= 50) {
            learning.setProgress(100);
            learning.setBreakpoint(0);
            learning.setValid(duration / 1000);
        } else if (l >= 80 && duration - position > 20 * 1000) {
            l = 80;
            learning.setProgress(l);
            learning.setBreakpoint(position / 1000);
            learning.setValid((int) item.getValidTime());
        } else {
            learning.setProgress(l);
            learning.setBreakpoint(position / 1000);
            learning.setValid((int) item.getValidTime());
        }

        // This runs after the branches, so a completed playback always uploads breakpoint 0
        // whatever branch was taken.
        if (complete) {
            //播放完 将断点置为0.
            learning.setBreakpoint(0);
        }
        // The item keeps the position in milliseconds, while the upload carries seconds.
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
                        // After a successful upload the local entry is updated with flag 1; on
                        // failure a new entry is inserted with flag 0.
                        CourseProgress courseProgress = new CourseProgress(item.getCourseId(),
                                item.getParentId(), item.getContentId(), learning, 1);
                        dao.update(courseProgress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //保存在本地数据库
                        CourseProgress courseProgress = new CourseProgress(item.getCourseId(),
                                item.getParentId(), item.getContentId(), learning, 0);
                        dao.insert(courseProgress);
                    }

                    @Override
                    public void onNext(Learning learning) {
                        Log.i(TAG, "saveProgress : " + learning.getProgress());
                    }
                });
    }


    /**
     * copyToRealmOrUpdate replaces any record with the same user-plus-item id, so there is at most
     * one record per user and item; the write has to sit inside the transaction.
     */
    private void save2Local(int position, int duration, int progress, Item item) {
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
        record.setProgress(progress);
        record.setTitle(item.getTitle());

        realm.copyToRealmOrUpdate(record);

        realm.commitTransaction();
    }

    /**
     * Keeps one CourseRecord per user and course; each call overwrites the last one, so it always
     * holds the most recent lesson and position.
     */
    public void saveCourseProgress(WKEntity wkEntity, CourseItem item, int position, int duration) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        CourseRecord record = new CourseRecord();

        record.setId(userId + item.getCourseId());
        record.setUserId(userId);
        // Without an entity, the wk type and title are left unset in the new record that replaces
        // the stored one.
        if (wkEntity != null) {
            record.setWkType(wkEntity.getWkType());
            record.setWkTitle(wkEntity.getTitle());
        }
        record.setCourseId(item.getCourseId());
        record.setPosition(position);
        record.setDuration(duration);
        record.setWkId(item.getWkId());
        record.setTitle(item.getTitle());

        realm.copyToRealmOrUpdate(record);

        realm.commitTransaction();
    }

    /**
     * Looks up the current user's last watched record for the given course.
     */
    public CourseRecord findCourseItem(List<CourseItem> items, String itemId) {
        // The key matches the one saveCourseProgress writes, so itemId has to be a course id for a
        // record to be found.
        CourseRecord position = null;
        Realm realm = Realm.getDefaultInstance();
        position = realm.where(CourseRecord.class).equalTo("id", userId + itemId).findFirst();
        if (position == null)
            return null;
        return position;
    }

    /**
     * With no saved course record, the result is the first playable item's index, or -1 if none is
     * playable; otherwise it is the index of the item whose wk id matches the record.
     */
    public int findCourseItemIndex(List<CourseItem> items, String itemId) {
        Realm realm = Realm.getDefaultInstance();
        CourseRecord record = realm.where(CourseRecord.class).equalTo("id", userId + itemId).findFirst();
        lastPosition(record);
        if (record == null) {
            for (int i = 0; i < items.size(); i++) {
                CourseItem item = items.get(i);
                if (item.playable()) {
                    return i;
                }
            }
            return -1;
        }
        return indexOf(items, record);
    }

    private void lastPosition(CourseRecord item) {
        StringBuilder last = new StringBuilder();
        if (item != null) {
            last.append("您上次观看到");
            last.append(item.getTitle()).append(" | ");
            String str = DateUtil.getTimeStr(item.getPosition());
            last.append(str);
        }
    }

    /**
     * Passing null gives an empty last-watched text and a valid time of 0; the title is cut with
     * Utils.splitLength at 13.
     */
    public void lastPosition(CourseItem item) {
        StringBuilder last = new StringBuilder();
        if (item != null) {
            last.append("您上次观看到");
            last.append(Utils.splitLength(item.getTitle(), 13)).append(" | ");
            String str = DateUtil.getTimeStr(item.getPlayPosition() - 8);
            last.append(str);
        }
        mView.lastPositionTv(last.toString());
        mView.playPositionTv("有效时长 " + DateUtil.getTimeStr2(item == null ? 0 : (int) item.getValidTime()));

    }

    /**
     * Returns the first item whose wk id equals the record's; TextUtils.equals counts two null ids
     * as equal, and a null list gives -1.
     */
    public int indexOf(List<CourseItem> items, CourseRecord item) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                CourseItem temp = items.get(i);
                if (TextUtils.equals(item.getWkId(), temp.getWkId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null, after a toast, when the entity has no video, and an empty map, also after a
     * toast, when no URL could be added.
     */
    public LinkedHashMap getUrlMap(WKEntity entity, String localPath, String clarity) {
        LinkedHashMap<String, String> resultMap = null;
        WKVideo video = entity.getVideo();
        if (video == null) {
            ToastUtil.getInstance().showToast("播放地址无效");
        } else {
            resultMap = new LinkedHashMap<>();
            if (video.getInfo() != null) {
                // Reverses the entity's own list in place, so the map's insertion order follows
                // the reversed list and a second call on the same entity sees the original order
                // again.
                Collections.reverse(video.getInfo());
                for (WKVideo.InfoBean info : video.getInfo()) {
                    // With no wk host configured, the raw URLs are used and the "原画质" entry is
                    // left out; with a host, every type is kept and prefixed with
                    // Config.BASE_VIDEO_PATH. A repeated type keeps the later URL.
                    if (TextUtils.isEmpty(Utils.getWkHost())) {
                        if (!TextUtils.equals(info.getVtype(), "原画质")) {
                            resultMap.put(info.getVtype(), info.getVurl());
                        }
                    } else {
                        resultMap.put(info.getVtype(), Config.BASE_VIDEO_PATH + info.getVurl());
                    }
                }
            }
            //如果存在本地视频，并且存在指定画质下的视频，则使用本地的视频
            if (clarity != null && localPath != null) {
                // An exact clarity match replaces that entry's URL with the local path, which
                // keeps its place in the order.
                if (resultMap.containsKey(clarity)) {
                    resultMap.put(clarity, localPath);
                } else if (clarity.equals("高清")) {
                    if (resultMap.containsKey("标清")) {
                        resultMap.put("标清", localPath);
                    } else if ((resultMap.containsKey("流畅"))) {
                        resultMap.put("流畅", localPath);
                    } else {
                        try {
                            Iterator<String> iterator = resultMap.keySet().iterator();
                            if (iterator.hasNext()) {
                                String next = iterator.next();
                                resultMap.put(next, localPath);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            if (resultMap.isEmpty()) {
                ToastUtil.getInstance().showToast("播放地址无效");
            }
        }
        return resultMap;
    }


}
