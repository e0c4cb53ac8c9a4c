// Stand-in for Leonids (not served by any registry): only the members the app calls.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits copies of a drawable from a view: each particle gets a speed, angle, scale and rotation
 * from the configured ranges, moves under the acceleration and fades out before its time to live.
 * They are drawn on a plain view laid over the activity content.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<>();
    private float scaleMin = 1f, scaleMax = 1f, speedMin, speedMax, angleMin, angleMax;
    private float rotationMin, rotationMax, acceleration, accelerationAngle;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;
    private Field field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRedId, activity.getTheme());
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Speed in pixels per millisecond, angles in degrees. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationMin = minRotationSpeed;
        rotationMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisecondsBeforeEnd;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits from the centre of the view for emittingTime milliseconds. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        int[] loc = new int[2];
        emitter.getLocationInWindow(loc);
        float x = loc[0] + emitter.getWidth() / 2f, y = loc[1] + emitter.getHeight() / 2f;
        long now = System.currentTimeMillis();
        int count = Math.min(maxParticles, Math.max(1, particlesPerSecond * emittingTime / 1000));
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            long start = now + (long) (random.nextFloat() * emittingTime);
            particles.add(new float[]{x, y, (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)),
                    scaleMin + random.nextFloat() * (scaleMax - scaleMin),
                    rotationMin + random.nextFloat() * (rotationMax - rotationMin), start - now});
        }
        field = new Field(activity, now);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(field);
    }

    public void cancel() {
        particles.clear();
        if (field != null && field.getParent() != null) {
            ((ViewGroup) field.getParent()).removeView(field);
        }
        field = null;
    }

    private final class Field extends View {
        private final long start;

        Field(Context context, long start) {
            super(context);
            this.start = start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long t0 = System.currentTimeMillis() - start;
            double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
            double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
            boolean alive = false;
            for (float[] p : particles) {
                long t = t0 - (long) p[6];
                if (t < 0 || t > timeToLive) {
                    alive |= t < 0;
                    continue;
                }
                alive = true;
                float x = (float) (p[0] + p[2] * t + ax * t * t);
                float y = (float) (p[1] + p[3] * t + ay * t * t);
                long left = timeToLive - t;
                float alpha = 1f;
                if (left < fadeOutMillis) {
                    float f = 1f - (float) left / fadeOutMillis;
                    alpha = 1f - (fadeOutInterpolator == null ? f : fadeOutInterpolator.getInterpolation(f));
                }
                int hw = (int) (drawable.getIntrinsicWidth() * p[4] / 2), hh = (int) (drawable.getIntrinsicHeight() * p[4] / 2);
                canvas.save();
                canvas.rotate(p[5] * t / 1000f, x, y);
                drawable.setBounds((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
                drawable.setAlpha((int) (255 * alpha));
                drawable.draw(canvas);
                canvas.restore();
            }
            if (alive) {
                postInvalidateOnAnimation();
            }
        }
    }
}
