/*
 * Serializable profile of one user held in public fields. It has a three-argument constructor for
 * id, avatar and nickname and a no-argument one that leaves every field at its default.
 */
package com.melvivan.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public long userId;
    public String avatar;
    public String nickName;
    public int gender;
    public String birthday;
    public int height;
    public int weight;

    public double totalDis;

    public long totalTime;

    public int times;

    public String ridingLevel;

    public int exercise_levels;

    public String cover;
    public int points;
    /** Account name (phone or e-mail); empty for third-party logins not yet bound. */
    public String account;
    public int loginType;


    /**
     * Sets only these three; every other field stays 0 or null.
     */
    public UserInfo( long userId, String avatar, String nickName) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickName = nickName;
    }

    public UserInfo() {
    }

    /**
     * Leaves out account and loginType.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", exercise_levels=" + exercise_levels +
                ", avatar=\'" + avatar + '\'' +
                ", cover='" + cover + '\'' +
                ", points=" + points +
                ", nickName=\'" + nickName + '\'' +
                ", gender=" + gender +
                ", birthday=\'" + birthday + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", totalDis=" + totalDis +
                ", totalTime=" + totalTime +
                ", times=" + times +
                ", ridingLevel=" + ridingLevel +
                '}';
    }

    // copies only the id, avatar and nickname
    @Override
    public UserInfo clone() {
        // Built through the three-argument constructor instead of super.clone(), so the class need
        // not implement Cloneable and no CloneNotSupportedException can arise. In the copy, every
        // number is 0 and every other string is null.
        return new UserInfo(this.userId, this.avatar, this.nickName);
    }
}
