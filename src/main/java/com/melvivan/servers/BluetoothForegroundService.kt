/*
 * Holds the app in the foreground with a persistent notification that opens HomeActivity when
 * tapped, and returns no binder. Both start and stop go through the companion. startService picks
 * startForegroundService on Oreo and later, after which onCreate must call startForeground before
 * the system deadline, creating its channel first. stopService sends a STOP-action intent through
 * startService, which onStartCommand handles by dropping the notification and calling stopSelf. It
 * matches AudioForegroundService except for the channel, the texts and the notification id.
 */
package com.melvivan.servers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.melvivan.module.home.HomeActivity
import com.elnoto.R

class BluetoothForegroundService : Service() {

    /**
     * Needed before startForeground on API 26 and later, where the notification's channel must
     * already exist. Re-creating an existing id still leaves a single channel.
     */
    private fun createNotificationChannel() {
        //当系统为Android Oreo以上时生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Bluetooth Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(
                NotificationManager::class.java
            )
            manager.createNotificationChannel(channel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        val notificationIntent = Intent(this, HomeActivity::class.java)
        // FLAG_IMMUTABLE is required on Android 12 and later. Because it uses request code 0 and
        // the same HomeActivity intent as AudioForegroundService, the system hands both services
        // the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Bluetooth Service")
            .setContentText("Keep Connected")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .build()
        //启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Passes the service types declared in the manifest instead of naming one in code.
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
        } else {
            startForeground(NOTIFY_ID, notification)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Every startService call lands here. Intents without the STOP action, including the first
     * start, change nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //如果收到停止服务的指令，就停止服务
        if (intent != null && intent.action == "STOP") {
            stopForegroundService()
        }
        // After killing the service the system will not restart it; a new startService call is
        // needed.
        return START_NOT_STICKY
    }

    private fun stopForegroundService() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        const val CHANNEL_ID = "BluetoothServiceChannel"
        /**
         * Separate from AudioForegroundService's 300, so each service keeps its own notification.
         */
        const val NOTIFY_ID = 100
        fun startService(context: Context) {
            Log.d("BluetoothForegroundService","start")
            val serviceIntent = Intent(context, BluetoothForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }

        /**
         * Reaches the running service through onStartCommand. If the service is not running, the
         * intent starts it, and it stops again right after posting its notification.
         */
        fun stopService(context: Context) {
            val serviceIntent = Intent(context, BluetoothForegroundService::class.java)
            serviceIntent.action = "STOP"
            context.startService(serviceIntent)
        }
    }
}
