package chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed-size pool of reusable objects. obtain() hands out a pooled object, making new copies of
 * the prototype when the pool is empty; recycle() takes one back while there is room.
 *
 * @param <T> the pooled type
 */
public class Pool<T extends Pool.Poolable> {
    private final int capacity;
    private final T prototype;
    private final List<T> free;
    /** share of the capacity that is refilled at once when the pool runs empty, 0..1 */
    private float replenishFraction = 1f;

    private Pool(int capacity, T prototype) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be above 0");
        }
        this.capacity = capacity;
        this.prototype = prototype;
        this.free = new ArrayList<>(capacity);
        refill(1f);
    }

    /** A pool of capacity objects, filled with copies of prototype. */
    public static <T extends Poolable> Pool<T> create(int capacity, T prototype) {
        return new Pool<>(capacity, prototype);
    }

    public synchronized void setReplenishFraction(float fraction) {
        replenishFraction = Math.max(0f, Math.min(1f, fraction));
    }

    @SuppressWarnings("unchecked")
    private void refill(float fraction) {
        int count = Math.max(1, (int) (capacity * fraction));
        for (int i = 0; i < count && free.size() < capacity; i++) {
            free.add((T) prototype.copy());
        }
    }

    /** A free object; the caller sets its fields before use. */
    public synchronized T obtain() {
        if (free.isEmpty()) {
            refill(replenishFraction);
        }
        return free.remove(free.size() - 1);
    }

    /** Gives object back; it is dropped when the pool is full or already holds it. */
    public synchronized void recycle(T object) {
        if (object == null || free.size() >= capacity || free.contains(object)) {
            return;
        }
        free.add(object);
    }

    /** An object that a Pool can hand out: it can make a fresh copy of itself. */
    public abstract static class Poolable {
        protected abstract Poolable copy();
    }
}
