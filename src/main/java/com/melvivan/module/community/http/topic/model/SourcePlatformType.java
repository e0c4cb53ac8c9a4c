package com.melvivan.module.community.http.topic.model;

/**
 * The app a post was published from.
 */
public enum SourcePlatformType {
    ELNETRO_RIDING("elnetro_riding");

    private final String rawValue;

    SourcePlatformType(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public String getRawValue() {
        return rawValue;
    }
}
