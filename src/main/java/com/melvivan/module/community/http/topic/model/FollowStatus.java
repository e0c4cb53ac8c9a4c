package com.melvivan.module.community.http.topic.model;

/**
 * Whether the current user follows a post's author (server value is_follow: 1 following, 0 not).
 */
public enum FollowStatus {
    FOLLOW(1),
    NOT_FOLLOW(0);

    private final int rawValue;

    FollowStatus(int rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public int getRawValue() {
        return rawValue;
    }
}
