package com.melvivan.model;

/**
 * The backend's reply envelope: {"code": 0, "msg": "...", "data": ...}. Code 0 means success;
 * any other code is an error whose text is in msg.
 *
 * @param <T> type of the data part
 */
public class HttpResp<T> {

    public int code;
    public String msg;
    public T data;
    /** the server's processing time, e.g. "0.03222s" */
    public String elapsed_time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "HttpResp{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
