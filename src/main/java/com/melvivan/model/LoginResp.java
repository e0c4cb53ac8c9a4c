/*
 * Holds a login reply as mapped from JSON by Gson: a numeric code, an elapsed time string and a
 * nested Data object with the user's profile, riding totals and tokens. Both classes are plain
 * holders whose accessors only return or assign a field, so every value is whatever the reply
 * carried, or the Java default when a key was absent. Under Gson's default naming the field names
 * are the JSON keys, which is why they keep their underscores; needUpdateStravaAuth is the one
 * field bound to a different key, through its annotation. Data is a non-static inner class, so
 * code that builds one itself needs an enclosing LoginResp, as in resp.new Data().
 */
package com.melvivan.model;

import com.google.gson.annotations.SerializedName;

public class LoginResp {

    /**
     * Starts at -1. Gson builds this class through its implicit no-argument constructor, so the
     * initializer runs and -1 remains when the reply has no code key, keeping a missing code apart
     * from a sent 0.
     */
    private int code = -1;
    /**
     * Null until a reply with a data object is read or setData is called, so check it before
     * reading any user field.
     */
    private Data data;
    /**
     * Kept as a String, so a value with a unit suffix, such as the 0.03222s in the RecordList
     * sample, is stored without parsing.
     */
    private String elapsed_time;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    @Override
    public String toString() {
        // The printed label is LoginBean rather than the class name, so logs show that prefix;
        // data is printed through Data.toString, or as null.
        return "LoginBean{" +
                "code=" + code +
                ", data=" + data +
                ", elapsed_time='" + elapsed_time + '\'' +
                '}';
    }


    /**
     * Fields are package-private and declared without initializers, so numbers start at 0 and
     * Strings at null until set.
     */
    public  class Data{
        /**
         * A long, so ids past the int range are kept whole.
         */
        long user_id;
        String user_email;
        String user_mobile;
        String user_password;
        String description;
        String deviceToken;//自定义Push标签  android_tag_设备号
        int exercise_levels;
        /**
         * By the notes on these two lines, first_name holds the family name and last_name the
         * given name, so do not join them assuming the opposite order.
         */
        String first_name;//姓
        String last_name;//名
        String nick;
        int gender;
        String avatar; //头像
        /**
         * Held as text; nothing in this class parses or checks the date.
         */
        String birth;
        int height;
        int weight;
        String token;
        long datetime;
        String cover;     //封面
        String wishplace;
        /**
         * Text, unlike the numeric totals around it, so any arithmetic on points needs parsing
         * first.
         */
        String points;
        /**
         * duration is a long and times an int, so both are whole numbers, while calories,
         * topspeed, distance and balance are floats that can carry fractions.
         */
        long duration;
        float calories;
        float topspeed;
        float distance;
        int times;
        String imtoken;
        float balance;
        /**
         * Stored as an int rather than a boolean; this class gives no meaning to its values.
         */
        int ibeacon_open;
        String account; //登陆的账号
        int loginType;//登录方式
        int sync_strava;//是否已经允许同步strava过记录
        String strava_token; //同步strava token

        String accid;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and numbers printed bare, so an absent avatar
            // appears as avatar='null' while an absent height appears as height=0.
            return "Data{" +
                    "user_id=" + user_id +
                    ", user_email='" + user_email + '\'' +
                    ", user_mobile='" + user_mobile + '\'' +
                    ", user_password='" + user_password + '\'' +
                    ", description='" + description + '\'' +
                    ", deviceToken='" + deviceToken + '\'' +
                    ", exercise_levels=" + exercise_levels +
                    ", first_name='" + first_name + '\'' +
                    ", last_name='" + last_name + '\'' +
                    ", nick='" + nick + '\'' +
                    ", gender=" + gender +
                    ", avatar='" + avatar + '\'' +
                    ", birth='" + birth + '\'' +
                    ", height=" + height +
                    ", weight=" + weight +
                    ", token='" + token + '\'' +
                    ", datetime=" + datetime +
                    ", cover='" + cover + '\'' +
                    ", wishplace='" + wishplace + '\'' +
                    ", points='" + points + '\'' +
                    ", duration=" + duration +
                    ", calories=" + calories +
                    ", topspeed=" + topspeed +
                    ", distance=" + distance +
                    ", times=" + times +
                    ", imtoken='" + imtoken + '\'' +
                    ", balance=" + balance +
                    ", ibeacon_open=" + ibeacon_open +
                    ", account='" + account + '\'' +
                    ", loginType=" + loginType +
                    ", sync_strava=" + sync_strava +
                    ", strava_token='" + strava_token + '\'' +
                    ", accid='" + accid + '\'' +
                    '}';
        }

