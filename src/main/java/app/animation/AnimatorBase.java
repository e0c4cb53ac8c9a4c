/*
 * Base for the view animators: holds a Context and returns the platform status bar height in
 * pixels, or 0 when that resource is absent.
 */
package app.animation;

import android.content.Context;

abstract public class AnimatorBase {
    private final Context context;

    protected AnimatorBase(Context context) {
        this.context = context;
    }

    protected int getStatusBarHeight() {
        final String dimenName = "status_bar_height";
        final String defType = "dimen";
        final String packageName = "android"; // Status bar is in the Android package resources
        final int resourceId = context.getResources().getIdentifier(dimenName, defType, packageName);
        // getIdentifier returns 0 when no matching resource exists.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
