/*
 * Delivers one operation's outcome: a typed result or a BaseError.
 */
package ota.callback;

import app.protocol.BaseError;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(BaseError error);
}
