/*
 * AMapWrapper calls activate with its callback when AMap activates the location source, and calls
 * deactivate when AMap deactivates it.
 */
package com.melvivan.map.gaode;

import location.LocationResult2;

public interface LocationSourceHandler {
    /**
     * 开始定位
     * @param callback 定位结果回调
     */
    void activate(LocationCallback2 callback);

    /**
     * 停止定位
     */
    void deactivate();


    interface LocationCallback2{
        void onLocationChanged(LocationResult2 result);
    }
}
