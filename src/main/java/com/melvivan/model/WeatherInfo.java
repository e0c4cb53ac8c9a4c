package com.melvivan.model;

/**
 * The server's weather for a place: code 0 and the current conditions (temperature, text and
 * code, PM2.5, sunrise and sunset).
 */
public class WeatherInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pm25;
        private String now_tmp;
        private String now_txt;
        private int now_code;
        private String sunrise;
        private String sunset;

        public String getPm25() {
            return pm25;
        }

        public String getNow_tmp() {
            return now_tmp;
        }

        public String getNow_txt() {
            return now_txt;
        }

        public int getNow_code() {
            return now_code;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        @Override
        public String toString() {
            return "DataBean{now_tmp='" + now_tmp + "', now_txt='" + now_txt + "', now_code="
                    + now_code + ", pm25='" + pm25 + "'}";
        }
    }
}
