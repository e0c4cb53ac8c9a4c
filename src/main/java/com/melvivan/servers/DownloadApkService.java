/*
 * Downloads an APK on an IntentService worker thread and passes the finished file to
 * AppUtils.installApk. onHandleIntent reads the URL from the KEY_DOWNLOAD_APP_URL extra. Unless a
 * download is already flagged, it calls downloadApk, which fetches the file synchronously with
 * OkHttp into a cache directory. Progress goes out as local broadcasts on
 * update_download_progress_action and as a custom notification with id 66. Results reach the main
 * thread as handler messages: 0 carries the total size, 1 reports a failed download and 3 starts
 * installation.
 */
package com.melvivan.servers;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvivan.application.ElnetroApp;
import com.elnoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util3.ToastUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import app.util3.AppUtils;
import streams.StreamUtils;

/**
 * 更新升级App的Service
 */
public class DownloadApkService extends IntentService {
    /**
     * Set by the first download to the external cache directory, or to the internal cache when
     * that is unavailable, and kept for later intents on this instance.
     */
    public String downloadDir;
    private OkHttpClient httpClient;//创建OKHttp对象
    /**
     * Last segment of the URL path; used both to write the file and to find it again in message 3.
     */
    private String fileName = null;
    private String downloadUrl;
    private long totalLength;
    private NotificationManager notificationManager;

    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews remoteViews;
    private Logger2 logger = new Logger2("DownloadApkService");
    /**
     * Last whole percentage published; starting at -1 makes the first computed value, even 0,
     * differ and be sent.
     */
    private int lastProgress = -1;
    /**
     * Static, so every instance shares it; downloadApk sets it for its whole run and clears it in
     * its finally block.
     */
    public static boolean isDownloading;

