// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

/** No offline map server here: the province list is empty and downloads report an error. */
public class OfflineMapManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;
    private final ArrayList<OfflineMapProvince> provinces = new ArrayList<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return provinces;
    }

    public void downloadByCityName(String name) throws AMapException {
        fail(name);
    }

    public void downloadByProvinceName(String name) throws AMapException {
        fail(name);
    }

    private void fail(String name) throws AMapException {
        if (name == null || name.isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        handler.post(() -> listener.onDownload(OfflineMapStatus.ERROR, 0, name));
    }

    public void remove(String name) {
        handler.post(() -> listener.onRemove(false, name, "not downloaded"));
    }

    public void pause() {
    }

    public void restart() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
