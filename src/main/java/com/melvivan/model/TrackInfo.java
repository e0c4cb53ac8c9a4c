package com.melvivan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share picture of a ride shows: the track with the speed at each point, the start,
 * riding time (s), distance and average speed, and whether miles are used.
 */
public class TrackInfo {

    public final List<RecordPoint> mRecordPoints = new ArrayList<>();
    public final List<Float> mSpeeds = new ArrayList<>();
    public long startTime;
    public long ridingTime;
    public double distance;
    public double avgSpeed;
    public boolean isMileUnit;
}
