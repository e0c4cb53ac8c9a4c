package location;

import com.melvivan.model.TrackInfo;

/**
 * What the ride track screens share about the record on show: the coordinate type its points were
 * stored in (the record's loc_type: 0 GCJ-02, otherwise WGS-84) and the track summary handed from
 * the track screen to the share screen. clear() forgets both when the track screen closes.
 */
public class LocationManager2 {
    private static final LocationManager2 INSTANCE = new LocationManager2();

    private volatile int coordinateType;
    private volatile TrackInfo trackInfo;

    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        return INSTANCE;
    }

    /** The loc_type of the record on show. */
    public void setLocType(int locType) {
        this.coordinateType = locType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void clear() {
        coordinateType = 0;
        trackInfo = null;
    }
}
