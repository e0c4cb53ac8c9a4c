/*
 * Holds one weather snapshot: pm and condition text, an integer temperature and condition code, a
 * timestamp, coordinates as doubles, and sunrise and sunset as strings. It is Serializable and has
 * no logic beyond toString.
 */
package com.melvivan.entities;

import java.io.Serializable;

public class WeatherBean implements Serializable{
    public String pm;
    public int temp;
    public String weather;
    public int now_code;
    public long timestamp;
    public double lat;
    public double lon;
    public String sunrise;
    public String sunset;

    @Override
    public String toString() {
        return "WeatherBean{" +
                "pm='" + pm + '\'' +
                ", temp=" + temp +
                ", weather='" + weather + '\'' +
                ", now_code=" + now_code +
                ", timestamp=" + timestamp +
                ", lat=" + lat +
                ", lon=" + lon +
                ", sunrise='" + sunrise + '\'' +
                ", sunset='" + sunset + '\'' +
                '}';
    }
}
