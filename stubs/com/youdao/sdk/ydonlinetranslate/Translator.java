// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.ydonlinetranslate;

import android.os.Handler;
import android.os.Looper;

import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

/** The online translation service is not reachable here: every lookup reports an error. */
public class Translator {
    private final TranslateParameters parameters;

    private Translator(TranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    public void lookup(String input, String requestId, TranslateListener listener) {
        final TranslateErrorCode error = YouDaoApplication.getInstance() == null ? TranslateErrorCode.NOT_INIT
                : input == null || input.isEmpty() ? TranslateErrorCode.INPUT_PARAM_ILLEGAL
                : TranslateErrorCode.HTTP_REQUEST_ERROR;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error, requestId));
    }
}
