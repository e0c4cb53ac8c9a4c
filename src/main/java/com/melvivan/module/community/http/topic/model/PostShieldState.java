package com.melvivan.module.community.http.topic.model;

/**
 * Whether the current user has hidden (blocked) a post's author (is_deny: 1 hidden, 0 shown).
 */
public enum PostShieldState {
    SHIELD(1),
    NOT_SHIELD(0);

    private final int rawValue;

    PostShieldState(int rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public int getRawValue() {
        return rawValue;
    }
}
