/*
 * Uploads saved course progress for the signed-in user. When an account exists and the network is
 * up, it reads rows from the progress DAO and skips any row that is null, has no learning record,
 * or has a learning record whose valid is below 1. Each remaining row goes to the server as its
 * own request, running on the IO scheduler and reporting on the main thread. A row is set to
 * status 1 and written back only when its request completes. Nothing waits for the requests, so
 * the method returns before any of them finishes.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.account.Account;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe 上传课程进度
 */

public class CourseProgressUpload {

    public static void uploadCourseProgress() {
        // Final so that the anonymous subscriber below can write back through it.
        final CourseProgressDao mDao = new CourseProgressDaoImpl(MyApp.getAppContext());
        final Account account = UserPrefs.getInstance().getAccount();
        // Without a signed-in account nothing is read or sent.
        if (account == null) return;
        if (NetUtils.isNetAvailable(MyApp.getAppContext())) {
            // 取出尚未上传的进度
            List<CourseProgress> lstData = mDao.getCourseProgressList(account.getUsername(), 0);
            if (lstData.size() > 0) {
                for (final CourseProgress progress : lstData) {
                    if (progress == null || progress.getLearning() == null || progress.getLearning()
                            .getValid() < 1)
                        continue; // 跳过无效的进度
                    // Each row gets a separate request, so the uploads can finish in any order.
                    RetrofitClient.createApi(CourseDetailServer.class)
                            .uploadProgress(progress.getCourseId(), progress
                                    .getOutlineId(), progress.getContentId(), progress.getLearning())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Learning>() {
                                @Override
                                public void onCompleted() {
                                    // 标记为已上传
                                    progress.setStatus(1);
                                    mDao.update(progress);
                                }

                                // On failure the row is not updated and keeps the status it was
                                // read with.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Learning learning) {
                                    Log.i(TAG, "saveProgress : " + learning.getProgress());
                                }
                            });
                }
            }
        }
    }

    private final static String TAG = "CourseProgressUpload";

}
