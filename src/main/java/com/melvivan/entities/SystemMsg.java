/*
 * Pairs a url, the text to show and an extension string with a message type. The enum has one
 * constant, GRANT_LABEL, whose raw value is grantLabel.
 */
package com.melvivan.entities;

/**
 * 系统消息的实体
 */
public class SystemMsg {
    public String url; //跳的链接
    public String showMsg;//显示的内容
    public String extend;//扩展字段
    public SystemMsgType systemMsgType;

    public enum SystemMsgType{
        GRANT_LABEL("grantLabel");
        String rawValue;
        SystemMsgType(String value){
            rawValue = value;
        }

        public String getRawValue() {
            return rawValue;
        }

        /**
         * Returning rawValue makes the outer toString print grantLabel rather than GRANT_LABEL.
         */
        @Override
        public String toString() {
            return rawValue;
        }
    }

    @Override
    public String toString() {
        return "SystemMsg{" +
                "url='" + url + '\'' +
                ", showMsg='" + showMsg + '\'' +
                ", extend='" + extend + '\'' +
                ", systemMsgType='" + systemMsgType + '\'' +
                '}';
    }
}
