/*
 * Row of one stored ride: totals for distance, speed, time, altitude, climb, heart rate and
 * cadence, plus owner, naming, upload and map fields. Every field is public and has no accessors.
 * Numbers start at 0, ride_feelings starts empty and the other strings start as null.
 */
package com.melvivan.entities;

/**
 * 数据库实体数据
 */
public class DBRidingRecordBean {
    /**
     * id and server_id are separate fields that both start at 0, so a server_id of 0 cannot be
     * told apart from an unset one.
     */
    public long id = 0;
    public double distance = 0.00;//融合前路程
    public float speed_ava = 0.0f;//融合前平均速度 采样平均
    public float speed_max = 0.0f;//融合前最高速度
    public long total_second = 0;//融合前骑行的总时间
    public long riding_second = 0;//融合前骑行时间
    public long start_time = 0;//融合前骑行开始的时间

    /**
     * max_altitude and min_altitude are doubles, while elevation_up and elevation_down are floats;
     * none of them is derived from another here.
     */
    public double max_altitude = 0.0d;//融合前骑行海拔最高的高度
    public double min_altitude = 0.0d;//融合前骑行海拔最低的高度
    public float calorie = 0.0f;//融合后 骑行过程中消耗的卡路里
    public String userId;
    public String name;
    public String thumb_url;
    public int valid;//是否有效
    /**
     * valid, updateCode and uploaded are three separate int flags; setting one leaves the others
     * unchanged.
     */
    public int updateCode; //上传标志
    public long server_id = 0;//服务器id

    public float elevation_up;//海拔上坡数据

    public float elevation_down;// 海拔下坡数据

    public int avgHeartRate;// 融合前每分钟的心率
    public int maxHeartRate;// 融合前最高心率
    public int avgCircle; //平均踏频

    public int mapType;// 地图类型

    public int locType;// 运行方式

    public int uploaded; // 表明是否已经上传到云

    public String ride_feelings = "";//骑行感受
    public String label;
    /** Activity type code, see ActivityType; 0 (ride) for records made before it existed. */
    public int activityType;
    public String gpx_url;

    public DBRidingRecordBean(){}

    @Override
    public String toString() {
        // Leaves out label, activityType and gpx_url, and prints ride_feelings without the quotes
        // the other strings get.
        return "DBRidingRecordBean{" +
                "id=" + id +
                ", distance=" + distance +
                ", speed_ava=" + speed_ava +
                ", speed_max=" + speed_max +
                ", total_second=" + total_second +
                ", riding_second=" + riding_second +
                ", start_time=" + start_time +
                ", max_altitude=" + max_altitude +
                ", min_altitude=" + min_altitude +
                ", calorie=" + calorie +
                ", server_id=" + server_id +
                ", elevation_up=" + elevation_up +
                ", elevation_down=" + elevation_down +
                ", avgHeartRate=" + avgHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                ", avgCircle=" + avgCircle +
                ", mapType=" + mapType +
                ", locType=" + locType +
                ", uploaded=" + uploaded +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", valid=" + valid +
                ", updateCode=" + updateCode +
                ", ride_feelings=" + ride_feelings +
                '}';
    }
}
