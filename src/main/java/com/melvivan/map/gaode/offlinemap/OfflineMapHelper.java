/*
 * Wraps an AMap OfflineMapManager so callers can download offline map data by city or province,
 * pause, restart and remove it, and read the province list as OfflineProvince objects. The
 * constructor records privacy consent on the application context, then builds the manager with an
 * inner listener. That listener forwards every download, remove and update-check event to the
 * OfflineMapListener passed in, and drops the event when that listener is null. The two download
 * calls turn the SDK's AMapException into AMapExceptionWrapper, and destroy hands cleanup to the
 * manager's own destroy.
 */
package com.melvivan.map.gaode.offlinemap;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.ArrayList;

import offlinemap.model.OfflineProvince;

public final class OfflineMapHelper {

    private final OfflineMapManager manager;
    private OfflineMapListener listener;

    public OfflineMapHelper(Context context, OfflineMapListener listener) {
        this.listener = listener;
        // Consent is recorded first so it is already in place when the manager is built further
        // down.
        AMapLocationClient.updatePrivacyShow(context.getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(context.getApplicationContext(), true);
        OfflineMapManager.OfflineMapDownloadListener downloadListener =
                new OfflineMapManager.OfflineMapDownloadListener() {
                    @Override
                    public void onDownload(int type, int completed, String cityCode) {
                        // The field is read on every event, so a null listener simply drops the
                        // event.
                        if (OfflineMapHelper.this.listener != null) {
                            OfflineMapHelper.this.listener.onDownload(type, completed, cityCode);
                        }
                    }

                    @Override
                    public void onRemove(boolean success, String cityCode, String message) {
                        if (OfflineMapHelper.this.listener != null) {
                            OfflineMapHelper.this.listener.onRemove(success, cityCode, message);
                        }
                    }

                    @Override
                    public void onCheckUpdate(boolean update, String cityCode) {
                        if (OfflineMapHelper.this.listener != null) {
                            OfflineMapHelper.this.listener.onCheckUpdate(update, cityCode);
                        }
                    }
                };
        // A failure in the manager constructor is rethrown unchecked, so a helper is either built
        // with a manager or not returned at all; manager is final and set only here.
        try {
            this.manager = new OfflineMapManager(context.getApplicationContext(),
                    downloadListener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void destroy() {
        manager.destroy();
    }

    public void downloadCity(String cityCode) throws AMapExceptionWrapper {
        try {
            // The value goes to downloadByCityName, so the manager treats it as a city name
            // whatever the parameter is called.
            manager.downloadByCityName(cityCode);
        } catch (AMapException e) {
            throw new AMapExceptionWrapper(e);
        }
    }

    public void downloadProvince(String provinceName) throws AMapExceptionWrapper {
        try {
            manager.downloadByProvinceName(provinceName);
        } catch (AMapException e) {
            throw new AMapExceptionWrapper(e);
        }
    }

    public ArrayList<OfflineProvince> getProvinces() {
        // Each SDK province is wrapped in an OfflineProvince in the same order; the result is
        // sized to the source list, and an empty source gives an empty result.
        ArrayList<OfflineMapProvince> offlineMapProvinceList = manager.getOfflineMapProvinceList();
        ArrayList<OfflineProvince> provinces = new ArrayList<>(offlineMapProvinceList.size());
        for (OfflineMapProvince province : offlineMapProvinceList) {
            provinces.add(new OfflineProvince(province));
        }
        return provinces;
    }

    public void pause() {
        manager.pause();
    }

    public void removeMap(String cityCode) {
        manager.remove(cityCode);
    }

    public void restart() {
        manager.restart();
    }

    /**
     * Callbacks given to the constructor; each receives the matching manager event's arguments
     * unchanged and in the same order.
     */
    public interface OfflineMapListener {

        void onCheckUpdate(boolean hasUpdate, String cityCode);

        void onDownload(int status, int complete, String cityCode);

        void onRemove(boolean success, String cityCode, String message);
    }
}
