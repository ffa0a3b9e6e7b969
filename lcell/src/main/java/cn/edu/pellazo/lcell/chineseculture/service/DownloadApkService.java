/*
 * Runs as a started service that downloads a new app package and hands it to the system installer.
 * onStartCommand registers a completion receiver, fixes the save path and starts a download of the
 * Version's path. Download callbacks go to NotificationListener, which updates a custom progress
 * notification through NotificationItem. On completion the listener checks that the file is the
 * same package signed like the installed app, launches the installer and broadcasts
 * ACTION_COMPLETE. The receiver of that broadcast stops the service, and onDestroy then
 * unregisters it.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Version;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkService extends Service {
    
    private static final String TAG = DownloadApkService.class.getSimpleName();
    /**
     * The intent extra holding a Parcelable Version; without it, or without a path in it, the
     * service stops at once.
     */
    public static final String EXTRA_VERSION = "version";
    /**
     * Sent by installAPK after the installer starts; only CompleteReceiver listens for it, and it
     * stops the service.
     */
    public static final String ACTION_COMPLETE = "action.complete";
    /**
     * An inner, non-static class, so its onReceive can call this service's stopSelf.
     */
    private CompleteReceiver mReceiver = new CompleteReceiver();
    /**
     * Passed to NotificationListener's super constructor, which keeps its notification items
     * through it.
     */
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    private Version version;
    private NotificationListener listener;
    private String savePath = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: downloadApkService "+flags);

        // 注册广播接收者，安装界面弹出后停止服务。
        IntentFilter intentFilter = new IntentFilter(ACTION_COMPLETE);
        registerReceiver(mReceiver, intentFilter);
        // A fixed directory and file name under external storage, so each download replaces the
        // last package at the same path.
        String savaFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "GuoXue" + File.separator + "Download" +
                File.separator + "apk";
        savePath = savaFileDir + File.separator + "guoxueapp.apk"; //apk保存的地址
        downLoadApk(intent, savePath);
        // Sticky: if the process is killed, the system may restart the service with a null intent,
        // and downLoadApk turns that into stopSelf.
        return Service.START_STICKY;
    }
    
    /**
     * 开始下载apk并更新通知条
     */
    private void downLoadApk(Intent intent, String savePath) {
        version = intent == null ? null : intent.getParcelableExtra(EXTRA_VERSION);
        // The weak reference keeps the listener, which the download task holds, from pinning the
        // service itself.
        listener = new NotificationListener(new WeakReference<DownloadApkService>(this));
        listener.setApkFilePath(savePath);
        File f = new File(savePath);
        // Removing a leftover file first means that whatever exists at completion came from this
        // download.
        if (f.exists()) {//如果文件存在则删除文件
            f.delete();
        }
        // Both missing cases stop the service without starting any download.
        if (version == null) {
            stopSelf();
        } else if (version.getPath() == null) {
            stopSelf();
        } else {
            // Downloads to savePath and reports each state change to the listener.
            FileDownloader.getImpl().create(version.getPath())
                    .setPath(savePath)
                    .setListener(listener)
                    .start();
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
    
    private static class NotificationListener extends FileDownloadNotificationListener {
        
        private WeakReference<DownloadApkService> wActivity;
        private String apkFilePath;
        private NotificationItem mItem;
        
        public NotificationListener(WeakReference<DownloadApkService> wBaseActivity) {
            // wBaseActivity.get() cannot be null here, because the service builds this listener
            // with a fresh reference to itself.
            super(wBaseActivity.get().notificationHelper);
            wActivity = wBaseActivity;
        }
        
        public void setApkFilePath(String apkFilePath) {
            this.apkFilePath = apkFilePath;
        }
        
        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Creates one item per download task, keyed by task id, and keeps it in mItem so that
            // completed can cancel it; the description starts empty.
            mItem = new NotificationItem(task.getId(), "下载中.....", "", apkFilePath, wActivity.get().getPackageName());
            return mItem;
        }
        
        /**
         * This override and the next two only delegate to the base listener.
         */
        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }
        
        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }
        
        /**
         * Returning true keeps the base class from cancelling the notification itself, so it is
         * removed only through mItem.cancel() in completed.
         */
        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
            //返回true表示 拦截了cancel事件
            return true;
        }
        
        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }
        
        /**
         * pending and progress forward to the base, which updates the notification, and then log
         * the byte counts.
         */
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
            super.completed(task);
            Log.i(TAG, "completed: ");
            File apkFile = new File(apkFilePath);
            installAPK(apkFile);
            //取消通知栏中的通知
            mItem.cancel();
        }
        
        /**
         * True only when the archive parses with at least one signature, declares this app's
         * package name, and carries exactly the same set of signatures as the installed app. Order
         * is ignored, so installed {A, B} matches archive {B, A}, but {A} does not match {A, B}.
         */
        private static boolean isSignedLikeInstalledApp(Context context, File file) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(installed.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void installAPK(File file) {
            // A package that fails the check is deleted, and neither the install nor
            // ACTION_COMPLETE follows, so the service keeps running.
            if (file.exists() && !isSignedLikeInstalledApp(wActivity.get(), file)) {
                Log.e(TAG, "installAPK: package signature does not match installed app");
                file.delete();
                return;
            }
            if (file.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri contentUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // NEW_TASK is required because the installer is started from a service, not
                    // from an activity.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                    contentUri = FileProvider.getUriForFile(
                            wActivity.get(), "cn.edu.pellazo.lcell.chineseculture.fileProvider", file);
                    //注意和 AndroidManifest.xml 中的 android:authorities 对应
                    intent.setDataAndType(
                            contentUri, "application/vnd.android.package-archive");
                } else {
                    contentUri = Uri.parse("file://" + file.toString());
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                wActivity.get().startActivity(intent);

                // Stops the service through CompleteReceiver once the installer screen has been
                // requested.
                Intent completeIntent = new Intent(ACTION_COMPLETE);
                wActivity.get().sendBroadcast(completeIntent);
            }
        }

    }
    
    public static class NotificationItem extends BaseNotificationItem {
        
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        private RemoteViews remoteViews;
        /**
         * Initialised after the super call, so getManager from BaseNotificationItem is ready
         * before the constructor body uses manager.
         */
        private NotificationManager manager = getManager();
        private final Notification notification;
        
        
        private NotificationItem(int id, String title, String desc, String apkFilePath, String packageName) {
            super(id, title, desc);

            String channel_id = "learningcell_download";
            String channel_name = "升级";

            // Android 8 and later need a channel before a notification can show; creating a
            // channel with an existing id leaves it in place, so repeating this for each item
            // changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = new NotificationChannel(channel_id,
                        channel_name, NotificationManager.IMPORTANCE_HIGH);
                //创建通知通道
                manager.createNotificationChannel(notificationChannel);
            }
            // A custom layout showing the title and a determinate bar at 0 of 100.
            remoteViews = new RemoteViews(packageName, R.layout.notification_download);
            remoteViews.setTextViewText(R.id.content_title, getTitle());
            remoteViews.setProgressBar(R.id.progress, 100, 0, false);
            // Uses the library's application context, since the item has no context of its own.
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channel_id);
            builder.setContent(remoteViews)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_label_start);
            // Built once from the initial state and set as the lock-screen public version; show
            // builds fresh notifications from the same builder.
            notification = builder.build();
            builder.setPublicVersion(notification);
        }

        @Override public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // The status text feeds only the ticker, which is set when the status changed; the
            // visible content text is cleared.
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " pending";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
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
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
            }
            builder.setContentTitle(getTitle())
                    .setContentText("");
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // A percentage from float division: 3,145,728 of 12,582,912 bytes gives 25.
            int progress = (int) (1.0f * getSofar() / getTotal() * 100);
            // At 100 no update is posted, so the last bar shown stays below full until completed
            // cancels the item.
            if (progress < 100) {
                // The bar turns indeterminate when isShowProgress is false.
                remoteViews.setProgressBar(R.id.progress, 100, progress, !isShowProgress);
                builder.setContent(remoteViews);
                manager.notify(getId(), builder.build());
            }
        }
    }
    
    
    /**
     * Any ACTION_COMPLETE broadcast stops the service, which then unregisters this receiver in
     * onDestroy.
     */
    public class CompleteReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    }
    
}
