package ota.callback;

import app.protocol.BaseError;

public interface OtaProgressListener {

    void onStart();
    void onFinish();
    void onCancel();
    void onError(BaseError error);
    void onStatus(String tag, boolean isOta);
    /**
     * Progress arrives as a float paired with an integer label.
     */
    void onProgress(int label, float progress);

}
