// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        return new ChatRoomMessage(roomId, MsgTypeEnum.undef, null, null, time);
    }

    public static ChatRoomMessage createChatRoomLocationMessage(String roomId, double latitude, double longitude, String address) {
        return new ChatRoomMessage(roomId, MsgTypeEnum.location, address,
                new LocationAttachment(latitude, longitude, address), System.currentTimeMillis());
    }
}
