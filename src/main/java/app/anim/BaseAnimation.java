/*
 * Holds the state a pooled animation step needs: the Target to move, a value-space point (x, y),
 * the Transformer that maps it to pixels, the View passed along, and coords, a reusable two-float
 * buffer.
 */
package app.anim;

import android.view.View;

import chart.Pool;
import chart.Target;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BaseAnimation extends Pool.Poolable implements Runnable {
    protected float x;
    protected float y;
    protected float[] coords = new float[2];
    protected Target target;
    protected Transformer interpolator;
    protected View view;

    public BaseAnimation(Target target, float x, float y, Transformer interpolator, View view) {
        this.target = target;
        this.x = x;
        this.y = y;
        this.interpolator = interpolator;
        this.view = view;
    }

}
