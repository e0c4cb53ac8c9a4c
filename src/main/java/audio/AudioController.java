package audio;

/**
 * Keeps the state that the ride's voice prompts depend on: whether a workout is running and
 * whether it has a GPS signal.
 */
public class AudioController {
    private boolean workoutRunning;
    private boolean gpsAvailable;

    public synchronized void onWorkoutStart() {
        workoutRunning = true;
    }

    public synchronized void onWorkoutStop() {
        workoutRunning = false;
        gpsAvailable = false;
    }

    public synchronized void setGpsAvailable(boolean available) {
        gpsAvailable = available;
    }
}
