package com.melvivan.model;

/**
 * One login bound to the account: type (2 phone, 3 email, or a third-party type), the account
 * name or nickname it shows, and the phone's area code.
 */
public class LoginTypeBean {
    public int type;
    public String nick;
    public String zone;
}
