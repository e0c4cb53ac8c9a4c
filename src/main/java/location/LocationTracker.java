/*
 * Wraps an AMap location client. The constructor records privacy consent and creates the client
 * and its option object, and setters change only the option until applyOption passes it to the
 * client. setListener installs an internal callback that wraps each AMapLocation in a LocationInfo
 * for the listener. startForeground attaches a notification for background location. After
 * release, the methods that use the client or the option do nothing because each checks for null.
 */
package location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import com.amap.api.location.AMapLocationListener;
import com.elnoto.R;

public class LocationTracker {

    /**
     * Reads listener on every fix, so replacing the listener redirects later fixes; after release
     * the fixes are dropped.
     */
    private final AMapLocationListener locationCallback = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (listener != null) {
                listener.onLocation(new LocationInfo(location));
            }
        }
    };

    private NotificationManager notificationManager = null;

    /**
     * Ensures the notification channel is created at most once per instance.
     */
    boolean channelCreated = false;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private LocationListener2 listener;

    /**
     * Exceptions are caught and printed, so the client and the option may stay null, which is why
     * the public methods check them. Privacy consent is recorded before the client is constructed.
     */
    public LocationTracker(Context context) {
        try {
            AMapLocationClient.updatePrivacyShow(context.getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(context.getApplicationContext(), true);
            locationClient = new AMapLocationClient(context.getApplicationContext());
            clientOption = new AMapLocationClientOption();
            clientOption.setNeedAddress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android O and later it creates a channel named after the package, once, and builds
     * through NotificationBuilders. Older versions use the builder without a channel.
     */
    @SuppressLint("NewApi")
    private Notification buildNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!channelCreated) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = NotificationBuilders.createBuilder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Smart4u")
                .setContentText("正在后台运行").setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * Calls the client's disableBackgroundLocation with true; startForeground is the call that
     * turns background location on.
     */
    public void enableBackground() {
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
        }
    }

    public void startForeground(Context context) {
        if (locationClient != null) {
            // Passes 2001 as the notification id together with the built notification.
            locationClient.enableBackgroundLocation(2001, buildNotification(context));
        }
    }

    /**
     * Destroys the client and drops every reference, so this instance cannot be started again.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        clientOption = null;
        listener = null;
    }

    /**
     * Changes only the option; the client sees the new interval after applyOption.
     */
    public void setInterval(int timeInterval) {
        if (clientOption != null) {
            clientOption.setInterval(timeInterval);
        }
    }

    public void setListener(LocationListener2 listener) {
        this.listener = listener;
        if (locationClient != null) {
            locationClient.setLocationListener(locationCallback);
        }
    }

    public void setHighAccuracy() {
        if (clientOption != null) {
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
    }

    public void applyOption() {
        if (locationClient != null && clientOption != null) {
            locationClient.setLocationOption(clientOption);
        }
    }

    public void setNeedAddress(boolean needAddress) {
        if (clientOption != null) {
            clientOption.setNeedAddress(needAddress);
        }
    }

    public void start() {
        // The isStarted check makes repeated start calls harmless.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.startLocation();
        }
    }

    public void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }
}
