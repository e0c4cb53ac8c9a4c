/*
 * Gson model for an authentication reply. The access_token field is parsed into a Token and
 * athlete into an Athlete, and both are read through getters.
 */
package com.melvivan.api.strava.authenticaton.model;

import com.google.gson.annotations.SerializedName;
import com.melvivan.api.strava.athlete.model.Athlete;

public class LoginResult {

    /**
     * Token for API authentication.
     */
    @SerializedName("access_token") private Token token;

    /**
     * {@link Athlete} user information.
     */
    @SerializedName("athlete") private Athlete athlete;

    public Athlete getAthlete() {
        return athlete;
    }

    public Token getToken() {
        return token;
    }
}
