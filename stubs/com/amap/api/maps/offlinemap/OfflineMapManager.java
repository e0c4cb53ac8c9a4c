// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * No AMap offline map server here. The catalogue is a few packages in the SDK's order (the
 * nationwide overview, two municipalities, one province with its cities, the two special
 * regions). As in the SDK, the province list holds live objects: a download moves its package from
 * waiting through 20 % steps every 100 ms on the main looper to unzipping and downloaded, updating
 * the package's state and percentage and telling the listener at each step; pause holds it,
 * restart goes on, remove deletes a downloaded package.
 */
public class OfflineMapManager {
    private static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;
    private final ArrayList<OfflineMapProvince> provinces = new ArrayList<>();
    private final List<Runnable> running = new ArrayList<>();

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        province("全国概要图", "100000", 80_000_000L).city("全国概要图", "100000", 80_000_000L);
        province("北京市", "110000", 40_000_000L).city("北京市", "110100", 40_000_000L);
        province("上海市", "310000", 30_000_000L).city("上海市", "310100", 30_000_000L);
        province("广东省", "440000", 0L)
                .city("广州市", "440100", 25_000_000L)
                .city("深圳市", "440300", 20_000_000L);
        province("香港特别行政区", "810000", 9_000_000L).city("香港特别行政区", "810000", 9_000_000L);
        province("澳门特别行政区", "820000", 2_000_000L).city("澳门特别行政区", "820000", 2_000_000L);
    }

    private OfflineMapProvince province(String name, String code, long size) {
        OfflineMapProvince p = new OfflineMapProvince();
        p.setProvinceName(name);
        p.setProvinceCode(code);
        p.setSize(size);
        provinces.add(p);
        return p;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return provinces;
    }

    public void downloadByCityName(String name) throws AMapException {
        for (OfflineMapProvince p : provinces) {
            for (OfflineMapCity c : p.getCityList()) {
                if (c.getCity().equals(name)) {
                    start(name, c, null);
                    return;
                }
            }
        }
        throw new AMapException("无效的参数 - IllegalArgumentException");
    }

    public void downloadByProvinceName(String name) throws AMapException {
        for (OfflineMapProvince p : provinces) {
            if (p.getProvinceName().equals(name)) {
                start(name, null, p);
                return;
            }
        }
        throw new AMapException("无效的参数 - IllegalArgumentException");
    }

    /** Sets the state and percentage of the package (a province's cities follow it). */
    private void set(OfflineMapCity c, OfflineMapProvince p, int state, int complete) {
        if (c != null) {
            c.setState(state);
            c.setCompleteCode(complete);
        }
        if (p != null) {
            p.setState(state);
            p.setCompleteCode(complete);
            for (OfflineMapCity city : p.getCityList()) {
                city.setState(state);
                city.setCompleteCode(complete);
            }
        }
    }

    private int state(OfflineMapCity c, OfflineMapProvince p) {
        return c != null ? c.getState() : p.getState();
    }

    private int complete(OfflineMapCity c, OfflineMapProvince p) {
        return c != null ? c.getcompleteCode() : p.getcompleteCode();
    }

    private void start(String name, OfflineMapCity c, OfflineMapProvince p) {
        int state = state(c, p);
        if (state == OfflineMapStatus.SUCCESS || state == OfflineMapStatus.LOADING
                || state == OfflineMapStatus.WAITING) {
            return;
        }
        set(c, p, OfflineMapStatus.WAITING, complete(c, p));
        listener.onDownload(OfflineMapStatus.WAITING, complete(c, p), name);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                if (state(c, p) == OfflineMapStatus.PAUSE) {
                    return;
                }
                int done = complete(c, p);
                if (done < 100) {
                    set(c, p, OfflineMapStatus.LOADING, Math.min(100, done + 20));
                    listener.onDownload(OfflineMapStatus.LOADING, complete(c, p), name);
                    handler.postDelayed(this, STEP_MS);
                } else if (state(c, p) == OfflineMapStatus.LOADING) {
                    set(c, p, OfflineMapStatus.UNZIP, 100);
                    listener.onDownload(OfflineMapStatus.UNZIP, 100, name);
                    handler.postDelayed(this, STEP_MS);
                } else {
                    set(c, p, OfflineMapStatus.SUCCESS, 100);
                    running.remove(this);
                    listener.onDownload(OfflineMapStatus.SUCCESS, 100, name);
                }
            }
        };
        running.add(step);
        handler.postDelayed(step, STEP_MS);
    }

    public void remove(String name) {
        for (OfflineMapProvince p : provinces) {
            boolean whole = p.getProvinceName().equals(name);
            for (OfflineMapCity c : p.getCityList()) {
                if ((whole || c.getCity().equals(name)) && c.getState() == OfflineMapStatus.SUCCESS) {
                    c.setState(OfflineMapStatus.CHECKUPDATES);
                    c.setCompleteCode(0);
                    if (whole || p.getCityList().size() == 1) {
                        p.setState(OfflineMapStatus.CHECKUPDATES);
                        p.setCompleteCode(0);
                    }
                    handler.post(() -> listener.onRemove(true, name, ""));
                    return;
                }
            }
        }
        handler.post(() -> listener.onRemove(false, name, "not downloaded"));
    }

    /** Holds every waiting or running download. */
    public void pause() {
        for (OfflineMapProvince p : provinces) {
            pause(null, p);
            for (OfflineMapCity c : p.getCityList()) {
                pause(c, null);
            }
        }
    }

    private void pause(OfflineMapCity c, OfflineMapProvince p) {
        int state = state(c, p);
        if (state == OfflineMapStatus.LOADING || state == OfflineMapStatus.WAITING) {
            if (c != null) c.setState(OfflineMapStatus.PAUSE);
            else p.setState(OfflineMapStatus.PAUSE);
        }
    }

    /** Goes on with the held downloads. */
    public void restart() {
        for (OfflineMapProvince p : provinces) {
            if (p.getState() == OfflineMapStatus.PAUSE) p.setState(OfflineMapStatus.LOADING);
            for (OfflineMapCity c : p.getCityList()) {
                if (c.getState() == OfflineMapStatus.PAUSE) c.setState(OfflineMapStatus.LOADING);
            }
        }
        for (Runnable step : new ArrayList<>(running)) {
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        running.clear();
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
