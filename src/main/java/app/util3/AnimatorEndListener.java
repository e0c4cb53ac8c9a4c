package app.util3;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing until overridden; most users override only
 * onAnimationEnd.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
