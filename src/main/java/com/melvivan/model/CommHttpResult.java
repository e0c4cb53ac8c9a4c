package com.melvivan.model;

/**
 * Outcome of a request as the screens get it: success with data, or the error code and text.
 *
 * @param <T> type of the data
 */
public class CommHttpResult<T> {

    public boolean success;
    public T data;
    public int errorCode;
    public String errorMsg;
}
