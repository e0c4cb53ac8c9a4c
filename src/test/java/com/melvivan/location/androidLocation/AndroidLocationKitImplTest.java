package com.melvivan.location.androidLocation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which GPS fixes the location kit passes on to a ride. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLocationKitImplTest {
    private final AndroidLocationKitImpl kit = new AndroidLocationKitImpl();

    private static Location fix(String provider, long time, float accuracy) {
        Location l = new Location(provider);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    @Test
    public void aFixMoreThanASecondNewerIsTakenEvenWhenLessAccurate() {
        assertTrue(kit.isBetterLocation(fix("gps", 11_001, 500), fix("gps", 10_000, 5)));
        assertFalse(kit.isBetterLocation(fix("gps", 11_000, 500), fix("gps", 10_000, 5)));
    }

    @Test
    public void aFixMoreThanASecondOlderIsDropped() {
        assertFalse(kit.isBetterLocation(fix("gps", 8_999, 1), fix("gps", 10_000, 50)));
    }

    @Test
    public void withinASecondAccuracyAndProviderDecide() {
        assertTrue(kit.isBetterLocation(fix("gps", 9_500, 3), fix("gps", 10_000, 8)));
        assertTrue(kit.isBetterLocation(fix("gps", 10_500, 8), fix("gps", 10_000, 5)));
        assertFalse(kit.isBetterLocation(fix("network", 10_500, 8), fix("gps", 10_000, 5)));
        assertFalse(kit.isBetterLocation(fix("gps", 10_500, 300), fix("gps", 10_000, 5)));
    }

    @Test
    public void theFirstFixIsAlwaysTaken() {
        assertTrue(kit.isBetterLocation(fix("gps", 0, 1000), null));
    }
}
