/*
 * Handles two playback broadcasts. A progress report turns the listened ("valid") time into a
 * progress percentage and uploads it. On success the local progress row is updated with status 1
 * and a save-complete broadcast is sent; on failure the row is inserted with status 0, which is
 * the list NetWorkStateReceiver later re-uploads. A prepare request finds a playable path for the
 * item, a downloaded file first and otherwise a server lookup by wkId, then starts MusicPlayer.
 * userId is refreshed on each broadcast and is part of the local record keys.
 */
package cn.edu.pellazo.gx.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.Music;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.Schedulers.SchedulerProvider;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import io.realm.Realm;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicReceiver extends BroadcastReceiver {
    private static final String TAG = MusicReceiver.class.getSimpleName();
    /**
     * Progress broadcasts carry the position, duration, completion flag and Music under the
     * EXTRA_* keys below; position and duration are in milliseconds, because uploadProgress
     * divides them by 1000 to get seconds.
     */
    public static final String ACTION_PROGRESS_MUSIC = "cn.edu.pellazo.gx.chineseculture.action.progress.music";
    /**
     * 获取资源
     */
    public static final String ACTION_PREPARE_MUSIC = "cn.edu.pellazo.gx.chineseculture.action.prepare.music";
    public static final String EXTRA_CURRENT_POSITION = "progress";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_MUSIC = "music";
    public static final String EXTRA_IS_COMPLETE = "is_complete";


    private CourseItemRecord record;
    private CourseRecord courseRecord;

    /**
     * Set again at the start of every onReceive, before the progress and Realm-record code that
     * builds keys as userId + id.
     */
    private String userId;
    private CourseDetailServer mApi;

    /**
     * One Learning object is created lazily and then reused; each progress report overwrites its
     * fields while this receiver instance lives.
     */
    private Learning mLearning;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        userId = Utils.getUserId();
        // Actions other than the two constants are ignored.
        switch (action) {
            case ACTION_PROGRESS_MUSIC:
                Log.i(TAG, "onReceive: ACTION_PROGRESS_MUSIC ");
                Bundle extras = intent.getExtras();
                int currentPosition = extras.getInt(EXTRA_CURRENT_POSITION);
                int duration = extras.getInt(EXTRA_DURATION);
                boolean isComplete = extras.getBoolean(EXTRA_IS_COMPLETE, false);
                Music music = extras.getParcelable(EXTRA_MUSIC);

                uploadProgress(music,currentPosition,duration,isComplete,context);

                break;
            case ACTION_PREPARE_MUSIC:
                Log.i(TAG, "onReceive: ACTION_PREPARE_MUSIC");
                prepare(intent);
                break;
        }
    }

    private void prepare(Intent intent) {
        Bundle extras = intent.getExtras();
        Music item = extras.getParcelable(MusicReceiver.EXTRA_MUSIC);
        loadWk(item);
    }

    /**
     * A local download wins. The network path is used only when no finished CourseChapter row
     * exists for this item.
     */
    public void loadWk(Music item) {
        Realm realm = Realm.getDefaultInstance();

        // The lookup key is wkId concatenated with parentId, with downType 1; a downloaded item
        // plays from its local path.
        CourseChapter courseChapter = realm.where(CourseChapter.class)
                .equalTo("primaryId", item.getWkId() + item.getParentId())
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findFirst();

        // In both paths the saved play position is set before play(item), so playback can resume
        // from it.
        if (courseChapter != null) {
            item.setPath(courseChapter.getLocalPath());
            MusicPlayer.setAuthorization();
            MusicPlayer.setLastPlayPosition(item.getPlayPosition());
            MusicPlayer.play(item);
            return;
        }
        // The request runs on the io scheduler and results arrive on the main thread. A failure is
        // only logged, so nothing plays.
        Subscriber<WKEntity> subscriber = new Subscriber<WKEntity>() {
            @Override
            public void onCompleted() {
                Log.i(TAG, "onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, e.toString());
            }

            @Override
            public void onNext(WKEntity wkEntity) {
                Log.i(TAG, "onNext: wkEntity");
                if (wkEntity != null) {
                    // The resume position is read from the item before its path is replaced.
                    int playPosition = item.getPlayPosition();

                    try {
                        // The path comes from the first video info's URL. Any exception here, such
                        // as a missing video or an empty info list, falls back to
                        // Config.BASE_VIDEO_PATH plus the resource URL.
                        item.setPath(wkEntity.getVideo().getInfo().get(0).getVurl());

                    } catch (Exception e) {
                        item.setPath(Config.BASE_VIDEO_PATH + wkEntity.getResourceUrl());
                    }

                    MusicPlayer.setAuthorization();
                    MusicPlayer.setLastPlayPosition(playPosition);
                    MusicPlayer.play(item);

                }
            }
        };


        // 通过 wkId 获取
        RetrofitClient.createApi(CourseDetailServer.class)
                .getWK(item.getWkId(), Utils.getWkHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Returns the saved millisecond position for this user and item, or 0 when no CourseItemRecord
     * exists.
     */
    private int loadProgress(Music item) {
        int position = 0;
        Realm realm = Realm.getDefaultInstance();
        CourseItemRecord record = realm.where(CourseItemRecord.class).equalTo("id", userId + item.getId()).findFirst();
        if (record != null) {
            Log.i(TAG, "加载进度 loadProgress: progress = " + record.getProgress() + " position = " + record.getPosition());
            position = record.getPosition();
        }
        return position;
    }

    /**
     * 上传学习记录
     */
    private void uploadProgress(Music item, int position, int duration, boolean isComplete, Context context) {
        // Nothing is uploaded when the valid time is under 1 second.
        CourseProgressDao progressDao = new CourseProgressDaoImpl(MyApp.getAppContext());
        if (item.getValidTime() >= 1) {
            if (mLearning == null) {
                mLearning = new Learning();
            }
            mLearning.setUpdateTime(System.currentTimeMillis());
            // Valid time is capped at the duration in seconds (duration/1000) so progress cannot
            // pass 100 before the branches below.
            if(item.getValidTime()>duration/1000){
                item.setValidTime(duration/1000);
            }
            // Progress is the valid time over the duration, as a percent. For example, a valid
            // time of 120 s with a duration of 300000 ms gives 120*1000/300000*100 = 40.
            int progress = (int) (item.getValidTime() * 1000.0f / (float) (duration) * 100.0f);
            // Completion needs less than 2 s left and at least 50 percent. For example, position
            // 299000 ms of 300000 ms with 200 s valid gives 66, which becomes 100 with breakpoint
            // 0 and valid 300.
            if (duration - position < 2000 && progress >= 50) {// 播放完成
                progress = 100;
                mLearning.setBreakpoint(0);
                mLearning.setValid(duration/1000);
            } else if (progress >= 80 && duration - position > 2000) {// 大于80
                progress = 80;
                mLearning.setBreakpoint(position/1000);
                mLearning.setValid((int) item.getValidTime());
            } else {
                mLearning.setBreakpoint(position/1000);
                mLearning.setValid((int) item.getValidTime());
            }
            mLearning.setProgress(progress);

            mApi = RetrofitClient.createApi(CourseDetailServer.class);
            // The server identifies the item by courseId, parentId as the outline id, and
            // contentId.
            mApi.uploadProgress(item.getCourseId(), item.getParentId(), item.getContentId(), mLearning)
                    .compose(new SchedulerProvider<Learning>())
                    .subscribe(new Subscriber<Learning>() {
                        @Override
                        public void onCompleted() {
                            Log.i(TAG, " uploadProgress onCompleted: ");
                            // Status 1 marks the row as synced, so the network retry in
                            // NetWorkStateReceiver skips it.
                            progressDao.update(new CourseProgress(item.getCourseId(),item.getParentId(),item.getContentId(),mLearning,1));
                            final Intent intent = new Intent("action.save.progress.complete");
                            intent.putExtra(EXTRA_IS_COMPLETE, true);
                            intent.putExtra(EXTRA_MUSIC, item);
                            // The completion broadcast is limited to this app's package and
                            // carries the same Music item.
                            intent.setPackage(MyApp.getApp().getPackageName());
                            context.sendBroadcast(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i(TAG, " uploadProgress onError: ");
                            // Status 0 rows are the ones NetWorkStateReceiver queries and
                            // re-uploads when the network comes back.
                            progressDao.insert(new CourseProgress(item.getCourseId(),item.getParentId(),item.getContentId(),mLearning,0));
                        }

                        @Override
                        public void onNext(Learning responseBody) {
                            Log.i(TAG, "uploadProgress onNext: ");
                        }
                    });
        }
    }

    /**
     * 保存到本地
     */
    private void saveProgress2Local(Music item, int currentPosition, int duration, int progress) {
        Realm realm = Realm.getDefaultInstance();
        // Every setter and the copy run between beginTransaction and commitTransaction, because
        // Realm writes need an open transaction.
        realm.beginTransaction();
        record = new CourseItemRecord();
        record.setId(userId + item.getId());
        record.setItemId(item.getId());
        record.setUserId(userId);
        record.setPosition(currentPosition);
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
     * 保存课程的播放记录
     */
    public void saveCourseProgress(Music item, int currentPosition, int duration) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        courseRecord = new CourseRecord();
        courseRecord.setId(userId + item.getCourseId());
        courseRecord.setUserId(userId);
        courseRecord.setWkType(item.getWkType());
        courseRecord.setCourseId(item.getCourseId());
        courseRecord.setPosition(currentPosition);
        courseRecord.setDuration(duration);
        courseRecord.setWkId(item.getWkId());
        courseRecord.setTitle(item.getTitle());
        realm.copyToRealmOrUpdate(courseRecord);
        realm.commitTransaction();
    }
}
