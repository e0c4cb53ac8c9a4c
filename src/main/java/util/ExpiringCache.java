package util;

import java.util.concurrent.TimeUnit;

/**
 * A cache whose entries are valid for a fixed time after they are stored. Its callers so far
 * only create it with that time.
 */
public class ExpiringCache<V> {

    private final long ttlMillis;

    public ExpiringCache(long duration, TimeUnit unit) {
        this.ttlMillis = unit.toMillis(duration);
    }

    /** How long an entry stays valid, in milliseconds. */
    public long getTtlMillis() {
        return ttlMillis;
    }
}
