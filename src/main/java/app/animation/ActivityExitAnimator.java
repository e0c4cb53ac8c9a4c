/*
 * Plays a 400 ms exit transition and then finishes the hosting activity with no system transition.
 * During it, a view's edges move from its current screen position to a target rectangle while
 * another view fades out. startAnimation stores the target bounds and starts the combined set only
 * when no set is held. Once progress passes 95 percent, an update listener on the position
 * animator posts a visibility event on the event bus, carrying the image index and count given to
 * the constructor. The end listener clears the set field and then finishes the activity.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.ChangeImageVisibility;

import app.util3.AnimatorEndListener;
import app.util3.AppUtils;

public class ActivityExitAnimator extends AnimatorBase {
    private final View movingView;
    private final View hidingView;
    private final View fadingView;
    private AnimatorSet animatorSet;
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;
    /**
     * Latch that limits the visibility event to one post per instance; nothing resets it.
     */
    private boolean animationFinished;
    private int imageIndex;
    private int imageCount;

    public ActivityExitAnimator(View movingView, View hidingView, View fadingView,
                                int imageIndex, int imageCount) {
        // The base class keeps the moving view's context for the status bar lookup, and the end
        // listener casts that same context to Activity, so the moving view must belong to an
        // Activity.
        super(movingView.getContext());
        this.imageCount = imageCount;
        this.imageIndex = imageIndex;
        this.movingView = movingView;
        this.hidingView = hidingView;
        this.fadingView = fadingView;
    }

    private ObjectAnimator createFadeAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fadingView, "alpha", 1, 0);
        return alpha;
    }

    private AnimatorSet createPositionSet() {
        ValueAnimator movingAnimator = createPositionAnimator();
        movingAnimator.addUpdateListener(this::checkRevealThreshold);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(movingAnimator);
        return set;
    }

    @NonNull
    private ObjectAnimator createPositionAnimator() {
        // animate each edge of the view from its on-screen position towards the target bounds
        int[] location = new int[2];
        // Screen coordinates are captured now, when the set is built, so later changes to the
        // target fields do not affect a running animation.
        movingView.getLocationOnScreen(location);
        int top = location[1];
        // With an opaque status bar the content starts below it, so its height is subtracted from
        // the screen y; e.g. screen y 300 with a 72 px bar starts the top edge at 228.
        if (!AppUtils.isTranslucentStatusBar()) {
            top -= getStatusBarHeight();
        }

        PropertyValuesHolder animateBounds = PropertyValuesHolder.ofInt("left", location[0], targetLeft);
        PropertyValuesHolder animateTop = PropertyValuesHolder.ofInt("top", top, targetTop);
        // The right edge starts at screen left plus current width and ends at target left plus
        // target width, so the view is resized as well as moved.
        PropertyValuesHolder animateRight = PropertyValuesHolder.ofInt("right", location[0] + movingView.getWidth(), targetLeft + targetWidth);
        PropertyValuesHolder animateBottom = PropertyValuesHolder.ofInt("bottom", movingView.getBottom(), targetTop + targetHeight);
        // The animator calls the view's setLeft, setTop, setRight and setBottom setters on each
        // frame, repositioning the view directly instead of through layout.
        ObjectAnimator transformAnimator = ObjectAnimator.ofPropertyValuesHolder(movingView, animateBounds,
                animateTop, animateRight, animateBottom);
        return transformAnimator;
    }

    private void checkRevealThreshold(ValueAnimator valueAnimator) {
        // Post the visibility event once, when the exit animation is nearly finished
        float fraction = valueAnimator.getAnimatedFraction();
        // With the 400 ms duration the event fires after about 380 ms, just before the end
        // listener finishes the activity.
        if (fraction > 0.95 && !animationFinished) {
            animationFinished = true;
            postImageVisibility();
        }
    }

    private void postImageVisibility() {
        // The true flag is sent with the index and count stored by the constructor.
        ChangeImageVisibility event = new ChangeImageVisibility(true, imageIndex, imageCount);
        RxBus.getInstance().postObj(event);
    }

    private void runAnimation() {
        // The moving view is made visible and the hiding view hidden before any frame runs, so
        // only the moving view is seen during the transition.
        movingView.setVisibility(View.VISIBLE);
        hidingView.setVisibility(View.INVISIBLE);
        AnimatorSet positionSet = createPositionSet();
        ObjectAnimator fadeAnimator = createFadeAnimator();
        animatorSet = new AnimatorSet();
        // A duration set on the outer set applies to every child, including the animator nested
        // inside the position set.
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = null;
                final Activity activity = (Activity) movingView.getContext();
                activity.finish();
                // Passing 0, 0 right after finish suppresses the default window close animation,
                // because the exit has already been animated here.
                activity.overridePendingTransition(0, 0);
            }
        });
        animatorSet.playTogether(positionSet, fadeAnimator);
        animatorSet.start();
    }

    public void startAnimation(int top, int left, int width, int height) {
        this.targetTop = top;
        this.targetLeft = left;
        this.targetWidth = width;
        this.targetHeight = height;
        // A non-null set means an exit is in progress; a repeated call only overwrites the target
        // fields, which the running animator does not read again.
        if (animatorSet == null) {
            runAnimation();
        }
    }
}
