/*
 * Callbacks that HomePresenter makes into the home screen: app state changes, push-driven
 * navigation, headset and anti-loss events, update-check results, merge results, and requests to
 * start or stop two services.
 */
package com.melvivan.module.home.presenter;

import com.melvivan.entities.CommMsg;

import mvp.BaseView;

public interface HomePresenterView extends BaseView {

    void onAppForeground();

    void onAppBackground();

    void showMedalGranted(String badgeId, String title, String url);

    void openJumpUrl(String url);

    void onHeadsetConnectFail(int errorCode);

    void onAntiLossTriggered();

    /**
     * pageType is null when the pushed url matches no PageType raw value.
     */
    void openAppPage(CommMsg.PageType pageType);

    void showForceUpdate(String url, String renewLog);

    void showUpdateAvailable(String url, String renewLog, long webVersionCode);

    void onVersionChecked(boolean isExistsNewVersion, long webVersionCode, String webUrl);

    void onFacebookMerged(String msg);

    void startBluetoothService();

    void stopBluetoothService();

    void startLossAlarmService();

    void stopLossAlarmService();
}
