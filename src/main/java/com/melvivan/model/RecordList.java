/*
 * Models a list reply for ride records: a code, an elapsed time and a list of RecordItem entries,
 * matching the JSON sample in the comment above the fields. RecordItem keeps most values as
 * Strings, as the sample quotes them, such as distance "0.00" and isvalid "1", while time_active
 * is an int, matching the unquoted 726. code starts at -1, so an unset code differs from the
 * sample's 0. Both classes hold data only, so a caller must handle a null list and parse any
 * String it needs as a number.
 */
package com.melvivan.model;

import java.util.List;

public class RecordList {

    /**
     * code : 0
     * data : [{"activity_id":"152352328002","ThumbURL":"","activity_name":"认知盲区","distance":"0.00","cdate":"1523523280","isvalid":"1","end_date":"1523524031","label":"","time_active":726}]
     * elapsed_time : 0.03222s
     */

    public int code=-1;
    public String elapsed_time;
    /**
     * Null until set, so check it before iterating.
     */
    public  List<RecordItem> data;



    public int getCode() {
        return code;
    }

    public List<RecordItem> getData() {
        return data;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<RecordItem> data) {
        this.data = data;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    /**
     * Static nested, so it can be created without a RecordList instance, unlike LoginResp.Data.
     */
    public static class RecordItem {
        /**
         * activity_id : 152352328002
         * ThumbURL :
         * activity_name : 认知盲区
         * distance : 0.00
         * cdate : 1523523280
         * isvalid : 1
         * end_date : 1523524031
         * label :
         * time_active : 726
         */

        public String activity_id;
        public String ThumbURL;
        public String activity_name;
        public String distance;
        /**
         * cdate and end_date are kept as the quoted digit strings of the sample; nothing here
         * converts them.
         */
        public String cdate;
        public String isvalid;
        /**
         * Neither appears in the sample nor has accessors; both stay 0 unless assigned directly.
         */
        public  int id;
        public  int activity_type;
        public int time_active;
        public String end_date;
        public String label;

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getCdate() {
            return cdate;
        }

        public String getDistance() {
            return distance;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getIsvalid() {
            return isvalid;
        }

        public String getLabel() {
            return label;
        }

        public String getThumbURL() {
            return ThumbURL;
        }

        public int getTime_active() {
            return time_active;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setCdate(String cdate) {
            this.cdate = cdate;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setIsvalid(String isvalid) {
            this.isvalid = isvalid;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setThumbURL(String thumbURL) {
            ThumbURL = thumbURL;
        }

        public void setTime_active(int time_active) {
            this.time_active = time_active;
        }

        @Override
        public String toString() {
            // Every value is quoted here, numbers included, so a default id prints as id='0'.
            return "RecordItem{" +
                    "activity_id='" + activity_id + '\'' +
                    ", ThumbURL='" + ThumbURL + '\'' +
                    ", activity_name='" + activity_name + '\'' +
                    ", distance='" + distance + '\'' +
                    ", cdate='" + cdate + '\'' +
                    ", isvalid='" + isvalid + '\'' +
                    ", id='" + id + '\'' +
                    ", time_active='" + time_active + '\'' +
                    ", end_date='" + end_date + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }
}