        /**
         * loginType is a plain int; no allowed values are defined here.
         */
        public String getAccount() {
            return account;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setAccount(String account) {
            this.account = account;
        }



        /**
         * The getters and setters from here on only return or assign a field, with no validation
         * or conversion.
         */
        public long getUser_id()
        {
            return user_id;
        }

        public String getUser_email()
        {
            return user_email;
        }

        public String getUser_mobile()
        {
            return user_mobile;
        }

        public String getUser_password()
        {
            return user_password;
        }

        public String getDescription()
        {
            return description;
        }

        public String getDeviceToken()
        {
            return deviceToken;
        }

        public int getExercise_levels()
        {
            return exercise_levels;
        }

        public String getFirst_name()
        {
            return first_name;
        }

        public String getLast_name()
        {
            return last_name;
        }

        public String getNick()
        {
            return nick;
        }

        public int getGender()
        {
            return gender;
        }

        public String getAvatar()
        {
            return avatar;
        }

        public String getBirth()
        {
            return birth;
        }

        public int getHeight()
        {
            return height;
        }

        public int getWeight()
        {
            return weight;
        }

        public String getToken()
        {
            return token;
        }

        public long getDatetime()
        {
            return datetime;
        }

        public String getCover()
        {
            return cover;
        }

        public String getWishplace()
        {
            return wishplace;
        }

        public String getPoints()
        {
            return points;
        }

        public long getDuration()
        {
            return duration;
        }

        public float getCalories()
        {
            return calories;
        }

        public float getTopspeed()
        {
            return topspeed;
        }

        public float getDistance()
        {
            return distance;
        }

        public int getTimes()
        {
            return times;
        }

        public String getImtoken()
        {
            return imtoken;
        }

        public float getBalance()
        {
            return balance;
        }

        public int getIbeacon_open()
        {
            return ibeacon_open;
        }

        /**
         * Setters accept any value, including null and negatives; setHeight(-1), for example,
         * stores -1 unchanged.
         */
        public void setUser_id(long user_id)
        {
            this.user_id = user_id;
        }

        public void setUser_email(String user_email)
        {
            this.user_email = user_email;
        }

        public void setUser_mobile(String user_mobile)
        {
            this.user_mobile = user_mobile;
        }

        public void setUser_password(String user_password)
        {
            this.user_password = user_password;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setDeviceToken(String deviceToken)
        {
            this.deviceToken = deviceToken;
        }

        public void setExercise_levels(int exercise_levels)
        {
            this.exercise_levels = exercise_levels;
        }

        public void setFirst_name(String first_name)
        {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name)
        {
            this.last_name = last_name;
        }

        public void setNick(String nick)
        {
            this.nick = nick;
        }

        public void setGender(int gender)
        {
            this.gender = gender;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }

        public void setBirth(String birth)
        {
            this.birth = birth;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setWeight(int weight)
        {
            this.weight = weight;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public void setDatetime(long datetime)
        {
            this.datetime = datetime;
        }

        public void setCover(String cover)
        {
            this.cover = cover;
        }

        public void setWishplace(String wishplace)
        {
            this.wishplace = wishplace;
        }

        public void setPoints(String points)
        {
            this.points = points;
        }

        public void setDuration(long duration)
        {
            this.duration = duration;
        }

        public void setCalories(float calories)
        {
            this.calories = calories;
        }

        public void setTopspeed(float topspeed)
        {
            this.topspeed = topspeed;
        }

        public void setDistance(float distance)
        {
            this.distance = distance;
        }

        public void setTimes(int times)
        {
            this.times = times;
        }

        public void setImtoken(String imtoken)
        {
            this.imtoken = imtoken;
        }

        public void setBalance(float balance)
        {
            this.balance = balance;
        }

        public void setIbeacon_open(int ibeacon_open)
        {
            this.ibeacon_open = ibeacon_open;
        }



        /**
         * sync_strava is an int, so callers compare it as a number rather than as a boolean.
         */
        public int getSync_strava() {
            return sync_strava;
        }

        public void setSync_strava(int sync_strava) {
            this.sync_strava = sync_strava;
        }

        public String getStrava_token() {
            return strava_token;
        }

        public void setStrava_token(String strava_token) {
            this.strava_token = strava_token;
        }

        /**
         * Gson reads and writes this field under need_update_strava_auth instead of its camel-case
         * name; changing the annotation string changes that key.
         */
        @SerializedName("need_update_strava_auth")
        int needUpdateStravaAuth;

        /**
         * Returns 0, the int default, when the key was absent from the reply.
         */
        public int getNeedUpdateStravaAuth() {
            return needUpdateStravaAuth;
        }

        public void setNeedUpdateStravaAuth(int needUpdateStravaAuth) {
            this.needUpdateStravaAuth = needUpdateStravaAuth;
        }
    }
}
