package utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Lets an action run at most once per period for each key (e.g. a pull refresh): checkTimeout
 * says whether the period since the key's last run is over, and if so starts a new one;
 * resetTimeout ends the key's period so its next check passes.
 */
public class TimeoutTracker<K> {
    private final long periodMillis;
    private final Map<K, Long> lastRun = new HashMap<>();

    public TimeoutTracker(long period, TimeUnit unit) {
        this.periodMillis = unit.toMillis(period);
    }

    /** True (and the key's period starts again) when the key never ran or its period is over. */
    public synchronized boolean checkTimeout(K key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastRun.get(key);
        if (last == null || now - last >= periodMillis) {
            lastRun.put(key, now);
            return true;
        }
        return false;
    }

    public synchronized void resetTimeout(K key) {
        lastRun.remove(key);
    }
}
