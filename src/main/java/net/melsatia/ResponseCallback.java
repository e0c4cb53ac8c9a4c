/*
 * Defines the hooks a request callback implements. parseResponse turns an OkHttp Response into T,
 * onResponse receives that value, and onFailure receives the call and the exception.
 * validateResponse, onProgress, onAttempt and onRequest are optional overrides with defaults.
 * Every hook carries an attempt number.
 */
package net.melsatia;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    /**
     * Raw-typed callback whose hooks do nothing and whose parseResponse returns null.
     */
    public static ResponseCallback NO_OP = new ResponseCallback() {

        @Override
        public Object parseResponse(Response response, int attempt) throws Exception {
            return null;
        }

        @Override
        public void onFailure(Call call, Exception exception, int attempt) {

        }

        @Override
        public void onResponse(Object o, int attempt) {
        }
    };

    /**
     * By default only status codes 200 to 299 count, as decided by OkHttp's isSuccessful; override
     * to accept others, for example 304.
     */
    public boolean validateResponse(Response response, int attempt) {
        return response.isSuccessful();
    }

    public void onProgress(float progress, long total, int attempt){}

    public void onAttempt(int attempt){}

    public void onRequest(Request request, int attempt){}


    public abstract T parseResponse(Response response, int attempt) throws Exception;

    public abstract void onFailure(Call call, Exception exception, int attempt);

    public abstract void onResponse(T response, int attempt);
}
