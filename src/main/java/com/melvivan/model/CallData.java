package com.melvivan.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The team voice call in progress: its RTC channel, token and the local uid, the chat room, the
 * members in the call (by account) and those talking now.
 */
public class CallData {

    public CallState mCallState = CallState.IDLE;
    public String channelName;
    public String rtcToken;
    /** When the token expires (seconds since the epoch). */
    public long expiration_at;
    public int rtcUid;
    public String chatRoomID;
    /** True while the call's audio goes to a Bluetooth headset. */
    public boolean routingHeadsetBle;

    /** Members in the call, by account (the RTC uid as text). */
    public final Map<String, SimpleUserInfo> userList = new ConcurrentHashMap<>();
    /** Remote members talking now, by account. */
    public final Map<String, SimpleUserInfo> remoteTalkUser = new ConcurrentHashMap<>();

    /**
     * What the call shows of a member.
     */
    public static class SimpleUserInfo {

        public String account;
        public String userId;
        public String nick;
        public String avatar;

        public SimpleUserInfo() {
        }

        public SimpleUserInfo(String avatar, String nick) {
            this.avatar = avatar;
            this.nick = nick;
        }

        public String getAccount() {
            return account;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        @Override
        public String toString() {
            return "SimpleUserInfo{account='" + account + "', nick='" + nick + "'}";
        }
    }
}
