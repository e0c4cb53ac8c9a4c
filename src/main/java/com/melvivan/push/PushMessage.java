/*
 * Mutable holder for one push event. PushBackend fills in a different subset of fields for each
 * action value. action stays 0 and openType stays -1 until PushBackend sets them. toString prints
 * every field, with extraMapStr last.
 */
package com.melvivan.push;

import androidx.annotation.NonNull;

import java.util.Map;

public class PushMessage {
    public int action = 0;
    public String title;
    public String summary;
    /**
     * PushBackend fills in extraMapStr, not extraMap.
     */
    public Map<String, String> extraMap;
    public String extraMapStr;
    /**
     * -1 is the default until a callback that carries openType sets it.
     */
    public int openType = -1;
    public String openActivity;
    public String openUrl;
    public String appId;
    public String content;
    public String messageId;
    public String traceInfo;

    @NonNull
    @Override
    public String toString() {
        return "PushMessage{" +
                "action=" + action +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", extraMap=" + extraMap +
                ", openType=" + openType +
                ", openActivity='" + openActivity + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", content='" + content + '\'' +
                ", messageId='" + messageId + '\'' +
                ", traceInfo='" + traceInfo + '\'' +
                ", extraMapStr='" + extraMapStr + '\'' +
                '}';
    }
}
