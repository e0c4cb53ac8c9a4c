/*
 * Describes a chat room server entry: a host, a display name in English and Chinese, and a
 * selected flag. Identity depends on the host alone, so equals and hashCode ignore the name and
 * the selection.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;

/**
 * description: 聊天室基本数据
 */

public class ChatRoomServerData implements Serializable {

    private String host;
    /**
     * Not part of equals or hashCode, so changing it does not affect how a set or map finds the
     * entry.
     */
    private boolean selected;//用户选中,
    private ServerName name;

    /**
     * Holds the English and Chinese names; toString prints both.
     */
    public static final class ServerName {

        @Override
        public String toString() {
            return "ServerName{" +
                    "en='" + en + '\'' +
                    ", cn='" + cn + '\'' +
                    '}';
        }

        private String en;//英文名称
        private String cn;//中文名称

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setEn(String en) {
            this.en = en;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(ServerName name) {
        this.name = name;
    }

    public ServerName getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        ChatRoomServerData that = (ChatRoomServerData) o;

        // Two entries with a null host are equal and hash to 0. Two entries with host "a" and
        // different selected flags are also equal, so a HashSet keeps only the first.
        return host != null ? host.equals(that.host) : that.host == null;
    }

    @Override
    public int hashCode() {
        return host != null ? host.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ChatRoomServer{" +
                "host='" + host + '\'' +
                ", selected=" + selected +
                ", name=" + name +
                '}';
    }
}
