// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.Map;

public class CustomNotification implements Serializable {
    private String content;
    private Map<String, Object> pushPayload;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }
}
