package com.melvivan.api.strava.athlete.model;

/**
 * The Strava user of a login (the "athlete" object of the token answer). Gson fills the fields;
 * one stays null (0 for the id) when its key is absent.
 */
public class Athlete {
    private long id;
    private String firstname;
    private String lastname;

    public long getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
