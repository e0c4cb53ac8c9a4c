/*
 * Describes an event and the user's part in it: a team limit, a registration flag, the event
 * details, the contributed mileage and the user's sign-up details. Info and SignInfo are the
 * nested types held by the outer fields. TeamInfo is another nested value type, with a team name,
 * a code and a quota. Every setter only stores its value and does no checking. All four types are
 * Serializable.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;

public class MoonEventInfo implements Serializable {

    /**
     * Both int fields keep whatever number is set and are 0 if never set.
     */
    private int team_limit;
    private int is_registered;
    /**
     * Null until set, in which case toString prints info=null.
     */
    private Info info;
    /**
     * A double, so a fractional mileage such as 12.5 is kept exactly as set.
     */
    private double contribution_mileage;
    /**
     * Left out of toString, so its output never includes name, phone, email or zone.
     */
    private SignInfo my_sign_info;


    public double getContribution_mileage() {
        return contribution_mileage;
    }

    public Info getInfo() {
        return info;
    }

    public int getIs_registered() {
        return is_registered;
    }

    public SignInfo getMy_sign_info() {
        return my_sign_info;
    }

    public int getTeam_limit() {
        return team_limit;
    }

    public void setContribution_mileage(double contribution_mileage) {
        this.contribution_mileage = contribution_mileage;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setIs_registered(int is_registered) {
        this.is_registered = is_registered;
    }

    public void setMy_sign_info(SignInfo my_sign_info) {
        this.my_sign_info = my_sign_info;
    }

    public void setTeam_limit(int team_limit) {
        this.team_limit = team_limit;
    }

    /**
     * Lists four of the five fields; my_sign_info is the one omitted.
     */
    @Override
    public String toString() {
        return "MoonEventInfo{" +
                "team_limit=" + team_limit +
                ", is_registered=" + is_registered +
                ", info=" + info +
                ", contribution_mileage=" + contribution_mileage +
                '}';
    }

    /**
     * Has the same fields as ActInfo without intro_url, but the four dates and add_time are longs,
     * so callers compare them as numbers; this class does not fix their unit.
     */
    public static class Info implements Serializable {
        private String id;
        private String active_key;
        private String title;
        private long start_date;
        private long end_date;
        private long sign_up_start_date;
        private long sign_up_end_date;
        private long add_time;
        private String sign_url;

        public String getActive_key() {
            return active_key;
        }

        public long getAdd_time() {
            return add_time;
        }

        public long getEnd_date() {
            return end_date;
        }

        public String getId() {
            return id;
        }

        public long getSign_up_end_date() {
            return sign_up_end_date;
        }

        public long getSign_up_start_date() {
            return sign_up_start_date;
        }

        public String getSign_url() {
            return sign_url;
        }

        public long getStart_date() {
            return start_date;
        }

        public String getTitle() {
            return title;
        }

        public void setActive_key(String active_key) {
            this.active_key = active_key;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSign_up_end_date(long sign_up_end_date) {
            this.sign_up_end_date = sign_up_end_date;
        }

        public void setSign_up_start_date(long sign_up_start_date) {
            this.sign_up_start_date = sign_up_start_date;
        }

        public void setSign_url(String sign_url) {
            this.sign_url = sign_url;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // String fields are quoted and the long fields are printed bare.
            return "Info{" +
                    "id='" + id + '\'' +
                    ", active_key='" + active_key + '\'' +
                    ", title='" + title + '\'' +
                    ", start_date=" + start_date +
                    ", end_date=" + end_date +
                    ", sign_up_start_date=" + sign_up_start_date +
                    ", sign_up_end_date=" + sign_up_end_date +
                    ", add_time=" + add_time +
                    ", sign_url='" + sign_url + '\'' +
                    '}';
        }
    }

    /**
     * Holds contact details with only getters and setters; without a toString, printing it gives
     * the default class-name-and-hash form.
     */
    public static class SignInfo implements Serializable{

        private String name;
        private String phone;
        private String email;
        private String zone;

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getZone() {
            return zone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }

    public static class TeamInfo implements Serializable{

        private String team_name;
        private String my_code;
        /**
         * An int that is 0 if never set.
         */
        private int quota;

        public String getMy_code() {
            return my_code;
        }

        public int getQuota() {
            return quota;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setMy_code(String my_code) {
            this.my_code = my_code;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        @Override
        public String toString() {
            // Quotes the two strings and prints the quota bare.
            return "TeamInfo{" +
                    "team_name='" + team_name + '\'' +
                    ", my_code='" + my_code + '\'' +
                    ", quota=" + quota +
                    '}';
        }
    }
}
