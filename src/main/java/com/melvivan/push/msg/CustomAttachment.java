package com.melvivan.push.msg;

import com.google.gson.Gson;

/**
 * A custom message: its type number and its data, sent as {"type": n, "data": {...}}.
 */
public abstract class CustomAttachment<T> {
    public int type;
    protected T data;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    /** Reads the data object with the data class of this kind of message. */
    void parseData(String json, Class<T> dataClass) {
        data = json == null ? null : new Gson().fromJson(json, dataClass);
    }
}
