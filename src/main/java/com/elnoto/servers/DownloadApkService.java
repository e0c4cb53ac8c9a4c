/*
 * Downloads an APK from the URL in the KEY_DOWNLOAD_APP_URL extra and saves it under DOWNLOAD_DIR.
 * onHandleIntent runs on the IntentService worker thread and calls downloadApk. downloadApk
 * streams the body to disk, sends a local broadcast on each whole-percent change and refreshes a
 * progress notification. Toasts and the final notification go through a handler bound to the
 * thread that created the service. The static isDownloading flag turns away a second request while
 * one runs, and a finally block clears it.
 */
package com.elnoto.servers;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.elnoto.R;

import common.content.broadcast.LocalBroadcaster;
import common.utils.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Function 下载APK
 */


public class DownloadApkService extends IntentService {

    private Logger logger = new Logger("DownloadApkService");

    private OkHttpClient httpClient;

    private String downloadUrl;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;

    private NotificationCompat.Builder mBuilder;
    private Notification notification;

    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";

    long fileSize;
    String fileName = null;

    /**
     * Looked up lazily and cached, so the handler and the notification code share one instance.
     */
    final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    /**
     * Static, so it is seen across service instances; set at the start of downloadApk and cleared
     * in its finally block.
     */
    public static boolean isDownloading = false;

    public DownloadApkService() {
        super("DownloadApkService");
    }

