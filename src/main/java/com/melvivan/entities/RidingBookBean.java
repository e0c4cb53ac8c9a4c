/*
 * Holds one recorded ride as plain mutable data. The outer bean carries the ride's descriptive
 * text and summary figures, plus a list of GpxRidingData samples, each pointing to one MyLatLng
 * position. Nothing is computed here: callers fill the fields through setters or by direct public
 * access, and read them back the same way. All three classes implement Serializable, so a whole
 * ride and its point list can be written out together as long as the list implementation is
 * serializable too.
 */
package com.melvivan.entities;

import java.io.Serializable;
import java.util.List;

public class RidingBookBean implements Serializable {

    private String name;//book name
    /**
     * desc starts with a fixed default text and keeps it unless setDesc replaces it; setDesc
     * stores whatever it is given, null included.
     */
    private String desc ="created using Acme Tracker";
    private String author;
    private String url;
    private String urlname;
    private String time;
    private String keyword;
    private String distance;
    private String trackName;
    /**
     * Stays null until setRidingdatas is called; getRidingdatas hands back this same list
     * reference, so edits made through it change the bean.
     */
    private List<GpxRidingData> ridingdatas;
    /**
     * The fields from here on are public and have no accessors, so they are read and written
     * directly, while the private ones above go only through getters and setters.
     */
    public String thumbURL;
    public String startWorkoutTime;//开始锻炼时间
    /**
     * src and type start with fixed texts and times starts at 1, so a new bean does not have null
     * or zero in these three before anything is set.
     */
    public String src = "Phone";
    public String type = "ride";
    public int id;
    public String version;
    public int times = 1;//次数
    public String device;
    public int posType;
    public int mapType;
    public long timeConsuming;
    public long timePause;
    public float avgSpeed;
    public float  maxSpeed;

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistance() {
        return distance;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public List<GpxRidingData> getRidingdatas() {
        return ridingdatas;
    }

    public String getTime() {
        return time;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlname() {
        return urlname;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRidingdatas(List<GpxRidingData> ridingdatas) {
        this.ridingdatas = ridingdatas;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    /**
     * Includes every field except version and device, and expands the whole ridingdatas list
     * through GpxRidingData.toString and MyLatLng.toString, so the text grows with the number of
     * samples.
     */
    @Override
    public String toString() {
        return "RidingBookBean{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", author='" + author + '\'' +
                ", url='" + url + '\'' +
                ", urlname='" + urlname + '\'' +
                ", time='" + time + '\'' +
                ", keyword='" + keyword + '\'' +
                ", distance='" + distance + '\'' +
                ", trackName='" + trackName + '\'' +
                ", thumbURL='" + thumbURL + '\'' +
                ", startWorkoutTime='" + startWorkoutTime + '\'' +
                ", src='" + src + '\'' +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", times=" + times +
                ", posType=" + posType +
                ", mapType=" + mapType +
                ", timeConsuming=" + timeConsuming +
                ", timePause=" + timePause +
                ", avgSpeed=" + avgSpeed +
                ", maxSpeed=" + maxSpeed +
                ", ridingdatas=" + ridingdatas +
                '}';
    }



    /**
     * Keeps latitude and longitude as strings with no parsing or range check; the no-argument
     * constructor leaves both null for the setters to fill.
     */
    public  static  class MyLatLng implements Serializable{
        private  String lat;
        private  String lng;
        public MyLatLng(){

        }
        public MyLatLng(String lat,String lng){
            this.lat = lat;
            this.lng = lng;
        }
        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        @Override
        public String toString() {
            return "MyLatLng{" +
                    "lat='" + lat + '\'' +
                    ", lng='" + lng + '\'' +
                    '}';
        }
    }

    /**
     * One sample along the ride: position, elevation and time are private strings behind
     * accessors, while the numeric readings are public fields that read as 0 until set.
     */
    public static  class GpxRidingData implements Serializable{
        /**
         * A single MyLatLng, not a list.
         */
        private MyLatLng points;
        private String ele;//高程
        private String time;
        public int hr;//心率
        public int cad;//步频
        public float speed;//时速
        public double distance;//距离
        public int hrv;//心跳变异性
        public float respiratoryRate;//呼吸率

        public String getEle() {
            return ele;
        }

        public MyLatLng getPoints() {
            return points;
        }

        public String getTime() {
            return time;
        }

        public void setEle(String ele) {
            this.ele = ele;
        }

        public void setPoints(MyLatLng points) {
            this.points = points;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * The nested position prints through MyLatLng.toString, and an unset one prints as null.
         */
        @Override
        public String toString() {
            return "GpxRidingData{" +
                    "points=" + points +
                    ", ele='" + ele + '\'' +
                    ", time='" + time + '\'' +
                    ", hr=" + hr +
                    ", cad=" + cad +
                    ", speed=" + speed +
                    ", distance=" + distance +
                    ", hrv=" + hrv +
                    ", respiratoryRate=" + respiratoryRate +
                    '}';
        }
    }
}
