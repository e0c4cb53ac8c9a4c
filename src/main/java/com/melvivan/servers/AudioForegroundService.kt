/*
 * Keeps a foreground service running with an ongoing notification that opens HomeActivity when
 * tapped, and offers no binding. On Oreo and later the companion startService uses
 * startForegroundService, which means onCreate must reach startForeground within the system's time
 * limit. For that reason onCreate registers the channel, builds the notification and promotes the
 * service, in that order. stopService does not call Context.stopService. It sends a start intent
 * with the STOP action, and onStartCommand responds by removing the notification and stopping the
 * service.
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

class AudioForegroundService : Service() {

    /**
     * On API 26 and later a foreground notification needs an existing channel. Creating a channel
     * with an id that already exists does not add a second one, so running this on every onCreate
     * is fine.
     */
    private fun createNotificationChannel() {
        //当系统为Android Oreo以上时生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Audio Foreground Service Channel",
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
        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and later. The intent
        // carries no extras, so nothing has to be filled in afterwards.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("ChatRoom Service")
            .setContentText("Audio Service")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .build()
        //启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // FOREGROUND_SERVICE_TYPE_MANIFEST uses whichever foreground service types the
            // manifest declares for this service.
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
        } else {
            startForeground(NOTIFY_ID, notification)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //如果收到停止服务的指令，就停止服务
        if (intent != null && intent.action == "STOP") {
            stopForegroundService()
        }
        // If the process is killed, the system does not recreate the service; it only runs again
        // after another startService call.
        return START_NOT_STICKY
    }

    private fun stopForegroundService() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        const val CHANNEL_ID = "AudioForegroundServiceChannel"
        /**
         * Differs from BluetoothForegroundService's 100, so both notifications can be shown at the
         * same time.
         */
        const val NOTIFY_ID = 300
        fun startService(context: Context) {
            Log.d("AudioForegroundService","start")
            val serviceIntent = Intent(context, AudioForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }

        /**
         * If the service is not running, this intent creates it, so onCreate posts the
         * notification before onStartCommand removes it and stops.
         */
        fun stopService(context: Context) {
            val serviceIntent = Intent(context, AudioForegroundService::class.java)
            serviceIntent.action = "STOP"
            context.startService(serviceIntent)
        }
    }


}
