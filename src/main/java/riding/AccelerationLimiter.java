package riding;

import android.location.Location;

/**
 * Clamps implausible speed jumps by editing the Location in place (speed in m/s, time in ms).
 */
public class AccelerationLimiter {

    private LastSample last;
    private int spikeCount;

    public void limitSpeed(Location location) {
        // The first fix, and any fix after a zero speed, is capped at 4 m/s.
        if (last == null) {
            last = new LastSample();
            if (location.getSpeed() > 4.0) {
                location.setSpeed(4.0f);
                last.speed = 4.0;
            } else {
                last.speed = location.getSpeed();
            }
            last.time = location.getTime();
            return;
        }
        if (last.speed == 0.0) {
            if (location.getSpeed() > 4.0) {
                location.setSpeed(4.0f);
                last.speed = 4.0;
            } else {
                last.speed = location.getSpeed();
            }
            last.time = location.getTime();
            return;
        }

        // Elapsed time in seconds, keeping fractions of a second. last is updated on accepted
        // fixes, so the rate is measured from the previous accepted sample.
        double time = (location.getTime() - last.time) / 1000.0;
        double oldSpeed = last.speed;
        double newSpeed = location.getSpeed();
        double acceleration = 0.0;
        if (time != 0.0) {
            acceleration = (newSpeed - oldSpeed) / time;
        }

        // allowed acceleration depends on the previous speed band
        if (oldSpeed > 0 && oldSpeed <= 4 && acceleration > 6.0) ;
        else if (oldSpeed > 4 && oldSpeed <= 8 && acceleration > 4.0) ;
        else if (oldSpeed > 8 && oldSpeed <= 14 && acceleration > 3.0) ;
        else if (oldSpeed > 14 && acceleration > 2.0) ;
        else {
            last.speed = newSpeed;
            last.time = location.getTime();
            return;
        }

        // spikeCount is not cleared by normal fixes, so the tenth spike since reset is accepted
        // and becomes the new reference. Other spikes are set to last.speed × 1.1.
        if (++spikeCount >= 10) {
            spikeCount = 0;
            last.speed = location.getSpeed();
            last.time = location.getTime();
            return;
        }

        // Spike detected, accelerating too fast, kick that speed down.
        location.setSpeed((float) (last.speed * 1.1f));
        
    }

    public void reset() {
        last = null;
        spikeCount = 0;
    }


    private static class LastSample {
        double speed;
        long time;
    }

}
