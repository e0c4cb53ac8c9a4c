// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.app;

public enum HttpErrorCode {
    REQUEST_ERROR, HTTP_ERROR, NO_NETWORK
}
