// Stand-in for the Fresco zoomable sample (never published): only the members the app calls.
package com.facebook.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/** A Drawee view that passes its taps to a gesture listener; zooming itself is not done here. */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private final GestureDetector.SimpleOnGestureListener forwarder = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return tapListener != null && tapListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return tapListener != null && tapListener.onDoubleTap(e);
        }
    };
    private final GestureDetector detector;
    private GestureDetector.SimpleOnGestureListener tapListener;
    private boolean allowTouchInterceptionWhileZoomed;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).build());
        detector = new GestureDetector(context, forwarder);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        detector.setIsLongpressEnabled(enabled);
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
