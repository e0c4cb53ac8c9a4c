// Stand-in for the BES (Bestechnic) OTA SDK's service listener, which the app's LTS21 OTA screens implement.
package com.melvivan.module.device.lts.ota.base;

import com.melvivan.module.device.lts.ota.entity.BesServiceConfig;

/** Callbacks of one BES OTA service: link state, errors, state messages and success. */
public interface BesServiceListener {
    void onTotaConnectState(BesServiceConfig config, boolean connected);

    void onErrorMessage(BesServiceConfig config, int errorCode);

    /** msgId 444 connect failed, 666 connected, 2328 transfer progress (message is the percent). */
    void onStateChangedMessage(BesServiceConfig config, int msgId, String message);

    void onSuccessMessage(BesServiceConfig config, int msgId);
}
