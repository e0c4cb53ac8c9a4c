package util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Accepts each key at most once per interval; a rejected call does not restart the wait.
 */
public class IntervalLimiter<K> {

    private final Map<K, Long> lastAcceptedTimes = new HashMap<>();
    private long intervalMillis;

    /**
     * @param interval 时间间隔
     * @param unit     时间单位
     */
    public IntervalLimiter(int interval, TimeUnit unit) {
        this.intervalMillis = unit.toMillis(interval);
    }

    private long currentUptimeMillis() {
        // Uptime stops during deep sleep, so time asleep does not count toward the interval.
        return SystemClock.uptimeMillis();
    }

    /**
     * Lets the next tryAcquire for this key succeed immediately; entries are otherwise never
     * removed.
     */
    public synchronized void remove(K key) {
        lastAcceptedTimes.remove(key);
    }

    /**
     * 如果时间已经过了interval，返回true; 否则，返回false
     */
    public synchronized boolean tryAcquire(K key) {
        Long last = lastAcceptedTimes.get(key);
        long now = currentUptimeMillis();
        if (last == null) {
            lastAcceptedTimes.put(key, now);
            return true;
        } else if (now - last > intervalMillis) {
            lastAcceptedTimes.put(key, now);
            return true;
        }
        return false;
    }

    /** Same as tryAcquire: true when the key may run now, which starts its next interval. */
    public boolean shouldRun(K key) {
        return tryAcquire(key);
    }
}
