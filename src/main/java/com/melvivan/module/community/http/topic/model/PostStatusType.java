package com.melvivan.module.community.http.topic.model;

/**
 * A post's review state on the server.
 */
public enum PostStatusType {
    PENDING(0),
    PUBLISHED(1),
    REJECTED(2);

    private final int rawValue;

    PostStatusType(int rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public int getRawValue() {
        return rawValue;
    }
}
