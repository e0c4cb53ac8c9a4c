package com.melvivan.entities;

/**
 * A general-purpose push message: JUMP opens url as a web page, APP_PAGE opens the app page whose
 * raw value is url.
 */
public class CommMsg {

    public CommMsgType type;
    public String url;

    public enum CommMsgType {
        JUMP,
        APP_PAGE
    }

    /**
     * App pages a push can open, by the raw value the push carries.
     */
    public enum PageType {
        COMMUNITY_USER_MSG_CENTER("community_user_msg_center");

        private final String rawValue;

        PageType(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }
}
