package com.melvivan.module.community.data;

/**
 * The kinds of custom push and IM messages the app handles, each with the number an IM
 * attachment carries (getRawIntVal) and the text a push payload's "type" carries (getRawVal).
 */
public enum CustomMsgType {
    COMMUNITY_MESSAGE(1, "community"),
    GENERAL_PURPOSE_MESSAGE(2, "general"),
    BADGE_MESSAGE(3, "badge"),
    RIDING_MOON_MESSAGE(4, "riding_moon"),
    SYSTEM_NOTICE_MESSAGE(5, "system_notice");

    private final int rawIntVal;
    private final String rawVal;

    CustomMsgType(int rawIntVal, String rawVal) {
        this.rawIntVal = rawIntVal;
        this.rawVal = rawVal;
    }

    public int getRawIntVal() {
        return rawIntVal;
    }

    public String getRawVal() {
        return rawVal;
    }
}
