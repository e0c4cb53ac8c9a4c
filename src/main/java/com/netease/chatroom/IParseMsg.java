package com.netease.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * Handles the chat-room messages that are not notifications: members' text (talk signals) and
 * location messages.
 */
interface IParseMsg {
    void parseTextMsg(ChatRoomMessage chatRoomMessage);

    void parseLocationMsg(ChatRoomMessage chatRoomMessage);
}
