package com.melvivan.entities;

/**
 * Kind of activity a ride record is. The code is what the database (column activity_type,
 * default 0) and the settings store.
 */
public enum ActivityType {
    ride(0),
    eBikeRide(1),
    eScooter(2),
    motorcycleRide(3);

    private final int type;

    ActivityType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
