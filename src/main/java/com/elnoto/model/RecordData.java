/*
 * Carries one activity record: summary numbers such as times, speeds, heart rate, elevation and
 * calories, plus per-sample series and photo data held as strings. Every field is public and also
 * has a plain getter and setter that store and return it unchanged, with no checks or conversion.
 * Direct access and the accessors therefore always see the same value. A new instance holds 0 in
 * every number and null in every string except ride_feelings, which starts as an empty string.
 */
package com.elnoto.model;

public class RecordData {
    /**
     * Each capitalised String field's setter takes a parameter that differs from the field only in
     * case, for example setCoords(coords), so the assignment needs no this. qualifier.
     */
    public String Photos;//照片
    /**
     * PosType and MapType are plain ints, and their setters accept any value.
     */
    public int PosType;
    public int MapType;
    public String Coords;
    public String SpliteCoords;
    public String ThumbURL;
    public String HeartRates;
    public String Candences;
    public String Elevations;
    public String Distances;
    public String Speeds;


    public long activity_id;

    /**
     * The three time counts are independent ints; nothing here keeps time_consuming equal to
     * time_active plus time_pause.
     */
    public int time_consuming;

    public int time_pause;

    public int time_active;

    public int device;

    /**
     * cadence is a single int, separate from the Candences string; neither is computed from the
     * other here.
     */
    public int cadence;

    /**
     * The take_ flags are ints, not booleans, so any value may be stored; nothing here limits them
     * to 0 and 1.
     */
    public int take_jet;

    public int take_helmet;

    public int take_cadence;

    public int take_heartrate;

    /**
     * heart_rate_max and maxHeartRate are two separate floats; setting one through its setter
     * leaves the other as it was.
     */
    public float heart_rate_max;

    public float heart_rate_avg;

    /**
     * elevation_high and elevation_low are doubles, while elevation_max and elevation_min are
     * separate floats; none of the four is derived from another.
     */
    public double elevation_high;

    public double elevation_low;

    public float elevation_max;
    public float elevation_min;

    public double calories;

    /**
     * distance is one float total, separate from the Distances string; the setter does not sum or
     * parse anything.
     */
    public float distance;

    public double max_speed;

    /**
     * max_speed and avg_speed are stored as given; no average or maximum is computed from the
     * Speeds string.
     */
    public double avg_speed;

    public String activity_name;

    public String version;

    public String start_date;

    public String cdate;

    /**
     * Starts as an empty string, so getRide_feelings on a new instance returns "" rather than
     * null, unlike every other String field.
     */
    public String ride_feelings = "";

    public float maxHeartRate;

    /**
     * isvalid is an int flag; setIsvalid stores any value given.
     */
    public int isvalid;

