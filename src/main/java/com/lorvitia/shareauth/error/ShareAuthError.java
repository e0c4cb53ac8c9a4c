package com.lorvitia.shareauth.error;

/**
 * Why a third-party login or share failed; the code is what the listeners receive.
 */
public enum ShareAuthError {
    OTHER(-1),
    NOT_INSTALL_CLIENT(-2),
    AUTH_ERROR(-3);

    private final int errorCode;

    ShareAuthError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
