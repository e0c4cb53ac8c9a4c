package com.melvivan.model;

/**
 * Keys the server hands out for map services (the Google static map key).
 */
public class ApiData {

    public String google_key;
}
