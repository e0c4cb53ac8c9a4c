package shareauth;

import java.util.Map;

/**
 * Hears the outcome of a third-party login.
 */
public interface AuthCallback {
    void onStart();

    /** The login succeeded; data holds what the platform returned (openid, access_token...). */
    void onComplete(Map<String, String> data);

    void onError(int errorCode, String errorMsg);

    void onCancel();

    /** A result given as a code: 1 cancelled, anything else but 0 an error (0 carries no data). */
    default void onResult(int code, String msg) {
        if (code == 1) {
            onCancel();
        } else if (code != 0) {
            onError(code, msg);
        }
    }
}
