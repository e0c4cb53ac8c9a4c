/*
 * Plays a 400 ms expand transition in which a moving view's four edges animate from their current
 * layout positions to a target rectangle while another view fades in. When the edge animator ends,
 * it writes the target left and top into the view's FrameLayout margins. When the whole set
 * finishes normally, it hides the optional hidden view and the moving view and shows the revealed
 * view. cancelAnimation prevents that swap because the cancel callback nulls the set field before
 * the end callback checks it.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util3.AnimatorEndListener;

public class ViewExpandAnimator extends AnimatorBase {
    private final View movingView;
    private final View revealedView;
    /**
     * May be null; the end listener checks it before hiding.
     */
    private View hiddenView;
    private View fadingView;
    private AnimatorSet animatorSet;
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;

    public ViewExpandAnimator(View movingView, View revealedView, View fadingView, View hiddenView) {
        super(movingView.getContext());
        this.movingView = movingView;
        this.revealedView = revealedView;
        this.fadingView = fadingView;
        this.hiddenView = hiddenView;
    }

    private ObjectAnimator createFadeAnimator() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fadingView, "alpha", 0, 1);

        return alpha;
    }

    @NonNull
    private AnimatorSet createPositionSet() {
        ObjectAnimator movingAnimator = createPositionAnimator();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(movingAnimator);
        return set;
    }

    @NonNull
    private ObjectAnimator createPositionAnimator() {
        // animate each edge of the view towards the target bounds
        PropertyValuesHolder animateBounds = PropertyValuesHolder.ofInt("left", movingView.getLeft(), targetLeft);
        PropertyValuesHolder animateTop = PropertyValuesHolder.ofInt("top", movingView.getTop(), targetTop);
        PropertyValuesHolder animateRight = PropertyValuesHolder.ofInt("right", movingView.getRight(), targetLeft + targetWidth);
        // The bottom target subtracts the status bar height; e.g. target top 200, height 600 and a
        // 72 px bar end the bottom edge at 728 rather than 800.
        PropertyValuesHolder animateBottom = PropertyValuesHolder.ofInt("bottom", movingView.getBottom(), targetTop + targetHeight - getStatusBarHeight());
        ObjectAnimator transformAnimator = ObjectAnimator.ofPropertyValuesHolder(movingView, animateBounds,
                animateTop, animateRight, animateBottom);
        // Android calls onAnimationEnd for a child animator after a cancel too, so the margins are
        // written whether the set completes or is cancelled.
        transformAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLayoutMargins(targetLeft, targetTop);
            }
        });
        return transformAnimator;
    }

    private void setLayoutMargins(int targetLeft, int targetTop) {
        // The cast requires the moving view's parent to be a FrameLayout, and setMargins reads the
        // fields, which hold the same values as the arguments here.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movingView.getLayoutParams();
        layoutParams.setMargins(this.targetLeft, this.targetTop, 0, 0);
    }


    public void cancelAnimation() {
        // Does nothing when no set was started or when the set has already ended and cleared
        // itself.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void startAnimation(int left, int top, int width, int height) {
        this.targetLeft = left;
        this.targetTop = top;
        this.targetWidth = width;
        this.targetHeight = height;

        AnimatorSet positionSet = createPositionSet();
        ObjectAnimator fadeAnimator = createFadeAnimator();
        // Each call builds and starts a new set; a set that is already running is not cancelled
        // here.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animatorSet = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is still non-null only after a normal finish, so the swap happens just
                // when the expand ran to completion.
                if (animatorSet != null) {
                    animatorSet = null;
                    if (hiddenView != null)
                    hiddenView.setVisibility(View.INVISIBLE);
                    // The moving view is hidden once the revealed view is shown at the target
                    // bounds.
                    revealedView.setVisibility(View.VISIBLE);
                    movingView.setVisibility(View.INVISIBLE);
                }

            }
        });
        animatorSet.playTogether(positionSet, fadeAnimator);
        animatorSet.start();
    }
}
