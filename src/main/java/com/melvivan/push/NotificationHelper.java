/*
 * Builds and posts two kinds of system notifications through NotificationCompat. The message
 * notification opens a chosen activity, or HomeActivity when none is given, and carries a payload
 * extra. The GPS-lost alert opens HomeActivity with a fixed action through a full-screen intent.
 * Each show method first ensures its channel exists, then builds, then posts. Every PendingIntent
 * takes its request code from the shared notificationCounter, while the notifications themselves
 * use fixed ids 1 and 2.
 */
package com.melvivan.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvivan.module.home.HomeActivity;

import io.agora.rtc.R;

public class NotificationHelper {
    private final Context context;
    /**
     * Request code for the next PendingIntent: starts at 1 and grows by one per show call in
     * either method, so codes are never reused within one helper instance.
     */
    private int notificationCounter = 1;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * On versions below O this does nothing, because channels only exist from O on. Calling it
     * before every show is harmless because the system keeps an existing channel with the same id
     * rather than duplicating it.
     */
    private void createChannel(String channelName, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, 3);
            channel.setShowBadge(false);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String content, String payload,
                                 Class targetActivity) {
        // The channel name comes from the app_name string resource, so users see it under the
        // app's own name in channel settings.
        String channelName = context.getString(R.string.app_name);
        String channelId = "COMMUNITY_CHANNEL";
        createChannel(channelName, channelId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, channelId);
        builder.setSmallIcon(com.elnoto.R.drawable.ic_launcher);
        builder.setContentTitle("\u65b0\u7684\u6d88\u606f");
        // 文本
        builder.setContentText(content);
        // Empty sub text and content info leave those header slots blank rather than unset.
        builder.setSubText("");
        builder.setAutoCancel(true);
        builder.setContentInfo("");
        builder.setNumber(2);// 应用图标上的数字
        builder.setTicker(content);//显示一次提示音的标题
        // Lights and priority only apply below O; from O on, the channel settings made in
        // createChannel govern instead.
        builder.setLights(Color.GREEN, 1000, 2000);
        // 最高通知级别，显示在顶部
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setWhen(System.currentTimeMillis());//设置显示通知时间
        builder.setOngoing(false);//是不是正在进行的
        builder.setDefaults(Notification.DEFAULT_VIBRATE);// 使用默认震动
        // Vibration pattern in milliseconds: wait 0, vibrate 1000, pause 1000, vibrate 1000.
        builder.setVibrate(new long[]{0, 1000, 1000, 1000});//震动

        // orDefault returns Object, hence the cast back to Class. For example, a null
        // targetActivity resolves to HomeActivity.class.
        Intent intent = new Intent(context, (Class) ObjectDefaults.orDefault(targetActivity,
                HomeActivity.class));
        // CLEAR_TOP finishes any activities above an existing instance of the target in its task,
        // so tapping returns to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload_key", payload);
        int flags = PendingIntent.FLAG_IMMUTABLE;
        // A fresh request code per call keeps PendingIntents distinct. Extras are not part of
        // intent matching, so a reused code for the same component would give back the older
        // PendingIntent with its older payload.
        PendingIntent pi = PendingIntent.getActivity(context, notificationCounter++, intent,
                flags);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        NotificationManager manager = getNotificationManager();
        // Fixed id 1 means each new message notification replaces the one already shown instead of
        // stacking.
        manager.notify(1, notification);
    }

    public void showCommunityNotification(String content, String payload) {
        // A null target makes showNotification fall back to HomeActivity.
        showNotification(content, payload, null);
    }

    public void showGpsLostNotification(String msg) {
        String channelId = "GPS_LOST_CHANNEL";
        createChannel("gpsLost", channelId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, channelId);
        builder.setSmallIcon(com.elnoto.R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setTicker(msg);// 文字
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        // 灯光
        builder.setLights(Color.GREEN, 1000, 2000);
        // 顶部通知
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(false);
        // DEFAULT_ALL asks for the default sound, vibration and lights together; the explicit
        // vibration pattern set next overrides the default vibration.
        int defaults = Notification.DEFAULT_ALL;
        builder.setDefaults(defaults);
        long[] vibrator = new long[]{0, 1000, 1000, 1000};
        builder.setVibrate(vibrator);
        Intent testIntent = new Intent(context, HomeActivity.class);
        // This fixed action lets HomeActivity tell the GPS-lost launch apart from an ordinary
        // start.
        testIntent.setAction("com.livallsports.gps.lost.action");

        int flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationCounter++,
                testIntent, flags);
        // The second argument marks the full-screen intent as high priority, letting the system
        // launch HomeActivity directly instead of only showing a banner.
        builder.setFullScreenIntent(pendingIntent, true);
        Notification notification = builder.build();
        // Id 2 is the one cancelGpsLostNotification removes; reposting replaces the current alert.
        getNotificationManager().notify(2, notification);
    }

    public void cancelGpsLostNotification() {
        getNotificationManager().cancel(2);
    }
}
