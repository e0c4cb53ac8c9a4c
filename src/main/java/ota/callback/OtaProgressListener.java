/*
 * Callbacks for an update's start, stop, cancel, errors, reconnect requests and labelled float
 * progress.
 */
package ota.callback;

import app.protocol.BaseError;

public interface OtaProgressListener {

    void onStopOTA();
    void onCancelOTA();
    void onStartOTA();
    void onError(BaseError error);
    void onNeedReconnect(String tag, boolean isOta);
    void onProgress(int label, float progress);

}
