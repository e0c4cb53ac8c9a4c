package com.netease.chatroom;

/**
 * The result of a chat-room request: the NIM code (200 is success) and the data, null on failure.
 */
interface SimpleCallback<T> {
    void onResult(int code, T result);
}
