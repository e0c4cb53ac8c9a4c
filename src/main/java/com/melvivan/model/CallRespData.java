package com.melvivan.model;

/**
 * The server's answer when a team voice room is created or joined: the RTC channel and token,
 * the token's expiry, the local user's RTC uid and the chat room that goes with the call.
 */
public class CallRespData {

    public String channel_name;
    public String rtc_token;
    /** When the token expires (seconds since the epoch). */
    public long expiration_at;
    public int uid;
    public String yx_chat_room_id;

    @Override
    public String toString() {
        return "CallRespData{channel_name='" + channel_name + "', expiration_at=" + expiration_at
                + ", uid=" + uid + ", yx_chat_room_id='" + yx_chat_room_id + "'}";
    }
}
