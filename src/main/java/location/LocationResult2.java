/*
 * Holds one LocationInfo given at construction and returns it through getLocation.
 */
package location;

public class LocationResult2 {
    private LocationInfo location;

    public LocationResult2(LocationInfo location) {
        this.location = location;
    }

    public LocationInfo getLocation() {
        return location;
    }
}
