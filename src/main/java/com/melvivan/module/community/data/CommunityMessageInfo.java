package com.melvivan.module.community.data;

/**
 * A community notice: someone followed the user, or commented on, liked or collected a post.
 */
public class CommunityMessageInfo {
    public MessageType type;
    public String fromUserID;
    public String targetUserID;
    public String postID;

    public enum MessageType {
        FOLLOW, COMMENT, LIKE, COLLECTION
    }
}
