package com.melvivan.module.device.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that OtaViewModel starts for a device firmware update. Tapping its
 * progress notification opens the firmware screen.
 */
public class CommDfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DeviceDfuActivity.class;
    }
}