    private void initHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient
                    .Builder();
            httpClient = builder.build();
        }

    }

    /**
     * Last percentage sent; starts at -1 so the first computed value, even 0, is always broadcast.
     */
    private int lastProgress = -1;


    /**
     * Message codes: 0 stores the content length, 1 shows the failure toast, 2 cancels the
     * download notification, 3 reposts it with only FLAG_AUTO_CANCEL so the user can dismiss it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    fileSize = (long) msg.obj;
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), R.string.toast_start_upgrade_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    getNotificationManager().cancel(R.layout.notification_download_apk);
                    break;
                case 3:
                    if (mBuilder != null){
                        Notification notify = mBuilder.a();
                        notify.flags = Notification.FLAG_AUTO_CANCEL;
                        getNotificationManager().notify(R.layout.notification_download_apk, notify);

                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the worker thread; an empty URL or a download already in progress is reported as a
     * failure toast and nothing is fetched.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            downloadUrl = intent.getStringExtra("KEY_DOWNLOAD_APP_URL");
            if (TextUtils.isEmpty(downloadUrl) || isDownloading) {
                handler.sendEmptyMessage(1);
                return;
            }

            downloadApk(downloadUrl);
        }
    }

    /**
     * Used both for the channel and for every builder, so notifications land in the channel
     * created below.
     */
    private  final String CHANNEL_ID = "elnetro.smartriding.download.id";
    /**
     * Low importance with no sound, so frequent progress updates stay quiet; on older APIs nothing
     * is created.
     */
    private void createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setShowBadge(false);
            channel.shouldShowLights();
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * The order matters: the flag is set before any I/O, the old file is removed, and the body is
     * copied in 1 KB chunks.
     */
    private void downloadApk(String downloadUrl) {
        initHttpClient();
        isDownloading = true;
        // Name is the last path segment, e.g. "a/b/app.apk" gives "app.apk".
        fileName = this.downloadUrl.substring(this.downloadUrl.lastIndexOf("/") + 1);
        File file = new File(DOWNLOAD_DIR);
        if (!file.exists()) {
            // mkdir creates only the last directory, so the storage root must already exist.
            file.mkdir();
        }
        File apkFile = new File(file, fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        Response response = null;
        FileOutputStream fos = null;
        try {
            //创建通知渠道
            createNotificationChannel2();
            Request request = new Request.Builder().url(downloadUrl).get().build();
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length; progress then stays 0 in
                // the loop.
                long contentLength = fileSize = body.contentLength();

                handler.obtainMessage(0, contentLength).sendToTarget();

                InputStream is = body.byteStream();
                //创建输出流
                fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int len ;
                // Float so the ratio below is computed without integer division.
                float currentLength = 0;

                LocalBroadcaster broadcastManager = LocalBroadcaster.getInstance(getBaseContext());
                Intent pIntent = new Intent("update_download_progress_action");
                while((len = is.read(buffer)) !=-1){
                    fos.write(buffer,0,len);
                    currentLength+=len;
                    // Worked example: 512000 of 2048000 bytes gives (0.25 * 100) = 25; an unknown
                    // length gives 0.
                    int progress = contentLength > 0 ? (int)((currentLength/(float)contentLength) * 100) : 0;
                    // Broadcasts and notification updates happen only when the whole percentage
                    // changes, not for every 1 KB chunk.
                    if(lastProgress != progress){
                        lastProgress = progress;
                        pIntent.putExtra("progress_value", lastProgress);
                        // The same Intent is reused, so once file_path is added it stays on every
                        // later broadcast.
                        if (lastProgress >= 100){
                            pIntent.putExtra("file_path", apkFile.getAbsolutePath());
                        }
                        broadcastManager.sendBroadcast(pIntent);
                        updateProgressNotification(lastProgress);

                    }

                }
                // With an unknown length the loop only ever reports 0, so a final 100 with the
                // file path is sent here.
                if (contentLength <= 0){
                    lastProgress = 100;
                    pIntent.putExtra("progress_value", lastProgress);
                    pIntent.putExtra("file_path", apkFile.getAbsolutePath());
                    broadcastManager.sendBroadcast(pIntent);
                    updateProgressNotification(lastProgress);
                }
                is.close();
                fos.close();
                body.close();
                if (handler != null){
                    // Message 3 replaces the ongoing progress notification with a dismissible one.
                    handler.sendEmptyMessage(3);
                }
                logger.log("download  finish");

            } else {
                logger.log("download ---isSuccessful ==false; url ==" + downloadUrl);
                if (handler != null){
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //异常
            if (handler != null){
                handler.sendEmptyMessage(1);
            }

        } finally {
            // Cleared here so the next intent is accepted whether the download succeeded or not;
            // the closes cover streams left open by an exception.
            isDownloading = false;
            closeQuietly(fos);
            closeQuietly(response);
        }
    }

    /**
     * Close errors are ignored so the cleanup in finally cannot throw over the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 通知是个黑色的主题
     */
    public static boolean isDarkNotification(Context context) {
        // Text that is far from black means the template draws light text, which is taken as a
        // dark notification background.
        return ! isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    /**
     * Builds the 0% notification; on API 24+ text is tinted black, while older APIs use white only
     * when isDarkNotification says the background is dark.
     */
    public void showDownloadNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download_apk);
        remoteViews.setProgressBar(R.id.download_pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.progress_tv, "0%");

        int notificationTintColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Color.BLACK : !isDarkNotification(getBaseContext()) ? Color.BLACK : Color.WHITE;
        remoteViews.setInt(R.id.symbol_tv, "setTextColor", notificationTintColor);
        remoteViews.setInt(R.id.progress_tv, "setTextColor", notificationTintColor);

        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.a(remoteViews);
        mBuilder.b(R.drawable.appicon);
        mBuilder.d(getResources().getString(R.string.download_apk_starting));
        mBuilder.a(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.a(CHANNEL_ID);
        }
        notification = mBuilder.a();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        getNotificationManager().notify(R.layout.notification_download_apk, notification);
    }

    /**
     * Rebuilds the views and builder on each call and posts under the layout id, so each update
     * replaces the previous notification.
     */
    private void updateProgressNotification(int progress) {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download_apk);
        remoteViews.setTextViewText(R.id.progress_tv, progress + "%");
        remoteViews.setProgressBar(R.id.download_pb, 100, progress, false);
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.a(remoteViews);
        mBuilder.b(R.drawable.appicon);
        mBuilder.d(getResources().getString(R.string.smart_members_title));
        mBuilder.a(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.a(CHANNEL_ID);
        }
        notification = mBuilder.a();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        getNotificationManager().notify(R.layout.notification_download_apk, notification);

    }

    /**
     * Builds an empty notification, inflates its default content layout and reads the title's text
     * color; without a title view it falls back to the tree search.
     */
    public static int getNotificationTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.a();
        RemoteViews contentView = notification.contentView;
        int layoutId = contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, null, false);
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView)viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return  findTextColor(viewGroup);
    }

    /**
     * Alpha is forced to opaque, then the Euclidean RGB distance is compared with 180. Black
     * against white is about 441.7, not similar; black against (100,100,100) is about 173.2,
     * similar.
     */
    static private boolean isColorSimilar(int colorA, int colorB) {
        colorA |= 0xFF000000; // ignore alpha
        colorB |= 0xFF000000;
        int diffRed = Color.red(colorA) - Color.red(colorB);
        int diffGreen = Color.green(colorA) - Color.green(colorB);
        int diffBlue = Color.blue(colorA) - Color.blue(colorB);
        double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
        return distance < 180;
    }

    /**
     * Breadth-first walk over nested view groups. The last TextView reached whose color is not -1
     * (opaque white as an ARGB int) decides the result; TRANSPARENT is returned when none
     * qualifies.
     */
    static private int findTextColor(ViewGroup viewTree) {
        LinkedList<ViewGroup> viewQueue = new LinkedList<>();
        viewQueue.add(viewTree);
        int color = Color.TRANSPARENT;
        while (viewQueue.size() > 0) {
            ViewGroup viewGroup = viewQueue.getFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    viewQueue.add((ViewGroup) viewGroup.getChildAt(i));
                } else if (viewGroup.getChildAt(i) instanceof TextView) {
                    int textColor = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    if (textColor != -1) {
                        color = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            viewQueue.remove(viewGroup);
        }
        return color;
    }

}
