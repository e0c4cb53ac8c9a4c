package shareauth;

/**
 * Hears the outcome of a share to a third-party platform.
 */
public interface ShareAuthListener {
    void onStart();

    /** The share went through. */
    void onResult();

    void onError(int errorCode, String errorMsg);

    void onCancel();

    /** A result given as a code: 0 success, 1 cancelled, anything else an error. */
    default void onResult(int code, String msg) {
        if (code == 0) {
            onResult();
        } else if (code == 1) {
            onCancel();
        } else {
            onError(code, msg);
        }
    }
}
