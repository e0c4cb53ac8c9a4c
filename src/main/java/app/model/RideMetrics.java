/*
 * Holds speed, distance, duration and count, all set by the constructor. Speed is package-private
 * while the other fields are public.
 */
package app.model;

public class RideMetrics {

    public RideMetrics(float speed, int distance, int duration, int count) {
        this.speed = speed;
        this.distance = distance;
        this.duration = duration;
        this.count = count;
    }

    public int distance;
    float speed;
    public int duration;
    public int count;
}
