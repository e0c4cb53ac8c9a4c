package com.melvivan.model;

/**
 * One emergency contact as it is sent to the server.
 */
public class EmergencyPhoneReq {

    public String name;
    public String phone;
    public String zone;
    public String email;

    public EmergencyPhoneReq(String name, String phone, String zone, String email) {
        this.name = name;
        this.phone = phone;
        this.zone = zone;
        this.email = email;
    }
}
