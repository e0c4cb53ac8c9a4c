/*
 * Timer task that LoopView.fling schedules every 20 ms to turn a fling velocity into steps of
 * loopView.scrollOffset. The first run caps the speed at 2000. Each run then moves the offset,
 * stops at the ends when looping is off, slows by 20 and posts message 1000. Once the speed is 20
 * or less, it cancels its own timer and posts 2000 instead.
 */
package com.melvivan.widget.loopview;

import java.util.Timer;
import java.util.TimerTask;

final class FlingScrollTask extends TimerTask {
    final LoopView loopView;
    final float startVelocity;
    final Timer timer;
    float velocity = 2.147484E09F;  // marks that velocity has not been taken from startVelocity yet

    FlingScrollTask(LoopView loopView, float startVelocity, Timer timer){
        this.loopView = loopView;
        this.startVelocity = startVelocity;
        this.timer = timer;
    }
    @Override
    public final void run() {
        if(velocity == 2.147484E09F) {
            // Only the first run copies startVelocity, capped at ±2000: -3500 becomes -2000, while
            // 500 stays 500.
            if(Math.abs(startVelocity) > 2000.0F) {
                if(startVelocity > 0.0F) {
                    velocity = 2000.0F;
                } else {
                    velocity = -2000.0F;
                }
            } else {
                velocity = startVelocity;
            }
        }
        if(Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // The step is velocity / 100, truncated: 2000 moves 20 px and 150 moves 1 px. Because
            // it is subtracted, a positive velocity lowers the offset.
            int i = (int)((velocity * 10.0F) / 1000.0F);
            loopView.scrollOffset -= i;
            if(!loopView.loop) {
                float itemHeight = (float)loopView.itemHeight * loopView.spacingMultiplier;
                // At the first item's position the offset is pinned and the velocity is set to 40.
                // The decay below drops it to 20, so the next run stops. The last-item branch
                // mirrors this with -40.
                if(loopView.scrollOffset <= (int)((float)(-loopView.initialPosition) * itemHeight)) {
                    velocity = 40.0F;
                    loopView.scrollOffset = (int)((float)(-loopView.initialPosition) * itemHeight);
                } else if(loopView.scrollOffset >= (int)((float)(loopView.items.size() - 1 - loopView.initialPosition) * itemHeight)) {
                    loopView.scrollOffset = (int)((float)(loopView.items.size() - 1 - loopView.initialPosition) * itemHeight);
                    velocity = -40.0F;
                }
            }
            if(velocity < 0.0F) {
                velocity += 20.0F;
            } else {
                velocity -= 20.0F;
            }

            loopView.handler.sendEmptyMessage(1000);
        }

    }
}
