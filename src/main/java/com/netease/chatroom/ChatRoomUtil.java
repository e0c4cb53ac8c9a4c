/*
 * Declares an empty final class with no members or behaviour.
 */
package com.netease.chatroom;

public final class ChatRoomUtil {
}
