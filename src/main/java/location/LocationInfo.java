/*
 * Wraps an AMapLocation and forwards its fields. Only getAltitude handles a null location,
 * returning 0; the other getters call straight through to the wrapped object.
 */
package location;

import com.amap.api.location.AMapLocation;

public class LocationInfo {

    public AMapLocation location;

    public LocationInfo(AMapLocation location) {
        this.location = location;
    }

    public double getAltitude() {
        if (location == null) {
            return 0;
        } else {
            return location.getAltitude();
        }
    }

    public String getCity() {
        return location.getCity();
    }

    public String getDistrict() {
        return location.getDistrict();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getAddress() {
        return location.getAddress();
    }

    @Override
    public String toString() {
        return "AMapLocationWrapper{" +
                "real=" + location +
                '}';
    }
}
