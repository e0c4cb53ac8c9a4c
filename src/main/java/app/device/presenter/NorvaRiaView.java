package app.device.presenter;

import com.elnetro.ble.NorvaRiaDevice;

/**
 * The heart-rate sensor screen that NorvaRiaPresenter drives.
 */
public interface NorvaRiaView extends DeviceView {

    /** A Norvaria heart-rate sensor was found by the scan, with its data. */
    void showDeviceData(NorvaRiaDevice device);

    /** An AMSU sensor was found: it is paired from its own screen. */
    void showAmsuAlert();
}
