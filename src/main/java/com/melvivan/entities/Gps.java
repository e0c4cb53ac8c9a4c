package com.melvivan.entities;

/**
 * A coordinate pair that the coordinate conversions return (the name of the fields is the
 * library's, whatever system the pair is in). Instances come from a small pool: obtain one, copy
 * the values out and recycle it.
 */
public class Gps {

    private static final int MAX_POOL_SIZE = 16;
    private static final Object POOL_LOCK = new Object();
    private static Gps pool;
    private static int poolSize;

    public double wgLat;
    public double wgLon;
    private Gps next;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    /**
     * @return a pooled instance holding the given coordinates
     */
    public static Gps obtain(double wgLat, double wgLon) {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                Gps gps = pool;
                pool = gps.next;
                gps.next = null;
                poolSize--;
                gps.wgLat = wgLat;
                gps.wgLon = wgLon;
                return gps;
            }
        }
        return new Gps(wgLat, wgLon);
    }

    /**
     * Gives this instance back to the pool; it must not be used afterwards.
     */
    public void recycle() {
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                wgLat = 0;
                wgLon = 0;
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
