/*
 * Holds a user's account and profile data together with cumulative riding totals, as public fields
 * that also have getter and setter pairs. Identity rests on userId alone: equals and hashCode
 * ignore every other field, so a bean stays equal to an updated copy of the same user. Being
 * Serializable, it can be passed or stored whole.
 */
package com.melvivan.entities;

import java.io.Serializable;

public class UserBean implements Serializable{
    public String userId;
    public String account;
    public String pwd;
    /**
     * loginType and gender are primitive ints while their accessors take and return Integer; see
     * getGender, setGender and setLoginType for what that means for null.
     */
    public int loginType;
    public String headUrl;
    public String nickname;
    /**
     * A boxed Integer, so unlike the int fields it starts as null rather than 0.
     */
    public Integer sportLevel;
    public String birth;
    /**
     * Kept as strings, with no unit or format checked here.
     */
    public String height,weight;
    public int gender;

    public int points;
    public long duration;
    public float calories;
    public float topSpeed;
    public float distance;
    public String coverUrl;
    public int times;
    public String wishPlace;

    public String getAccount() {
        return account;
    }

    public String getBirth() {
        return birth;
    }

    public float getCalories() {
        return calories;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Boxes the int field, so the result is never null; an unset gender reads as 0.
     */
    public Integer getGender() {
        return gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getHeight() {
        return height;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoints() {
        return points;
    }

    public String getPwd() {
        return pwd;
    }

    public Integer getSportLevel() {
        return sportLevel;
    }

    public int getTimes() {
        return times;
    }

    public float getTopSpeed() {
        return topSpeed;
    }

    public String getUserId() {
        return userId;
    }

    public String getWeight() {
        return weight;
    }

    public String getWishPlace() {
        return wishPlace;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Same unboxing as setGender: a null argument throws NullPointerException.
     */
    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Unlike setGender, this stores the Integer as is, so null is kept.
     */
    public void setSportLevel(Integer sportLevel) {
        this.sportLevel = sportLevel;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTopSpeed(float topSpeed) {
        this.topSpeed = topSpeed;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWishPlace(String wishPlace) {
        this.wishPlace = wishPlace;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", loginType=" + loginType +
                ", headUrl='" + headUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sportLevel=" + sportLevel +
                ", birth='" + birth + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", gender=" + gender +
                ", points=" + points +
                ", duration=" + duration +
                ", calories=" + calories +
                ", topSpeed=" + topSpeed +
                ", distance=" + distance +
                ", coverUrl='" + coverUrl + '\'' +
                ", times=" + times +
                ", wishPlace='" + wishPlace + '\'' +
                '}';
    }

    /**
     * Two beans are equal when their userIds are equal strings or both null; for example, beans
     * with userId "42" but different nicknames compare equal, and a HashSet keeps only the first
     * one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain UserBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        UserBean userBean = (UserBean) o;

        return userId != null ? userId.equals(userBean.userId) : userBean.userId == null;
    }

    /**
     * Hashes only userId to match equals, with 0 for a null userId; changing userId while the bean
     * sits in a HashSet or is a HashMap key leaves it under the wrong hash.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
