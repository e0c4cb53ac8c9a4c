/*
 * Holds the result of a registration lookup: an int registration flag and a user id, each with a
 * getter and setter, plus a toString that lists both fields.
 */
package com.melvivan.api.retrofit.model;

/**
 * description: 注册注销查询
 */

public class AccountRegisterState {
    /**
     * An int rather than a boolean, so callers compare it as a number.
     */
    private int is_registered;
    private String user_id;

    public int getIs_registered() {
        return is_registered;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setIs_registered(int is_registered) {
        this.is_registered = is_registered;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "AccountRegisterState{" +
                "is_registered=" + is_registered +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
