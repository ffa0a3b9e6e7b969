/*
 * Tracks connectivity and resends progress uploads that failed earlier. On each connectivity
 * broadcast it checks whether Wi-Fi or mobile data is connected and stores the answer in a static
 * flag that other code can read. When a network is available and an account is logged in, every
 * stored progress record with status 0 and at least one second of valid time is uploaded again. A
 * successful upload marks its record with status 1 and posts a network_available event. A failed
 * upload restarts the whole resend while the shared retry counter is still at most RETRY_TIMES.
 */
package cn.edu.pellazo.lcell.chineseculture.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.account.Account;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDao;
import cn.edu.pellazo.lcell.chineseculture.db.CourseProgressDaoImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.event.NetworkStateEntity;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.utils.NetUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkStateReceiver";
    /**
     * Static, so its value is shared across instances. It keeps its last value when the system
     * reports neither network.
     */
    public static boolean networkenable = true;//网络可用与否

    private static final int RETRY_TIMES = 3;

    /**
     * Private and static: it counts every upload started by any instance and is not reset in this
     * class.
     */
    private static int retryTimes = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        /*Wifi网络连接状态*/
        NetworkInfo wifiNetworkInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        /*数据网络连接状态*/
        NetworkInfo dataNetworkInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        boolean dataConnected = dataNetworkInfo != null && dataNetworkInfo.isConnected();
        // Nothing is decided or resent unless the system reports either Wi-Fi or mobile info.
        if (wifiNetworkInfo != null || dataNetworkInfo != null) {
            // Together these branches amount to wifiConnected || dataConnected.
            if (wifiConnected && dataConnected) {//无线网络可用
                networkenable = true;
            } else if (wifiConnected
                    && !dataConnected) {
                networkenable = true;//无线网络可用

            } else if (!wifiConnected
                    && dataConnected) {
                networkenable = true;//数据网络可用
            } else {
                networkenable = false;
            }

            if (networkenable) {
                uploadProgress();
            }
        }
    }

    private void uploadProgress() {
        final CourseProgressDao progressDao = new CourseProgressDaoImpl(MyApp.getAppContext());
        Account account = UserPrefs.getInstance().getAccount();
        if (account == null) {
            return;
        }
        // A second availability check through NetUtils runs before anything is read or sent.
        if (NetUtils.isNetAvailable(MyApp.getAppContext())) {

            List<CourseProgress> lstData = progressDao.getCourseProgressList(account.getUsername(), 0);
            if (lstData.size() > 0) {
                for (final CourseProgress progress : lstData) {
                    if (progress != null && progress.getLearning() != null) {
                        // Matches MusicReceiver's rule: records with less than one second of valid
                        // time are never sent.
                        if (progress.getLearning().getValid() < 1) {
                            continue;
                        }
                        progress.getLearning().setUpdateTime(System.currentTimeMillis());
                        // Counted per record. Example: three pending records all fail. The first
                        // pass raises the counter to 3. The first error sees 3 <= 3 and resends
                        // all three, raising it to 6. Every later error sees 6 and stops.
                        retryTimes++;
                        RetrofitClient.createApi(CourseDetailServer.class)
                                .uploadProgress(progress.getCourseId(), progress.getOutlineId(),
                                        progress.getContentId(), progress.getLearning())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Learning>() {
                                    @Override
                                    public void onCompleted() {
                                        progress.setStatus(1);
                                        progressDao.update(progress);
                                        // One event is posted for each record that uploads
                                        // successfully.
                                        EventBus.getDefault().post(new NetworkStateEntity("network_available"));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        //重传3次
                                        if (retryTimes <= RETRY_TIMES) {
                                            // Starts the whole pass again, so records that already
                                            // succeeded but are still at status 0 in a fresh query
                                            // may also be resent.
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
    }
}
