package com.melvivan.location.baiduLocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.location.bean.LocationType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one network location service: one location client shared by every screen and service
 * that needs the position. Listeners get each fix (GCJ-02, typed {@link LocationType#baidu}) until
 * they unregister; start and stop switch the client on and off for all of them. A failed fix
 * cancels the request, which the cancel listener is told about (the SOS flow restarts it).
 */
public class BaiduLocationService {

    /** Told when the location client gave up on a fix. */
    public interface OnLocationCancelListener {
        void onLocationCancel();
    }

    private static volatile BaiduLocationService instance;

    private final List<AppLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClient client;
    private OnLocationCancelListener cancelListener;

    private final AMapLocationListener clientListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            mainHandler.post(() -> dispatch(location));
        }
    };

    private BaiduLocationService(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            AMapLocationClient.updatePrivacyShow(app, true, true);
            AMapLocationClient.updatePrivacyAgree(app, true);
            client = new AMapLocationClient(app);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(2000);
            option.setNeedAddress(false);
            client.setLocationOption(option);
            client.setLocationListener(clientListener);
        } catch (Exception e) {
            // Without a client, start and stop do nothing and no fix ever arrives.
            e.printStackTrace();
            client = null;
        }
    }

    public static BaiduLocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduLocationService.class) {
                if (instance == null) {
                    instance = new BaiduLocationService(context);
                }
            }
        }
        return instance;
    }

    public void registerListener(AppLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AppLocationListener listener) {
        listeners.remove(listener);
    }

    public void setOnLocationCancelListener(OnLocationCancelListener listener) {
        this.cancelListener = listener;
    }

    public synchronized void start() {
        if (client != null && !client.isStarted()) {
            client.startLocation();
        }
    }

    public synchronized void stop() {
        if (client != null && client.isStarted()) {
            client.stopLocation();
        }
    }

    public boolean isStarted() {
        return client != null && client.isStarted();
    }

    private void dispatch(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            stop();
            OnLocationCancelListener l = cancelListener;
            if (l != null) {
                l.onLocationCancel();
            }
            return;
        }
        AppLocationBean bean = new AppLocationBean(location.getLatitude(), location.getLongitude(), LocationType.baidu);
        for (AppLocationListener l : listeners) {
            l.onReceiveLocation(bean);
        }
    }
}
