/*
 * List entry for one record, with most display values held as strings in public fields that
 * callers set directly. Equality and hashing follow pathId alone, while sorting follows time
 * alone, newest first.
 */
package com.melvivan.model;

public class RecordListItem implements Comparable<RecordListItem> {
    public static final int POINT_VALE = 1;
    public static final int NO_POINT_VALUE = -1;

    public String pathId;
    public String recordName;
    public String distance;
    public String ridingTime;
    public String calories;
    public String ridingAvgSpeed;
    public String elevation;
    public int pathInvalid;
    public int upload;
    public long startDate;
    public String startTime;
    public String thumbURL;
    /**
     * Starts at POINT_VALE (1); NO_POINT_VALUE (-1) is the other value the class defines.
     */
    public int pointFlag = POINT_VALE;
    public String serverId;

    public long time;

    public boolean isMile;
    public String label;
    /** Activity type code, see ActivityType. */
    public int activity_type;
    public long totalSeconds;
    public float maxSpeed;


    @Override
    public boolean equals( Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || RecordListItem.class != o.getClass()) {
            return false;
        }
        RecordListItem that = (RecordListItem) o;
        return pathId != null ? pathId.equals(that.pathId) : that.pathId == null;
    }

    @Override
    public int hashCode() {
        return pathId != null ? pathId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RecordListItem{" +
                "pathId=\'" + pathId + '\'' +
                ", recordName=\'" + recordName + '\'' +
                ", distance=\'" + distance + '\'' +
                ", ridingTime=\'" + ridingTime + '\'' +
                ", calories=\'" + calories + '\'' +
                ", ridingAvgSpeed=\'" + ridingAvgSpeed + '\'' +
                ", elevation=\'" + elevation + '\'' +
                ", pathInvalid=" + pathInvalid +
                ", upload=" + upload +
                ", startDate=" + startDate +
                ", startTime=\'" + startTime + '\'' +
                ", thumbURL=\'" + thumbURL + '\'' +
                ", pointFlag=" + pointFlag +
                ", serverId=\'" + serverId + '\'' +
                ", time=" + time +
                ", isMile=" + isMile +
                '}';
    }

    // newest first
    @Override
    public int compareTo(RecordListItem o) {
        // Compares the values rather than subtracting them, so a long overflow cannot occur. For
        // example, time 200 against 100 gives -1, which places 200 first. Items with equal time
        // return 0 even when their pathIds differ.
        return time > o.time ? -1 : (time < o.time ? 1 : 0);
    }
}
