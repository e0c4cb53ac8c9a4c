package com.melvivan.entities;

/**
 * A badge push message: GRANT tells that the badge badgeId (titled badgeTitle, picture at url)
 * was awarded.
 */
public class MedalMsg {

    public MedalType mType;
    public String badgeId;
    public String badgeTitle;
    public String url;

    public enum MedalType {
        GRANT
    }
}
