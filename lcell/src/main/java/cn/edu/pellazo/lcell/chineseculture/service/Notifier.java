/*
 * Builds and posts the playback notification for MusicService and moves the service in and out of
 * foreground. init has to run first: it stores the service and the NotificationManager that
 * showPlay and showPause use, and cancelAll removes the notification and clears the manager. Both
 * show methods rebuild the whole notification through buildNotification, and the two results
 * differ only in the play/pause button image. Tapping the body of the notification opens the
 * course detail screen for the current music.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

/**
 * Static helper bound to a single MusicService through init. It posts one notification, id
 * NOTIFICATION_ID, whose buttons send ACTION_MSG broadcasts within the app package.
 */
public class Notifier {
    private final static String TAG = Notifier.class.getSimpleName();
    /**
     * Null before init and after cancelAll. It is the switch that turns the show methods into
     * no-ops.
     */
    private static NotificationManager notificationManager;
    private static final int NOTIFICATION_ID = 0x111;
    /**
     * Used as the Context for building and for start/stopForeground. showPause calls it without a
     * null check, so init must come before any show call.
     */
    private static MusicService service;

    /**
     * Calling init again replaces both fields, and it is the only way to re-enable notifications
     * after cancelAll.
     */
    public static void init(MusicService playService) {
        service = playService;
        //只为获取通知管理
        notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Does nothing before init or after cancelAll, and that includes no foreground promotion.
     */
    public static void showPlay(Music music) {
        if (notificationManager != null) {
            Notification notification = buildNotification(service, music, true);
            notificationManager.notify(NOTIFICATION_ID, notification);
            // Posting and then promoting to foreground keeps the service alive while audio plays.
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    public static void showPause(Music music) {
        Log.i(TAG, "showPause: ");
        // Detached from foreground without removing the notification, so the paused notification
        // stays visible but the service can be stopped. This is called even after cancelAll,
        // because it does not depend on notificationManager.
        service.stopForeground(false);
        if (notificationManager != null) {
            Notification notification1 = buildNotification(service, music, false);
            notificationManager.notify(NOTIFICATION_ID, notification1);
        }
    }

    public static void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            // Nulling disables every later show call until init runs again. The channel creation
            // in buildNotification would then dereference null on Android 8.0 and above.
            notificationManager = null;

        }
    }

    /**
     * isPlaying only picks the button image: true shows the pause icon and false the play icon. A
     * null music gives an empty title and no courseId extra.
     */
    private static Notification buildNotification(Context context, Music music, boolean isPlaying) {
        Log.i(TAG, "buildNotification: ");
        // All button intents share the action and the app package and differ only in the "extra"
        // string, with its leading space. That string is the only field that tells the buttons
        // apart, and the "temp" extra rides along on the previous button alone.
        Intent preIntent = new Intent(MusicService.ACTION_MSG).
                putExtra("extra", " extra.pre").
                putExtra("temp", "pre......").setPackage(MyApp.getApp().getPackageName());
        // Distinct request codes 0 to 3 keep the four PendingIntents separate. The intents differ
        // only in extras, and with equal codes FLAG_UPDATE_CURRENT would make them collapse into
        // one.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.i(TAG, "buildNotification: preIntent.extra = " + preIntent.getStringExtra("extra"));
        Intent intent1 = new Intent(MusicService.ACTION_MSG).
                putExtra("extra", " extra.pause").setPackage(MyApp.getApp().getPackageName());
        int resId = isPlaying ? R.drawable.ic_pause_circle_filled_black_36dp : R.drawable.ic_play_circle_filled_white_black_36dp;
        // The icon is set as a decoded bitmap, so every show call decodes the resource again.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent2 = new Intent(MusicService.ACTION_MSG).
                putExtra("extra", " extra.next").setPackage(MyApp.getApp().getPackageName());
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent close = new Intent(MusicService.ACTION_MSG).
                putExtra("extra", " extra.close").setPackage(MyApp.getApp().getPackageName());
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 3, close, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_audio_play);
        remoteViews.setImageViewBitmap(R.id.iv_pause, bitmap);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_pre, prevPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePendingIntent);

        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);
        remoteViews.setTextViewText(R.id.tv_title, music != null ? music.getTitle() : "");
        // courseId is added only when music is known, so a null music opens the detail screen with
        // no id.
        Intent resultIntent = new Intent(context, CourseDetailActivity.class);
        if (music != null) {
            resultIntent.putExtra("courseId", music.getCourseId());
        }

        // Builds a back stack of MainActivity2, then the course detail, so pressing back from the
        // detail screen returns to the main screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack first adds any parent activities declared for MainActivity2, before the
        // two explicit entries.
        stackBuilder.addParentStack(MainActivity2.class);
        stackBuilder.addNextIntent(new Intent(context, MainActivity2.class));
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 does not clash with the previous button's PendingIntent, because this one
        // starts activities rather than sending a broadcast.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_notification, contentIntent);

        // The id and name are fixed, so every build posts to the same single channel.
        String channelId = "learningcell";
        String channelName = "播放";
        //适配Android8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8.0. Re-creating an existing channel id is
            // harmless, so this runs on every build.
            createNotificationChannel(channelId, channelName);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // setOnlyAlertOnce stops the repeated notify calls with the same id from alerting again on
        // each play/pause switch. setAutoCancel(false) keeps the notification after its body is
        // tapped.
        builder.setContent(remoteViews).setAutoCancel(false).setOnlyAlertOnce(true).setSmallIcon(R.drawable.ic_label_start);
        Notification notification = builder.build();
        // The public version is set after build(), so it does not affect the returned
        // notification.
        builder.setPublicVersion(notification);
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelId, String channelName) {
        // Needs notificationManager to be set, and buildNotification is its only caller.
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }
}
