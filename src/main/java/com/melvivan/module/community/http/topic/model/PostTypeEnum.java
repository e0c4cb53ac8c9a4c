package com.melvivan.module.community.http.topic.model;

/**
 * The kind of a post: photos, a video, text only, or the feed's own rows (the ad banner and the recommended
 * users), which the server never sends as posts.
 */
public enum PostTypeEnum {
    PIC("pic"),
    VIDEO("video"),
    TEXT("text"),
    BANNER("banner"),
    RECOMMEND("recommend");

    private final String rawValue;

    PostTypeEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this type. */
    public String getRawValue() {
        return rawValue;
    }

    /** The type whose raw value is given, or null for an unknown value. */
    public static PostTypeEnum getType(String rawValue) {
        for (PostTypeEnum type : values()) {
            if (type.rawValue.equals(rawValue)) {
                return type;
            }
        }
        return null;
    }
}
