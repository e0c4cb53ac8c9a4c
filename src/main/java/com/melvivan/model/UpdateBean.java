package com.melvivan.model;

/**
 * The server's answer to the app version check: the newest version ("1.2.3"), where to get it,
 * what is new (renew) and whether the update is forced (isforce 1).
 */
public class UpdateBean {

    private String version;
    private String url;
    private String renew;
    private int isforce;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getRenew() {
        return renew;
    }

    public int getIsforce() {
        return isforce;
    }
}