    /**
     * Created while the service is constructed, so its messages run on the main thread, where the
     * Toasts and the install call happen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://文件总大小
                    // Stores the same content length downloadApk already saved; it is -1 when the
                    // server sends no length.
                    totalLength = (Long) msg.obj;
                    try {
                        // Exceptions from building the notification are dropped so they cannot
                        // crash the main thread.
                        showStartNotification();
                    } catch (Exception ex) {
                    }
                    break;

                case 1://下载失败
                    Toast.makeText(DownloadApkService.this, getString(R.string.app_download_url_error), Toast.LENGTH_SHORT).show();
                    break;
                case 2://文件下载出错
                    Toast.makeText(DownloadApkService.this, getString(R.string.app_download_net_exception), Toast.LENGTH_SHORT).show();
                    break;
                case 3://文件下载完成
                    if (!TextUtils.isEmpty(downloadDir)) {
                        File file = new File(downloadDir, fileName);
                        // The file is found again from downloadDir and fileName, both set by
                        // downloadApk before message 3 is sent.
                        AppUtils.installApk(getApplicationContext(), file);
                    }
                    // Clears every notification this app has posted, including the progress one
                    // with id 66.
                    getNotificationManager().cancelAll();
                    break;
            }
        }
    };

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent when the service is restarted; nothing happens
        // then.
        if (null == intent) return;
        downloadUrl = intent.getStringExtra("KEY_DOWNLOAD_APP_URL");
        LogUtils.log("onHandleIntent==>url=" + downloadUrl + ":isDownload=" + isDownloading);
        // An empty URL while idle leads to the URL error Toast through message 1, while an active
        // download leads to the already-downloading Toast instead.
        if (!TextUtils.isEmpty(downloadUrl) && !isDownloading) {
            downloadApk(downloadUrl);
        } else {
            if (isDownloading)
                ToastUtils.show(ElnetroApp.appContext.getString(R.string.app_download_ing), ElnetroApp.appContext);
             else
                handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // After this, sends in downloadApk that check for a null handler do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    private void initHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            httpClient = builder.build();
        }
    }

    /**
     * The channel id must match the one both notification builders use, because from Android 8 on
     * a notification posted to an unregistered channel is not shown. Low importance and a null
     * sound keep the progress updates silent.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("elnetro.download.fun.id", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);//桌面是否显示小红点
            channel.shouldShowLights();//是否闪灯
            channel.setSound(null, null);//设置声音
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//锁屏时显示完整通知
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Runs on the worker thread and blocks until the whole body is written. Every exit, including
     * the early returns, clears isDownloading in finally.
     */
    private void downloadApk(final String url) {
        initHttpClient();
        isDownloading = true;
        // A URL ending in /files/app-release.apk gives app-release.apk; a URL with no slash keeps
        // the whole string, since lastIndexOf returns -1.
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if (downloadDir == null) {
            File dir = getExternalCacheDir();
            if (dir != null) {
                downloadDir = dir.getAbsolutePath();
            } else {
                downloadDir = getCacheDir().getAbsolutePath();
            }
        }
        File root = new File(downloadDir);
        // mkdir creates only one level, so the parent of downloadDir must already exist.
        if (!root.exists()) root.mkdir();
        File apk = new File(root, fileName);
        if (apk.exists()) apk.delete();
        Response response = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The channel is registered before message 0 posts the first notification.
            createNotificationChannel();
            Request request = new Request.Builder()
                    .url(url)
                    .get()//默认就是GET请求，可以不写
                    .build();
            Call call = httpClient.newCall(request);
            response = call.execute();
            // On a non-2xx status, message 1 shows the URL error Toast, and finally still closes
            // the response.
            if (!response.isSuccessful()) {
                logger.log("download ---isSuccessful ==false; url ==" + url);
                if (handler != null)
                    handler.sendEmptyMessage(1);
                return;
            }

            ResponseBody responseBody = response.body();
            // A null body ends the method with no message, so the user sees neither an error nor
            // an install.
            if (null == responseBody) return;
            // -1 when the length is unknown; progress then stays at 0 during the loop and is
            // forced to 100 afterwards.
            long contentLength = responseBody.contentLength();
            totalLength = contentLength;
            handler.obtainMessage(0, contentLength).sendToTarget();

            InputStream inputStream = responseBody.byteStream();
            fileOutputStream = new FileOutputStream(apk);
            byte[] buffer = new byte[1024];
            int len;
            float sum = 0;
            // One Intent is reused for every broadcast, so its extras pile up: once file_path is
            // added, it stays on every later send.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getBaseContext());
            Intent progressIntent = new Intent("update_download_progress_action");
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                sum += len;
                // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25; the float math avoids
                // integer division, which would give 0 until the last byte.
                int progress = contentLength > 0 ? (int) (sum / (float) contentLength * 100) : 0;
                // Publishing only when the whole percentage changes limits broadcasts and
                // notifications to about 101 per download, rather than one per 1024-byte read.
                if (lastProgress != progress) {
                    lastProgress = progress;
                    progressIntent.putExtra("progress_value", lastProgress);
                    // file_path is attached only at 100%, so its presence marks a complete file.
                    if (lastProgress >= 100) {
                        progressIntent.putExtra("file_path", apk.getAbsolutePath());
                    }
                    manager.sendBroadcast(progressIntent);
                    try {
                        showProgressNotification(lastProgress);
                    } catch (Exception ex) {
                    }
                }
            }
            // With an unknown length the loop only ever computed 0, so 100 and the file path are
            // broadcast here once the stream ends.
            if (contentLength <= 0) {
                lastProgress = 100;
                progressIntent.putExtra("progress_value", lastProgress);
                progressIntent.putExtra("file_path", apk.getAbsolutePath());
                manager.sendBroadcast(progressIntent);
            }
            inputStream.close();
            fileOutputStream.close();
            responseBody.close();
            //下载完毕后，发送消息到主线程，提示出发
            if (handler != null)
                handler.sendEmptyMessage(3);
            logger.log("download  finish");
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendEmptyMessage(1);
        } finally {
            // Cleared after success, failure and early return alike, so the next intent can start
            // a download.
            isDownloading = false;
            // These calls cover the exception and early-return paths, where the explicit closes
            // above were skipped.
            StreamUtils.closeQuietly(fileOutputStream);
            StreamUtils.closeQuietly(response);
        }
    }

    /**
     * Rebuilds the RemoteViews and Notification on each call and posts them under id 66, so each
     * update replaces the last one instead of stacking.
     */
    private void showProgressNotification(int progress) {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        remoteViews.setProgressBar(R.id.progress, 100, progress, false);
        notificationBuilder = new NotificationCompat.Builder(this,"elnetro.download.fun.id")
                .setContent(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(getResources().getString(R.string.finish))
                .setWhen(System.currentTimeMillis());
        notification = notificationBuilder.build();
        // Before Android 8, lights come from the notification defaults; from 8 on they belong to
        // the channel.
        if (Build.VERSION.SDK_INT < 26) notification.defaults = Notification.DEFAULT_LIGHTS;
        // FLAG_ONGOING_EVENT stops the user from swiping the notification away during the
        // download.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;//仍然 显示通知;
        getNotificationManager().notify(66, notification);
    }


    /**
     * Shows the first 0% notification with black text, under the same id 66 that
     * showProgressNotification later replaces.
     */
    public void showStartNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        remoteViews.setProgressBar(R.id.progress, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_progress, "0%");
        remoteViews.setInt(R.id.tv_hint, "setTextColor", Color.BLACK);
        remoteViews.setInt(R.id.tv_progress, "setTextColor", Color.BLACK);
        notificationBuilder = new NotificationCompat.Builder(this, "elnetro.download.fun.id")
                .setContent(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(getResources().getString(R.string.app_download_ing))
                .setWhen(System.currentTimeMillis());
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;//仍然 显示通知;
        getNotificationManager().notify(66, notification);
    }


}
