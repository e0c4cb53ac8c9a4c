package com.melvivan.module.community.http.user.model;

/**
 * What a message in the user's community inbox tells of: a like or a comment on one of the
 * user's posts, a new follower, or a post hidden by the moderators.
 */
public enum UserPostMessageType {
    LIKE("like"),
    COMMENT("comment"),
    FOLLOW("follow"),
    DISABLE("disable");

    private final String rawValue;

    UserPostMessageType(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends for this type. */
    public String getRawValue() {
        return rawValue;
    }
}
