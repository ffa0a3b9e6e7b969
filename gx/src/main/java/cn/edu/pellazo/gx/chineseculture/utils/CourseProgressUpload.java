/*
 * Sends locally saved course progress to the server for the logged-in user when the network is
 * available. Records come from CourseProgressDao for the user name and the argument 0. Those
 * without a valid Learning are skipped. Each remaining record gets its own uploadProgress request,
 * run on the IO scheduler with results observed on the main thread. When a request completes, the
 * record's status is set to 1 and written back through the same DAO.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.account.Account;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 课件数据提交工具类
 */
public class CourseProgressUpload {

    private static final String TAG = "CourseProgressUpload";

    /**
     * 有网络的时候，提交本地学习记录
     */
    public static void uploadCourseProgress() {
        // Final so that the anonymous subscribers below can reuse this DAO for their updates.
        final CourseProgressDao progressDao=new CourseProgressDaoImpl(MyApp.getAppContext());
        Account account = UserPrefs.getInstance().getAccount();
        // With no stored account or no network, nothing is read or sent.
        if (account == null || !NetUtils.isNetAvailable(MyApp.getAppContext())) {
            return;
        }
        List<CourseProgress> lstData = progressDao.getCourseProgressList(account.getUsername(), 0);
        if (lstData.size() > 0) {
            for (final CourseProgress progress : lstData) {
                // Null records, records without a Learning, and records whose valid value is below
                // 1 are not sent.
                if (progress == null || progress.getLearning() == null || progress.getLearning().getValid() < 1) {
                    continue;
                }
                // Requests are issued in the loop without waiting, so they run concurrently and
                // may finish in any order.
                RetrofitClient.createApi(CourseDetailServer.class)
                        .uploadProgress(progress.getCourseId(), progress.getOutlineId(), progress.getContentId(), progress.getLearning())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Learning>() {
                            @Override
                            public void onCompleted() {
                                progress.setStatus(1);
                                progressDao.update(progress);
                            }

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
