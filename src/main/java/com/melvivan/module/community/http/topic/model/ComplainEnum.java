package com.melvivan.module.community.http.topic.model;

/**
 * Why a post is reported; the value is sent as the report's type.
 */
public enum ComplainEnum {
    ADV("1"),
    PGY("2"),
    ILLEGAL("3"),
    MALICIOUS("4"),
    PLAGIARISM("5");

    private final String rawValue;

    ComplainEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The value the server sends and receives for this constant. */
    public String getRawValue() {
        return rawValue;
    }
}
