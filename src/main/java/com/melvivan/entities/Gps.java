package com.melvivan.entities;

/**
 * A latitude/longitude pair returned by CoordinateTransform. Instances come from a small pool:
 * obtain one, read its values, then recycle it; a recycled Gps must not be read again.
 */
public class Gps {

    private static final int MAX_POOL_SIZE = 16;
    private static final Object POOL_LOCK = new Object();
    private static Gps pool;
    private static int poolSize;

    public double wgLat;
    public double wgLon;

    private Gps next;

    public Gps() {
    }

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    /** A Gps from the pool (or a new one) holding the given values. */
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

    /** Returns this object to the pool. */
    public void recycle() {
        wgLat = 0;
        wgLon = 0;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    public double getWgLat() {
        return wgLat;
    }

    public void setWgLat(double wgLat) {
        this.wgLat = wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public void setWgLon(double wgLon) {
        this.wgLon = wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
