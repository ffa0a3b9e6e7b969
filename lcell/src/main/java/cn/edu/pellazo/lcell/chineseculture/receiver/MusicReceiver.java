/*
 * Drives audio playback and progress reporting from two broadcasts. A prepare broadcast plays a
 * downloaded local file if Realm has one, and otherwise fetches the media URL from the server,
 * then resumes from the music's last position. A progress broadcast turns listened time and
 * duration into a percentage and a breakpoint, and uploads them. If the upload succeeds, the DAO
 * record is saved with status 1 and a completion broadcast is sent; if it fails, the record is
 * saved with status 0. userId is refreshed on every broadcast and keys the Realm records, and
 * mLearning is reused across progress broadcasts to this instance.
 */
package cn.edu.pellazo.lcell.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseItemRecord;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseRecord;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.Schedulers.SchedulerProvider;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import io.realm.Realm;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicReceiver extends BroadcastReceiver {

    public static final String ACTION_PREPARE_MUSIC = "cn.edu.pellazo.lcell.chineseculture.action.prepare.music";
    public static final String ACTION_PROGRESS_MUSIC = "cn.edu.pellazo.lcell.chineseculture.action.progress.music";
    public static final String EXTRA_MUSIC = "music";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_CURRENT_POSITION = "progress";
    public static final String EXTRA_IS_COMPLETE = "is_complete";

    private static final String TAG = MusicReceiver.class.getSimpleName();

    /**
     * Created once per receiver instance; each upload overwrites its update time, breakpoint,
     * valid time and progress.
     */
    private Learning mLearning;
    private CourseDetailServer mApi;
    private CourseItemRecord record;
    private CourseRecord courseRecord;
    private String userId;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read on every broadcast so that Realm keys built from it follow the current user.
        userId = Utils.getUserId();
        switch (action) {
            case ACTION_PREPARE_MUSIC:
                Log.i(TAG, "onReceive: ACTION_PREPARE_MUSIC");
                prepare(intent);
                break;
            case ACTION_PROGRESS_MUSIC:
                Bundle bundle = intent.getExtras();
                // Positions and duration are in milliseconds; validTime on the music is in
                // seconds, as the division by 1000 below shows.
                int currentPosition = bundle.getInt(EXTRA_CURRENT_POSITION);
                int duration = bundle.getInt(EXTRA_DURATION);
                boolean isComplete = bundle.getBoolean(EXTRA_IS_COMPLETE, false);
                Music music = bundle.getParcelable(EXTRA_MUSIC);
                uploadProgress(music, currentPosition, duration, isComplete, context);
                break;
        }
    }

    private void prepare(Intent intent) {
        Bundle bundle = intent.getExtras();
        Music music = bundle.getParcelable(EXTRA_MUSIC);
        loadWk(music);
    }

    public void loadWk(final Music music) {
        Realm realm = Realm.getDefaultInstance();
        // Only chapters whose download reached TYPE_SUCCESS count, so a partial download falls
        // through to the network path.
        CourseChapter courseChapter = realm.where(CourseChapter.class)
                .equalTo("primaryId", music.getWkId() + music.getParentId())
                .equalTo("downType", CourseChapter.TYPE_SUCCESS)
                .findFirst();
        if (null != courseChapter) {
            music.setPath(courseChapter.getLocalPath());
            // Authorization and the resume position are set before play is called so that playback
            // starts from the saved point.
            MusicPlayer.setAuthorization();
            //设置上一次播放的位置
            MusicPlayer.setLastPlayPosition(music.getPlayPosition());
            MusicPlayer.play(music);
            return;
        }
        // There is no local file, so the server is asked for the media; the result arrives on the
        // main thread.
        CourseDetailServer api = RetrofitClient.createApi(CourseDetailServer.class);
        api.getWK(music.getWkId(), Utils.getWkHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so nothing plays.
                        LogUtils.e(TAG, e.toString());
                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        Log.i(TAG, "onNext: wkEntity");
                        // The resume position is read from the music before its path is replaced.
                        int playPosition = music.getPlayPosition();
                        if (wkEntity != null) {
                            try {
                                // Uses the first video info URL; any exception along that chain,
                                // such as an empty list, falls back to the base path plus the
                                // resource URL.
                                music.setPath(wkEntity.getVideo().getInfo().get(0).getVurl());
                            } catch (Exception e) {
                                music.setPath(Config.BASE_VIDEO_PATH + wkEntity.getResourceUrl());
                            }
                            MusicPlayer.setAuthorization();
                            //设置上一次播放的位置
                            MusicPlayer.setLastPlayPosition(playPosition);
                            MusicPlayer.play(music);
                        }
                    }
                });
    }

    /**
     * Returns the saved position for this user and item, read under the same userId + id key that
     * saveProgress2Local writes, or 0 when no record exists.
     */
    private int loadProgress(Music music) {

        Realm realm = Realm.getDefaultInstance();
        CourseItemRecord record = realm.where(CourseItemRecord.class)
                .equalTo("id", userId + music.getId())
                .findFirst();
        int position = 0;
        if (record != null) {
            Log.i(TAG, "加载进度 loadProgress: progress = " + record.getProgress() + " position = " + record.getPosition());
            position = record.getPosition();
        }
        return position;
    }

    /**
     * @param isComplete      是否完成
     */
    private void uploadProgress(Music music, int currentPosition, int duration,
                                boolean isComplete, Context context) {

        LogUtils.e("uploadProgress currentPosition=" + currentPosition + " duration=" + duration);
        LogUtils.e("uploadProgress music.getValidTime=" + music.getValidTime() + " music.getTotalTime=" + music.getTotalTime());

        CourseProgressDao progressDao = new CourseProgressDaoImpl(MyApp.getAppContext());

        // Less than one second of valid listening records nothing, neither upload nor local save.
        if (music.getValidTime() < 1) {
            return;
        }

        if (mLearning == null) {
            mLearning = new Learning();
        }
        mLearning.setUpdateTime(System.currentTimeMillis());
        if (music.getValidTime() > duration / 1000f) {
            // Caps the valid time at the whole-second duration. For example, a valid time of 400
            // with a duration of 300000 becomes 300. With a duration of 0, the valid time becomes
            // 0.
            music.setValidTime(duration / 1000);
        }
        // Example: a valid time of 200 over a duration of 300000 gives (200*1000/300000)*100 =
        // 66.67, truncated to 66. With a duration of 0 this is 0/0f, which is NaN and casts to 0.
        int progress = (int) ((music.getValidTime() * 1000f / duration) * 100f);

        // Example: with a duration of 300000, a position of 299000 and a progress of 66, the
        // remaining 1000 is less than 2000, so the item counts as finished and the breakpoint
        // resets to 0.
        if (duration - currentPosition < 2000 && progress >= 50) {
            progress = 100;
            mLearning.setBreakpoint(0);
            mLearning.setValid(duration / 1000);

        } else if (progress >= 80 && duration - currentPosition > 2000) {
            // Progress stays capped at 80 while more than 2 seconds remain. A remaining time of
            // exactly 2000 falls to the else branch, which keeps the uncapped value.
            progress = 80;
            mLearning.setBreakpoint(currentPosition / 1000);
            mLearning.setValid((int) music.getValidTime());
        } else {
            //続聴：前回視聴終了した位置情報を、次回視聴時の初期位置とする。
            mLearning.setBreakpoint(currentPosition / 1000);
            mLearning.setValid((int) music.getValidTime());
        }

        mLearning.setProgress(progress);

        mApi = RetrofitClient.createApi(CourseDetailServer.class);

        LogUtils.e("uploadProgress breakPoint=" + mLearning.getBreakpoint()
                + " progress=" + mLearning.getProgress()
                + " music.validTime=" + music.getValidTime()
                + " mLearning.validTIme=" + mLearning.getValid());

        mApi.uploadProgress(
                music.getCourseId(),
                music.getParentId(),
                music.getContentId(),
                mLearning)
                .compose(new SchedulerProvider<>())
                .subscribe(new Subscriber<Learning>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, " uploadProgress onCompleted: ");
                        // On success the record is stored with status 1, and other components in
                        // the app are told that the save completed.
                        progressDao.update(new CourseProgress(music.getCourseId(),
                                music.getParentId(), music.getContentId(), mLearning, 1));

                        Intent intent = new Intent("action.save.progress.complete");
                        intent.putExtra("is_complete", true);
                        intent.putExtra("music", music);
                        // Restricting the broadcast to this package keeps it inside the app.
                        intent.setPackage(MyApp.getApp().getPackageName());
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, " uploadProgress onError: ");
                        // On failure the record is stored with status 0. NetWorkStateReceiver
                        // queries status-0 records and resends them when the network returns.
                        progressDao.insert(new CourseProgress(music.getCourseId(),
                                music.getParentId(), music.getContentId(), mLearning, 0));
                    }

                    @Override
                    public void onNext(Learning responseBody) {
                        Log.i(TAG, "uploadProgress onNext: ");
                    }
                });
    }

    /**
     * Overwrites any item record with the same userId + item id key inside one Realm transaction.
     */
    private void saveProgress2Local(Music music, int currentPosition, int duration, int progress) {
        //本地存储Item
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.record = new CourseItemRecord();
        record.setId(userId + music.getId());
        record.setItemId(music.getId());
        record.setUserId(userId);
        record.setPosition(currentPosition);
        record.setDuration(duration);
        record.setCourseId(music.getCourseId());
        record.setContentId(music.getContentId());
        record.setParentId(music.getParentId());
        record.setWkId(music.getWkId());
        record.setProgress(progress);
        record.setTitle(music.getTitle());
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();

    }

    /**
     * Stores one record per user and course, keyed by userId + courseId, and replaces the previous
     * one through copyToRealmOrUpdate.
     */
    public void saveCourseProgress(Music item, int position, int duration) {
        //本地存储课程进度
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.courseRecord = new CourseRecord();
        courseRecord.setId(userId + item.getCourseId());
        courseRecord.setUserId(userId);
        courseRecord.setWkType(item.getWkType());
        courseRecord.setCourseId(item.getCourseId());
        courseRecord.setPosition(position);
        courseRecord.setDuration(duration);
        courseRecord.setWkId(item.getWkId());
        courseRecord.setTitle(item.getTitle());

        realm.copyToRealmOrUpdate(courseRecord);
        realm.commitTransaction();
    }
}
