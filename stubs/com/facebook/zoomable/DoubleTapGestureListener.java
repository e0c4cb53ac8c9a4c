// Stand-in for the Fresco zoomable sample (never published): only the members the app calls.
package com.facebook.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Tap listener of a zoomable view: a single tap runs the given action. */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;
    private final Runnable onSingleTap;

    public DoubleTapGestureListener(ZoomableDraweeView view, Runnable onSingleTap) {
        this.view = view;
        this.onSingleTap = onSingleTap;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (onSingleTap != null) {
            onSingleTap.run();
        }
        return true;
    }
}
