package com.melvivan.net.http.model;

import com.melvivan.net.http.exception.ApiException;

/**
 * The outcome of a request as a LiveData value: success with its data, or the error.
 */
public class LiveDataRespData<T> {
    public boolean success;
    public T mData;
    public ApiException mException;
}
