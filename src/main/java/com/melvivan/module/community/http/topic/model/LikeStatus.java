package com.melvivan.module.community.http.topic.model;

/**
 * Whether the current user likes a post (server value is_like: 1 liked, 0 not).
 */
public enum LikeStatus {
    LIKE(1),
    NOT_LIKE(0);

    private final int rawValue;

    LikeStatus(int rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public int getRawValue() {
        return rawValue;
    }
}
