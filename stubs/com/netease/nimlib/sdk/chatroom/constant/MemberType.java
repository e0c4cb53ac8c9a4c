// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST, NORMAL, ADMIN, CREATOR
}
