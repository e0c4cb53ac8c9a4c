package app.util3;

/**
 * Speeds of rides.
 */
public class SpeedUtils {

    /** Average speed in km/h for a distance in km covered in seconds; 0 when no time passed. */
    public static double averageSpeed(double distanceKm, long seconds) {
        if (seconds <= 0) {
            return 0;
        }
        return distanceKm * 3600.0 / seconds;
    }
}
