/*
 * Response wrapper holding a code, an elapsed_time string and a list of DataBean entries, each
 * entry one record summary. All state is private and reached through getters and setters, with
 * nothing derived.
 */
package com.melvivan.model;

import java.util.List;

public class SimpleRecordListResp {

    private int code;
    private String elapsed_time;
    /**
     * Null until setData is called, so callers of getData must handle null as well as an empty
     * list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    /**
     * One list entry: activity_id, start_date, cadence and time_active are strings while max_speed
     * and distance are doubles, so cadence is not numeric here and needs parsing before any
     * arithmetic.
     */
    public static class DataBean {

        private String activity_id;
        /**
         * Both double fields default to 0.0, which is also what an entry holds when they were
         * never set.
         */
        private double max_speed;
        private String cadence;
        private String start_date;
        private double distance;
        private String time_active;

        public String getActivity_id() {
            return activity_id;
        }

        public String getCadence() {
            return cadence;
        }

        public double getDistance() {
            return distance;
        }

        public double getMax_speed() {
            return max_speed;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getTime_active() {
            return time_active;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setCadence(String cadence) {
            this.cadence = cadence;
        }

        public void setDistance( double distance) {
            this.distance = distance;
        }

        public void setMax_speed( double max_speed) {
            this.max_speed = max_speed;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setTime_active(String time_active) {
            this.time_active = time_active;
        }

        /**
         * Prints max_speed and distance before start_date and cadence, which differs from the
         * field order.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "activity_id='" + activity_id + '\'' +
                    ", max_speed=" + max_speed +
                    ", distance=" + distance +
                    ", start_date='" + start_date + '\'' +
                    ", cadence='" + cadence + '\'' +
                    ", time_active='" + time_active + '\'' +
                    '}';
        }
    }

}
