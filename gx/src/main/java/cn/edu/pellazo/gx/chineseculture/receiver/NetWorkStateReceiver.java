/*
 * Listens for connectivity changes and keeps a static network-available flag. When a network is
 * connected, it re-uploads the learning progress rows stored with status 0, the rows MusicReceiver
 * inserts after a failed upload. Each successful upload marks its row status 1 and posts a
 * NetworkStateEntity event. The retry counter is static, so it is shared by all instances and
 * every call in the process.
 */
package cn.edu.pellazo.gx.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.account.Account;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.gx.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.NetUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private final static String TAG = "NetWorkStateReceiver";
    /**
     * 判断当前网络是否可用
     */
    public static boolean networkenable = true;
    /**
     * 给服务器上传数据时，上传失败后的重试次数
     */
    private static int retryTimes = 0;
    /**
     * Retries after a failed upload run only while retryTimes is at most this value.
     */
    private final static int RETRY_TIMES = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Wnetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WiFi网络
        NetworkInfo Dnetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取移动数据网络

        boolean wConnected = Wnetwork != null && Wnetwork.isConnected();
        boolean dConnected = Dnetwork != null && Dnetwork.isConnected();
        // When both infos are null, the flag keeps its previous value and nothing is uploaded.
        if(Wnetwork !=null || Dnetwork!=null){
            // The flag is true when either Wi-Fi or mobile data is connected, and false only when
            // both info objects exist but neither is connected.
            if (wConnected&&dConnected) {   //如果当前两种网络均可用
                networkenable = true;
            } else if (wConnected && !dConnected) {   //当前WiFi网络可用
                networkenable = true;
            } else if (!wConnected && dConnected) {    //当前只有移动数据网络可用
                networkenable = true;
            } else { //如果都不可用，则直接显示网络不可用
                networkenable = false;
            }

            if(networkenable){
                uploadProgress();
            }

        }

    }

    private void uploadProgress() {
        final CourseProgressDao progressDao = new CourseProgressDaoImpl(MyApp.getAppContext());
        final Account account = UserPrefs.getInstance().getAccount();
        // Skips the upload when no account is logged in, or when NetUtils reports no usable
        // network.
        if (account == null || !NetUtils.isNetAvailable(MyApp.getAppContext())) {
            return;
        }
        // Only rows with status 0, the unsynced ones, for the current username are loaded.
        final List<CourseProgress> lstData = progressDao.getCourseProgressList(account.getUsername(), 0);
        if (lstData.size() > 0) {
            for (CourseProgress progress : lstData) {
                // Rows without learning data or with under 1 second of valid time are skipped, the
                // same limit MusicReceiver applies before uploading.
                if (progress == null || progress.getLearning() == null
                        || progress.getLearning().getValid() < 1) {
                    continue;
                }
                LogUtils.e(TAG + " breakpoint=" + progress.getLearning().getBreakpoint()
                        + " validTime=" + progress.getLearning().getValid());
                progress.getLearning().setUpdateTime(System.currentTimeMillis());
                // The counter goes up once per upload attempt, not once per pass.
                retryTimes++;
                CourseDetailServer api = RetrofitClient.createApi(CourseDetailServer.class);
                api.uploadProgress(progress.getCourseId(), progress.getOutlineId(),
                        progress.getContentId(), progress.getLearning())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Learning>() {
                            @Override
                            public void onCompleted() {
                                // Status is set before update, so the row leaves the status-0 list
                                // that later passes read.
                                progress.setStatus(1);
                                progressDao.update(progress);
                                // One event is posted for each row that uploads successfully.
                                EventBus.getDefault().post(new NetworkStateEntity("network_available"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 如果上传失败执行重试
                                if (retryTimes <= RETRY_TIMES) {
                                    // A failure re-runs the whole pass, which reloads every
                                    // status-0 row. For example, with two pending rows the first
                                    // pass raises retryTimes to 2; a failure (2 ≤ 3) starts a
                                    // second pass that raises it to 4, and after that errors no
                                    // longer retry.
                                    uploadProgress();
                                }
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
