/*
 * Process-wide factory for control icon views, each wrapped in a fresh WRAP_CONTENT
 * RelativeLayout. Plain buttons sit on a round background. The left and right arrows sit in a 240
 * by 80 dp panel and slide on a loop. That motion comes from two AnimationSets built once at
 * construction and shared by every arrow. The singleton keeps the Context from its first
 * getInstance call and uses it for all views, sizes and drawables.
 */
package ui.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoto.R;

import app.util3.AndroidUtils;

public class RockerControlViews {
    /**
     * Holds the first caller's Context for the life of the process.
     */
    private static RockerControlViews instance;

    private Context context;
    /**
     * Each left arrow created starts this same set, so all of them share one animation object.
     */
    private AnimationSet leftAnimation;
    private AnimationSet rightAnimation;


    private RockerControlViews(Context context) {
        this.context = context;
        initAnimations();
    }

    /**
     * The context argument only matters on the first call; later calls return the existing
     * instance unchanged.
     */
    public static RockerControlViews getInstance(Context context) {
        if (instance == null) {
            instance = new RockerControlViews(context);
        }

        return instance;
    }

    public View createLeftArrow() {
        return createAnimatedIcon(R.drawable.rocker_control_direction_left_ic, leftAnimation);
    }

    /**
     * The next, pause, play, previous and voice buttons differ only in drawable.
     */
    public View createNextButton() {
        return createIconButton(R.drawable.rocker_control_direction_next_ic);
    }

    public View createPauseButton() {
        return createIconButton(R.drawable.rocker_control_direction_pause_ic);
    }

    public View createPlayButton() {
        return createIconButton(R.drawable.rocker_control_direction_play_ic);
    }

    public View createPreviousButton() {
        return createIconButton(R.drawable.rocker_control_direction_pre_ic);
    }

    public View createRightArrow() {
        return createAnimatedIcon(R.drawable.rocker_control_direction_right_ic, rightAnimation);
    }

    /**
     * Every public view factory returns one of these fresh outer layouts, so callers always get a
     * WRAP_CONTENT RelativeLayout root.
     */
    public RelativeLayout createContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(params);
        return container;
    }

    public View createVoiceButton() {
        return createIconButton(R.drawable.rocker_control_voice_ic);
    }

    /**
     * Nests a 60 dp icon, centered, in a 240 by 80 dp panel with the dialog background, puts that
     * panel inside a fresh container, and starts the given animation on the icon at once.
     */
    public View createAnimatedIcon(int resId, Animation animation) {
        RelativeLayout container = createContainer();
        RelativeLayout parent = new RelativeLayout(context);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(
                AndroidUtils.dp2px(context, 240),
                AndroidUtils.dp2px(context, 80)
        ));
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AndroidUtils.dp2px(context, 60),
                AndroidUtils.dp2px(context, 60)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(params);
        // getDrawable with a Theme argument needs API 21 or later; null applies no theme.
        parent.setBackground(context.getResources().getDrawable(R.drawable.rocker_control_dialog_bg, null));
        icon.setBackground(context.getResources().getDrawable(resId, null));
        parent.addView(icon);
        container.addView(parent);

        // Started before the view is attached, so the motion begins when the view is first drawn.
        icon.startAnimation(animation);
        return container;
    }

    /**
     * Same nesting as createAnimatedIcon, but the panel wraps its content with the round
     * background, the 60 dp icon is centered only vertically, and nothing is animated.
     */
    public View createIconButton(int resId) {
        RelativeLayout container = createContainer();
        RelativeLayout parent = new RelativeLayout(context);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AndroidUtils.dp2px(context, 60),
                AndroidUtils.dp2px(context, 60)
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(params);
        parent.setBackground(context.getResources().getDrawable(R.drawable.rocker_control_round_dialog_bg, null));
        icon.setBackground(context.getResources().getDrawable(resId, null));
        parent.addView(icon);
        container.addView(parent);
        return container;
    }

    /**
     * Each set holds one TranslateAnimation along x only, 500 ms long and repeated forever. Left
     * runs from +80 dp to −80 dp and right the reverse, so an icon sweeps 160 dp each cycle, about
     * 320 dp per second, then restarts from its start point. Calling this again replaces the sets;
     * views already made keep the old ones.
     */
    public void initAnimations() {
        // true makes the child animation use the set's interpolator.
        leftAnimation = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(
                AndroidUtils.dp2px(context, 80),
                AndroidUtils.dp2px(context, -80),
                0,
                0
        );
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        // With INFINITE repeats the fill-after state is not reached unless the animation is
        // canceled.
        translateAnimation.setFillAfter(true);
        leftAnimation.addAnimation(translateAnimation);
        rightAnimation = new AnimationSet(true);
        translateAnimation = new TranslateAnimation(
                AndroidUtils.dp2px(context, -80),
                AndroidUtils.dp2px(context, 80),
                0,
                0
        );
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setFillAfter(true);
        rightAnimation.addAnimation(translateAnimation);
    }
}
