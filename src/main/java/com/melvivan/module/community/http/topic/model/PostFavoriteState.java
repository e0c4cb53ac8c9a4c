package com.melvivan.module.community.http.topic.model;

/**
 * Whether the current user keeps a post among the favourites (is_collection: 1 kept, 0 not).
 */
public enum PostFavoriteState {
    FAVORITE(1),
    NOT_FAVORITE(0);

    private final int rawValue;

    PostFavoriteState(int rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public int getRawValue() {
        return rawValue;
    }
}
