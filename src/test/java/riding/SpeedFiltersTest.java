package riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules: the ride engine's filters on the speed of each position. */
@RunWith(RobolectricTestRunner.class)
public class SpeedFiltersTest {

    @Test
    public void anOutlierSpeedIsSmoothedUntilTheEleventhInARow() {
        SpeedFilter filter = new SpeedFilter();
        filter.filter(10);
        filter.filter(11);
        filter.filter(12);
        // 30 km/h is 19 over the mean of 11: the mean (plus 0 or 1) is given instead.
        double smoothed = filter.filter(30);
        assertTrue(smoothed == 11 || smoothed == 12);
        assertEquals(12.5, filter.filter(12.5), 0);
        for (int i = 0; i < 10; i++) {
            filter.filter(30);
        }
        // The eleventh outlier in a row is taken as the new speed.
        assertEquals(30, filter.filter(30), 0);
    }

    private static Location fix(float speed, long time) {
        Location l = new Location("gps");
        l.setSpeed(speed);
        l.setTime(time);
        return l;
    }

    @Test
    public void theFirstFixIsCappedAndASpikeIsHeldToTenPercentMore() {
        AccelerationLimiter limiter = new AccelerationLimiter();
        Location first = fix(10, 0);
        limiter.limitSpeed(first);
        assertEquals(4.0f, first.getSpeed(), 0);

        // 4 → 12 m/s in one second is 8 m/s², above the 6 allowed from that band.
        Location spike = fix(12, 1000);
        limiter.limitSpeed(spike);
        assertEquals(4.4f, spike.getSpeed(), 0.001);

        Location gentle = fix(6, 2000);
        limiter.limitSpeed(gentle);
        assertEquals(6.0f, gentle.getSpeed(), 0);
    }

    @Test
    public void aSpikeHalfASecondAfterAnAcceptedFixIsMeasuredFromThatFix() {
        AccelerationLimiter limiter = new AccelerationLimiter();
        limiter.limitSpeed(fix(4, 0));
        limiter.limitSpeed(fix(5, 1000));
        // 5 → 9 m/s in 0.5 s is 8 m/s², above the 6 allowed from that band.
        Location spike = fix(9, 1500);
        limiter.limitSpeed(spike);
        assertEquals(5.5f, spike.getSpeed(), 0.001);
    }
}
