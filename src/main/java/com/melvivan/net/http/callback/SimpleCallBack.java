package com.melvivan.net.http.callback;

import com.melvivan.net.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The result of one request, on the main thread. A String callback gets the whole response body;
 * any other type gets the "data" of a {code, msg, data} answer whose code is 0.
 */
public abstract class SimpleCallBack<T> {

    public void onStart() {
    }

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    public void onCompleted() {
    }

    /** The T this callback was declared with. */
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
