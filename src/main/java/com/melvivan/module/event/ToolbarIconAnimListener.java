/*
 * Sets the toolbar share icon's enabled state once its fade ends: a true flag from the constructor
 * disables the icon, and a false flag enables it.
 */
package com.melvivan.module.event;

import android.animation.Animator;

import app.util3.AnimatorEndListener;

class ToolbarIconAnimListener extends AnimatorEndListener {
    final boolean shown;
    final BadgeActivity activity;

    ToolbarIconAnimListener(BadgeActivity activity, boolean shown) {
        this.activity = activity;
        this.shown = shown;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.getToolbarRightIv().setEnabled(!shown);
    }
}
