/*
 * Downloads an app update package in the background and hands it to the system installer. A start
 * intent carries a Version under EXTRA_VERSION. onStartCommand registers a receiver for
 * ACTION_COMPLETE, fixes the save path, deletes any old file there and starts one FileDownloader
 * task, or stops at once if the Version or its path is missing. NotificationListener drives a
 * custom progress notification through NotificationItem. On completion it opens the installer and
 * broadcasts ACTION_COMPLETE, which the service's own receiver answers by stopping the service,
 * and onDestroy then unregisters that receiver.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Version;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadApkService extends Service {

    /**
     * DownloadFileService uses the same action string, so its completion broadcast also reaches
     * CompleteReceiver while this service is registered.
     */
    public static final String ACTION_COMPLETE = "action.complete";
    private static final String TAG = DownloadApkService.class.getSimpleName();

    public class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            DownloadApkService.this.stopSelf();
        }

    }
    ;

    private Version version;
    public static final String EXTRA_VERSION = "version";
    private NotificationListener listener;
    private CompleteReceiver mReceiver = new CompleteReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: downloadApkService " + flags);
        IntentFilter intentFilter = new IntentFilter(ACTION_COMPLETE);
        registerReceiver(mReceiver, intentFilter);
        // The package always goes to the fixed file guoxueapp.apk under GuoXue/Download/apk on
        // external storage. savePath is set before downLoadApk because that method and the
        // listener use this field as the file location.
        String apkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GuoXue" + File.separator + "Download" + File.separator + "apk";
        savePath = apkDir + File.separator + "guoxueapp.apk";
        downLoadApk(intent, apkDir);
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent. downLoadApk turns that into a null
        // Version and an immediate stop.
        return Service.START_STICKY;
    }

    /**
     * 下载文件
     *
     * @param intent
     * @param savePath
     *            下载保存目录
     */
    private void downLoadApk(Intent intent, String savePath) {
        version = intent == null ? null : intent.getParcelableExtra(EXTRA_VERSION);
        // The listener reaches the service only through a WeakReference. Its constructor reads
        // notificationHelper from it, which works because this is strongly held here.
        listener = new NotificationListener(new WeakReference<DownloadApkService>(this));
        listener.setApkFilePath(this.savePath);
        // The old package is deleted before the Version is checked, so it is removed even when no
        // download starts.
        File apkFile = new File(this.savePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        if (version == null) {
            this.stopSelf();
        } else if (version.getPath() == null) {
            this.stopSelf();
        } else {
            // Starts one task that uses the Version's full path as its URL, writes to savePath and
            // reports every state change to the notification listener.
            FileDownloader.getImpl().create(version.getPath()).setPath(this.savePath).setListener(listener).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Passed to the listener's super constructor, which keeps each task's NotificationItem in it.
     */
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    private String savePath = null;

    public static class NotificationItem extends BaseNotificationItem {

        private RemoteViews remoteViews;
        Notification n;
        NotificationCompat.Builder builder;
        PendingIntent pendingIntent ;

        /**
         * manager is already set here even though it is declared below, because field initializers
         * run right after super() and before this body. On Android O and later the channel is
         * created first, since the builder refers to it by id. The custom layout starts with the
         * title and an empty determinate bar out of 100.
         */
        private NotificationItem(int id, String title, String desc, String apkFilePath, String packageName) {
            super(id, title, desc);

            String channelId = "learningcell_download";
            String channelName = "升级";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                manager.createNotificationChannel(mChannel);
            }
            //必须实现
            remoteViews = new RemoteViews(packageName, R.layout.notification_download);
            remoteViews.setTextViewText(R.id.content_title, getTitle());
            remoteViews.setProgressBar(R.id.progress, 100, 0, false);
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
            //必须实现
            builder.setContent(remoteViews)
                   .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_label_start);
            n = builder.build();
            builder.setPublicVersion(n);
        }

        private NotificationManager manager = this.getManager();

        /**
         * Called by the base listener on state changes and progress ticks; status only picks the
         * suffix added to the ticker text.
         */
        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " pending";
                    break;
                case FileDownloadStatus.progress:
                    desc += " progress";
                    break;
                case FileDownloadStatus.completed:
                    desc += " completed";
                    break;
                case FileDownloadStatus.paused:
                    desc += " paused";
                    break;
                case FileDownloadStatus.error:
                    desc += " error";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
                    break;
            }

            // The content text is cleared, so desc with its suffix shows only as the ticker, and
            // only when statusChanged is true.
            builder.setContentTitle(getTitle()).setContentText("");

            if (statusChanged) {
                builder.setTicker(desc);
            }

            // The percentage is computed in float: 512 of 2048 bytes gives 0.25 * 100 = 25. The
            // bar turns indeterminate when isShowProgress is false.
            int percent = (int) (getSofar() * 1.0f / getTotal() * 100);
            // Nothing is posted at 100 percent; completed handles the end and cancels the item.
            if (percent < 100) {
                remoteViews.setProgressBar(R.id.progress, 100, percent, !isShowProgress);
                builder.setContent(remoteViews);

                manager.notify(this.getId(), builder.build());
            }

        }
    }

    private static class NotificationListener extends FileDownloadNotificationListener {

        private WeakReference<DownloadApkService> wActivity;
        private NotificationItem mItem;

        public NotificationListener(WeakReference<DownloadApkService> activity) {
            super(activity.get().notificationHelper);
            wActivity = activity;
        }
        private String apkFilePath;

        public void setApkFilePath(String apkFilePath) {
            this.apkFilePath = apkFilePath;
        }
        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Keeps the created item so completed can cancel it. Every task gets the same fixed
            // title and an empty description.
            mItem = new NotificationItem(task.getId(), "下载中.....", "", apkFilePath, wActivity.get().getPackageName());
            return mItem;
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            // Returning true stops the base listener from cancelling the item itself when the task
            // ends; completed cancels it explicitly instead.
            return true;
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            Log.i(TAG, "pending: soFarBytes=" + soFarBytes + "  totalBytes=" + totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            Log.i(TAG, "progress: soFarBytes=" + soFarBytes + "  totalBytes=" + totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // super.completed runs first so the base notification work finishes before installAPK
            // and the cancel.
            super.completed(task);
            Log.i(TAG, "completed: ");
            installAPK(new File(apkFilePath));
            mItem.cancel();
        }

        private void installAPK(File file) {
            // If the file is missing, nothing is launched and ACTION_COMPLETE is not sent, so the
            // service keeps running.
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // 由于没有在Activity环境下启动Activity,设置下面的标签
                if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                    //对目标应用临时授权该Uri所代表的文件
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri apkUri =
                            FileProvider.getUriForFile(wActivity.get(), "cn.edu.pellazo.gx.chineseculture.fileProvider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    Uri uri = Uri.parse("file://" + file.toString());
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                wActivity.get().startActivity(intent);
                // This broadcast lets CompleteReceiver stop the service once the installer has
                // been started.
                Intent intent1 = new Intent(DownloadApkService.ACTION_COMPLETE) ;
                wActivity.get().sendBroadcast(intent1);
            }
        }

    }

}
