package com.melvivan.module.community.data;

/**
 * The kinds of custom message the server pushes (as a push's extra map or an IM custom
 * notification). Its "type" field holds the number, as a number or as its decimal string.
 */
public enum CustomMsgType {
    COMMUNITY_MESSAGE(1),
    GENERAL_PURPOSE_MESSAGE(2),
    RIDING_MOON_MESSAGE(3),
    BADGE_MESSAGE(4),
    SYSTEM_NOTICE_MESSAGE(5);

    private final int rawIntVal;

    CustomMsgType(int rawIntVal) {
        this.rawIntVal = rawIntVal;
    }

    public int getRawIntVal() {
        return rawIntVal;
    }

    public String getRawVal() {
        return String.valueOf(rawIntVal);
    }
}
