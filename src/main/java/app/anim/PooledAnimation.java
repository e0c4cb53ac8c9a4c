/*
 * Recycles animation steps through a static pool. obtain takes an instance and overwrites every
 * field. run converts (x, y) to pixels in the coords buffer, moves the target there and returns
 * the instance to the pool, so callers keep no reference after running it.
 */
package app.anim;

import android.view.View;

import chart.Pool;
import chart.Target;
import com.github.mikephil.charting.utils.Transformer;

public class PooledAnimation extends BaseAnimation {
    private static Pool<PooledAnimation> pool = Pool.create(2, new PooledAnimation(null, 0f, 0f, null, null));

    static {
        pool.setReplenishFraction(0.5f);
    }

    public PooledAnimation(Target target, float x, float y, Transformer interpolator, View view) {
        super(target, x, y, interpolator, view);
    }

    public static PooledAnimation obtain(Target target, float x, float y, Transformer interpolator, View view) {
        PooledAnimation a = pool.obtain();
        a.target = target;
        a.x = x;
        a.y = y;
        a.interpolator = interpolator;
        a.view = view;
        return a;
    }

    public static void recycle(PooledAnimation animation) {
        pool.recycle(animation);
    }

    @Override
    protected Pool.Poolable copy() {
        return new PooledAnimation(target, x, y, interpolator, view);
    }

    @Override
    public void run() {
        coords[0] = x;
        coords[1] = y;
        interpolator.pointValuesToPixel(coords);
        target.moveTo(coords, view);
        // After this call obtain may hand this same object out again, so run must be its last use.
        PooledAnimation.recycle(this);
    }
}
