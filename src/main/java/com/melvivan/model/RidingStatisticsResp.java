/*
 * Statistics block of counts, distance, duration, calories and points, with a second _mt value
 * beside four of them; points has none. Fields are public and also have getters and setters, so
 * both routes reach the same values. It is the type of the sts field in
 * UploadRecordResp.DataEntity.
 */
package com.melvivan.model;

public class RidingStatisticsResp {
    public int calories;

    public int calories_mt;

    public float distance;

    public float distance_mt;

    /**
     * Both duration fields are long, unlike the int counts and calories.
     */
    public long duration;

    public long duration_mt;

    public int points;

    public int times;

    public int times_mt;

    public int getCalories() {
        return calories;
    }

    public int getCalories_mt() {
        return calories_mt;
    }

    public float getDistance() {
        return distance;
    }

    public float getDistance_mt() {
        return distance_mt;
    }

    public long getDuration() {
        return duration;
    }

    public long getDuration_mt() {
        return duration_mt;
    }

    public int getPoints() {
        return points;
    }

    public int getTimes() {
        return times;
    }

    public int getTimes_mt() {
        return times_mt;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCalories_mt(int calories_mt) {
        this.calories_mt = calories_mt;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistance_mt(float distance_mt) {
        this.distance_mt = distance_mt;
    }

    /**
     * The int argument widens to long, so values beyond the int range can only be stored by
     * assigning the field directly.
     */
    public void setDuration( int duration) {
        this.duration = duration;
    }

    public void setDuration_mt( int duration_mt) {
        this.duration_mt = duration_mt;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTimes_mt(int times_mt) {
        this.times_mt = times_mt;
    }

    /**
     * Prints all nine fields: the four plain totals, then the four _mt values, then points.
     */
    @Override
    public String toString() {
        return "RidingStatisticsResp{" +
                "duration=" + duration +
                ", distance=" + distance +
                ", times=" + times +
                ", calories=" + calories +
                ", duration_mt=" + duration_mt +
                ", distance_mt=" + distance_mt +
                ", times_mt=" + times_mt +
                ", calories_mt=" + calories_mt +
                ", points=" + points +
                '}';
    }
}
