package com.melvivan.model;

/**
 * One way the user can log in to the account: its login type (2 phone, 3 e-mail, others are
 * third-party logins), the account name and, for a phone, its country code.
 */
public class LoginTypeBean {

    public int type;
    public String nick;
    public String zone;
}
