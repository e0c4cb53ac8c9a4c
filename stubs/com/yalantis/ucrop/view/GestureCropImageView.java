// Stand-in for uCrop (not served by any registry): only the members the app calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Keeps the gesture switches; a tap (down then up) goes to the single-click listener. */
public class GestureCropImageView extends CropImageView {
    private boolean rotateEnabled = true, scaleEnabled = true;
    private OnSingleClickListener singleClickListener;

    public interface OnSingleClickListener {
        void onSingleClick();
    }

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && singleClickListener != null) {
            singleClickListener.onSingleClick();
        }
        return true;
    }
}
