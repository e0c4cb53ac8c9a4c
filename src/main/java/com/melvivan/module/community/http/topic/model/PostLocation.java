package com.melvivan.module.community.http.topic.model;

import java.io.Serializable;

/**
 * The place a post was published from, in one language.
 */
public class PostLocation implements Serializable {
    private String country;
    private String province;
    private String city;
    private String formatted_address;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }
}
