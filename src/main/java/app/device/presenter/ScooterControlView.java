/*
 * View side of the scooter scan-and-connect flow, driven by ScooterConnectPresenter through
 * dialog, progress and timeout callbacks.
 */
package app.device.presenter;

import mvp.BaseView;

public interface ScooterControlView extends BaseView {

    void dismissScanDialog();

    void onDeviceFound();

    void onScanStopped();

    void onConnectTimeout();

    void showNotConnectedDialog();

    void showReconnecting();

    void showConnectFailed();
}
