package com.melvivan.model;

/**
 * The user's role on the server: whether the user manages the community.
 */
public class UserRoleBean {

    public boolean is_manage;
}
