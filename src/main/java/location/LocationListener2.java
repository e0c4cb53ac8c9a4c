/*
 * Callback that LocationTracker calls with each wrapped location.
 */
package location;

public interface LocationListener2 {

    void onLocation(LocationInfo location);
}
