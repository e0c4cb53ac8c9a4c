/*
 * Describes one activity: its id, key, title, run and sign-up dates, add time and two URLs, all
 * held as strings. The fields are public and also have getters and setters, and both paths read
 * and write the same values. copy builds an independent instance field by field, and toString
 * lists every field in quotes.
 */
package com.melvivan.api.retrofit.model;

/**
 * description: 活动info
 */

public class ActInfo {

    /**
     * Dates here are plain strings, not the long values used by MoonEventInfo.Info, and nothing in
     * this class parses them.
     */
    public String id;
    public String active_key;
    public String title;
    public String start_date;
    public String end_date;
    public String sign_up_start_date;
    public String sign_up_end_date;
    public String add_time;
    public String sign_url;
    public String intro_url;


    public String getActive_key() {
        return active_key;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getId() {
        return id;
    }

    public String getIntro_url() {
        return intro_url;
    }

    public String getSign_up_end_date() {
        return sign_up_end_date;
    }

    public String getSign_up_start_date() {
        return sign_up_start_date;
    }

    public String getSign_url() {
        return sign_url;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getTitle() {
        return title;
    }

    public void setActive_key(String active_key) {
        this.active_key = active_key;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro_url(String intro_url) {
        this.intro_url = intro_url;
    }

    public void setSign_up_end_date(String sign_up_end_date) {
        this.sign_up_end_date = sign_up_end_date;
    }

    public void setSign_up_start_date(String sign_up_start_date) {
        this.sign_up_start_date = sign_up_start_date;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null field prints inside the quotes, for example title='null'.
        return "ActInfo{" +
                "id='" + id + '\'' +
                ", active_key='" + active_key + '\'' +
                ", title='" + title + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", sign_up_start_date='" + sign_up_start_date + '\'' +
                ", sign_up_end_date='" + sign_up_end_date + '\'' +
                ", add_time='" + add_time + '\'' +
                ", sign_url='" + sign_url + '\'' +
                ", intro_url='" + intro_url + '\'' +
                '}';
    }

    /**
     * Copies all ten fields. Strings are immutable, so changing a field on the copy never changes
     * the original. A field added to the class must also be added here, or copies will leave it
     * null.
     */
    public ActInfo copy() {
        ActInfo copy = new ActInfo();
        copy.id = id;
        copy.active_key = active_key;
        copy.title = title;
        copy.start_date = start_date;
        copy.end_date = end_date;
        copy.sign_up_start_date = sign_up_start_date;
        copy.sign_up_end_date = sign_up_end_date;
        copy.add_time = add_time;
        copy.sign_url = sign_url;
        copy.intro_url = intro_url;
        return copy;
    }
}
