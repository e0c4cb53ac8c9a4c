/*
 * Gesture listener bound to one LoopView. A down cancels any running scroll timer, and a fling
 * starts LoopView.fling with only the vertical velocity. Both then notify an optional
 * GestureCallback.
 */
package com.melvivan.widget.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GestureCallback callback;

    final LoopView loopView;

    public LoopGestureListener(LoopView loopView){
        this.loopView = loopView;
    }

    public void setCallback(GestureCallback callback){
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Cancelling here lets a touch halt a fling or settle scroll that is still moving the
        // wheel.
        if(loopView.scrollTimer != null) {
            loopView.scrollTimer.cancel();
        }

        if (this.callback != null){
           this.callback.onDown(e);
        }
        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.fling(velocityY);
        if (callback!=null){
            callback.onFling(e1,e2,velocityX,velocityY);
        }
        // Returning true makes the detector report the up event as handled, so
        // LoopView.onTouchEvent skips its settle scroll and leaves the motion to the fling task.
        return true;
    }

    public interface GestureCallback{
        void onDown(MotionEvent event);
        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }
}
