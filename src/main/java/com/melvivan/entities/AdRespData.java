package com.melvivan.entities;

/**
 * The server's answer to the splash ad request: code 0 and the ad (its picture and the link it
 * opens), or another code when there is no ad.
 */
public class AdRespData {

    private int code;
    private AdData data;

    public int getCode() {
        return code;
    }

    public AdData getData() {
        return data;
    }

    public static class AdData {
        private String photourl;
        private String link;

        public String getPhotourl() {
            return photourl;
        }

        public String getLink() {
            return link;
        }
    }
}
