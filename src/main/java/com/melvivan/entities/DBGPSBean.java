/*
 * One stored GPS sample: position, distance, speeds, riding seconds, sensor readings and a
 * timestamp.
 */
package com.melvivan.entities;

/**
 * 数据库GPS表数据
 */

public class DBGPSBean {
    /**
     * lat and lon start as NaN, not 0, so an unset position differs from the real point 0,0; test
     * it with Double.isNaN, since NaN never equals itself.
     */
    public double lat = Double.NaN;
    public double lon = Double.NaN;
    public double distance;
    public float speed;
    public float speed_ava;
    public long riding_second = 0;
    /**
     * Heart, cadence, br and hrv start at -1, which stays distinct from a measured reading of 0.
     */
    public int heart = -1; //心率
    public int cadence = -1; //踏频
    public double elevation; //海拔
    public long timestamp; //时间戳
    public int br = -1; //呼吸率
    public int hrv = -1; //心率变异性

    @Override
    public String toString() {
        // br and hrv are not printed.
        return "DBGPSBean{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", distance=" + distance +
                ", speed=" + speed +
                ", speed_ava=" + speed_ava +
                ", riding_second=" + riding_second +//秒
                ", heart=" + heart +
                ", cadence=" + cadence +
                ", elevation=" + elevation +
                ", timestamp=" + timestamp +
                '}';
    }
}