    /**
     * Each getter returns the field as stored, so a String field that was never set comes back as
     * null.
     */
    public long getActivity_id() {
        return activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public double getAvg_speed() {
        return avg_speed;
    }

    public int getCadence() {
        return cadence;
    }

    public double getCalories() {
        return calories;
    }

    public String getCandences() {
        return Candences;
    }

    public String getCdate() {
        return cdate;
    }

    public String getCoords() {
        return Coords;
    }

    public int getDevice() {
        return device;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistances() {
        return Distances;
    }

    public double getElevation_high() {
        return elevation_high;
    }

    public double getElevation_low() {
        return elevation_low;
    }

    public float getElevation_max() {
        return elevation_max;
    }

    public float getElevation_min() {
        return elevation_min;
    }

    public String getElevations() {
        return Elevations;
    }

    public String getHeartRates() {
        return HeartRates;
    }

    public float getHeart_rate_avg() {
        return heart_rate_avg;
    }

    public float getHeart_rate_max() {
        return heart_rate_max;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public int getMapType() {
        return MapType;
    }

    public float getMaxHeartRate() {
        return maxHeartRate;
    }

    public double getMax_speed() {
        return max_speed;
    }

    public String getPhotos() {
        return Photos;
    }

    public int getPosType() {
        return PosType;
    }

    public String getRide_feelings() {
        return ride_feelings;
    }

    public String getSpeeds() {
        return Speeds;
    }

    public String getSpliteCoords() {
        return SpliteCoords;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getTake_cadence() {
        return take_cadence;
    }

    public int getTake_heartrate() {
        return take_heartrate;
    }

    public int getTake_helmet() {
        return take_helmet;
    }

    public int getTake_jet() {
        return take_jet;
    }

    public String getThumbURL() {
        return ThumbURL;
    }

    public int getTime_active() {
        return time_active;
    }

    public int getTime_consuming() {
        return time_consuming;
    }

    public int getTime_pause() {
        return time_pause;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each setter overwrites its field with no range or null check, so the matching getter later
     * returns exactly the argument, null included.
     */
    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setCandences(String candences) {
        Candences = candences;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setCoords(String coords) {
        Coords = coords;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistances(String distances) {
        Distances = distances;
    }

    public void setElevation_high(double elevation_high) {
        this.elevation_high = elevation_high;
    }

    public void setElevation_low(double elevation_low) {
        this.elevation_low = elevation_low;
    }

    public void setElevation_max(float elevation_max) {
        this.elevation_max = elevation_max;
    }

    public void setElevation_min(float elevation_min) {
        this.elevation_min = elevation_min;
    }

    public void setElevations(String elevations) {
        Elevations = elevations;
    }

    public void setHeartRates(String s) {
        HeartRates = s;
    }

    public void setHeart_rate_avg(float heart_rate_avg) {
        this.heart_rate_avg = heart_rate_avg;
    }

    public void setHeart_rate_max(float heart_rate_max) {
        this.heart_rate_max = heart_rate_max;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public void setMapType(int mapType) {
        MapType = mapType;
    }

    public void setMaxHeartRate(float maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMax_speed(double max_speed) {
        this.max_speed = max_speed;
    }

    public void setPhotos(String photos) {
        Photos = photos;
    }

    public void setPosType(int posType) {
        PosType = posType;
    }

    public void setRide_feelings(String ride_feelings) {
        this.ride_feelings = ride_feelings;
    }

    public void setSpeeds(String speeds) {
        Speeds = speeds;
    }

    public void setSpliteCoords(String spliteCoords) {
        SpliteCoords = spliteCoords;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTake_cadence(int take_cadence) {
        this.take_cadence = take_cadence;
    }

    public void setTake_heartrate(int take_heartrate) {
        this.take_heartrate = take_heartrate;
    }

    public void setTake_helmet(int take_helmet) {
        this.take_helmet = take_helmet;
    }

    public void setTake_jet(int take_jet) {
        this.take_jet = take_jet;
    }

    public void setThumbURL(String thumbURL) {
        ThumbURL = thumbURL;
    }

    public void setTime_active(int time_active) {
        this.time_active = time_active;
    }

    public void setTime_consuming(int time_consuming) {
        this.time_consuming = time_consuming;
    }

    public void setTime_pause(int time_pause) {
        this.time_pause = time_pause;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Lists every field, quoting each String so an unset one prints as 'null'; ride_feelings comes
     * last although it is declared earlier.
     */
    @Override
    public String toString() {
        return "RecordData{" +
                "Photos='" + Photos + '\'' +
                ", PosType=" + PosType +
                ", MapType=" + MapType +
                ", Coords='" + Coords + '\'' +
                ", SpliteCoords='" + SpliteCoords + '\'' +
                ", ThumbURL='" + ThumbURL + '\'' +
                ", HeartRates='" + HeartRates + '\'' +
                ", Candences='" + Candences + '\'' +
                ", Elevations='" + Elevations + '\'' +
                ", Distances='" + Distances + '\'' +
                ", Speeds='" + Speeds + '\'' +
                ", activity_id=" + activity_id +
                ", time_consuming=" + time_consuming +
                ", time_pause=" + time_pause +
                ", time_active=" + time_active +
                ", device=" + device +
                ", cadence=" + cadence +
                ", take_jet=" + take_jet +
                ", take_helmet=" + take_helmet +
                ", take_cadence=" + take_cadence +
                ", take_heartrate=" + take_heartrate +
                ", heart_rate_max=" + heart_rate_max +
                ", heart_rate_avg=" + heart_rate_avg +
                ", elevation_high=" + elevation_high +
                ", elevation_low=" + elevation_low +
                ", elevation_max=" + elevation_max +
                ", elevation_min=" + elevation_min +
                ", calories=" + calories +
                ", distance=" + distance +
                ", max_speed=" + max_speed +
                ", avg_speed=" + avg_speed +
                ", activity_name='" + activity_name + '\'' +
                ", version='" + version + '\'' +
                ", start_date='" + start_date + '\'' +
                ", cdate='" + cdate + '\'' +
                ", maxHeartRate=" + maxHeartRate +
                ", isvalid=" + isvalid +
                ", ride_feelings='" + ride_feelings + '\'' +
                '}';
    }
}
