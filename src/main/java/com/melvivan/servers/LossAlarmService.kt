package com.melvivan.servers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.headset.DeviceCallback
import app.headset.DeviceManager
import com.elnoto.R
import com.melvivan.module.device.HelmetLossActivity

/**
 * Helmet anti-loss tracking while the app is in the background: a foreground service that listens
 * to the device registry and, when the helmet link drops, raises the loss alarm (a full-screen
 * notification that opens HelmetLossActivity).
 */
class LossAlarmService : Service() {

    private val listener = object : DeviceCallback.DeviceCallbackAdapter() {
        override fun onDisconnected() {
            raiseAlarm(this@LossAlarmService)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createChannels(this)
        val notification: Notification = NotificationCompat.Builder(this, TRACK_CHANNEL_ID)
            .setContentTitle(getString(R.string.helmet))
            .setContentText(getString(R.string.device_status_connected))
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .build()
        startForeground(TRACK_NOTIFY_ID, notification)
        DeviceManager.getInstance().registerStatusListener(listener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action == ACTION_STOP) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        DeviceManager.getInstance().unregisterStatusListener(listener)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        const val TRACK_CHANNEL_ID = "helmet_loss_track_channel_id"
        const val ALARM_CHANNEL_ID = "helmet_loss_channel_id"
        /** HelmetLossActivity cancels this id when it opens. */
        const val ALARM_NOTIFY_ID = 1
        const val TRACK_NOTIFY_ID = 200
        const val ACTION_STOP = "STOP"

        fun start(context: Context) {
            val intent = Intent(context, LossAlarmService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, LossAlarmService::class.java)
            intent.action = ACTION_STOP
            context.startService(intent)
        }

        /** Takes the loss alarm's notification away. */
        fun dismiss(context: Context) {
            NotificationManagerCompat.from(context).cancel(ALARM_NOTIFY_ID)
        }

        /** The alarm screen is up, so its notification is no longer needed. */
        fun onLossActivityShown(context: Context) {
            dismiss(context)
        }

        /** Shows the loss alarm: the full-screen notification, and the screen itself. */
        fun raiseAlarm(context: Context) {
            createChannels(context)
            val screen = Intent(context, HelmetLossActivity::class.java)
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pending = PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, ALARM_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(context.getString(R.string.device_disconnect_hint))
                .setContentText(context.getString(R.string.device_disconnect_hint))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(pending, true)
                .build()
            try {
                NotificationManagerCompat.from(context).notify(ALARM_NOTIFY_ID, notification)
            } catch (e: SecurityException) {
                // Without the notification permission the screen below is the alarm.
            }
            context.startActivity(screen)
        }

        private fun createChannels(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(NotificationManager::class.java)
                manager.createNotificationChannel(
                    NotificationChannel(TRACK_CHANNEL_ID, "Helmet anti-loss", NotificationManager.IMPORTANCE_LOW)
                )
                manager.createNotificationChannel(
                    NotificationChannel(ALARM_CHANNEL_ID, "Helmet loss alarm", NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
    }
}
