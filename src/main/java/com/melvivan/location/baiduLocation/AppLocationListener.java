package com.melvivan.location.baiduLocation;

import com.melvivan.location.bean.AppLocationBean;

/**
 * Receives the fixes of BaiduLocationService, on the main thread.
 */
public interface AppLocationListener {

    void onReceiveLocation(AppLocationBean bean);
}
