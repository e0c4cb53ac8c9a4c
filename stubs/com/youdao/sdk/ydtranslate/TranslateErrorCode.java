// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.ydtranslate;

public enum TranslateErrorCode {
    INPUT_PARAM_ILLEGAL(1), HTTP_REQUEST_ERROR(2), NOT_INIT(3);

    private final int code;

    TranslateErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
