/*
 * Scrolls loopView back into line in small steps on a Timer thread. The first run turns velocity
 * into a total distance, chosen so that velocity plus that distance comes to 0 or to plus or minus
 * one item span. Every later run moves loopView.scrollOffset by a tenth of what is left and posts
 * 1000 to the view's handler to redraw. When nothing remains, the task cancels its timer and posts
 * 3000.
 */
package com.melvivan.widget.loopview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 逐步滚动剩余距离的定时任务
 */
final class InertialScrollTask extends TimerTask {
    final int velocity;
    final LoopView loopView;
    final Timer timer;

    InertialScrollTask(LoopView loopView, int velocity, Timer timer) {
        this.loopView = loopView;
        this.velocity = velocity;
        this.timer = timer;
        // Integer.MAX_VALUE marks that the distance is not yet computed, and the first run()
        // replaces it.
        this.remainingDistance = Integer.MAX_VALUE;
        this.stepSize = 0;
    }

    int remainingDistance;
    int stepSize;

    @Override
    public final void run() {
        float tmp;
        if (this.remainingDistance == Integer.MAX_VALUE) {
            // 首次运行时计算需要滚动的总距离
            if (velocity < 0) {
                LoopView loopView = this.loopView;
                float spacing = loopView.spacingMultiplier;
                int itemHeight = loopView.itemHeight;
                // Span is spacingMultiplier * itemHeight. With span 40 and velocity -25, past half
                // of 20, the distance is -40 + 25 = -15; with velocity -10 it is 10, which returns
                // to 0.
                if ((-velocity) > spacing * itemHeight / 2f) {
                    this.remainingDistance = (int) ((-spacing * itemHeight) - velocity);
                } else {
                    this.remainingDistance = -velocity;
                }
            } else {
                LoopView loopView = this.loopView;
                float spacing = loopView.spacingMultiplier;
                int itemHeight = loopView.itemHeight;
                // Mirror case: with span 40, velocity 25 gives 40 - 25 = 15, and velocity 10 gives
                // -10.
                if (velocity > spacing * itemHeight / 2f) {
                    this.remainingDistance = (int) (spacing * itemHeight - velocity);
                } else {
                    this.remainingDistance = -velocity;
                }
            }
        }
        // 每次移动剩余距离的十分之一，至少一个像素
        tmp = this.remainingDistance * 0.1f;
        this.stepSize = (int) tmp;
        // Truncation yields 0 once fewer than 10 pixels remain (15 gives 1, 9 gives 0), so a step
        // of at least 1 in the right direction lets the distance reach exactly 0.
        if (this.stepSize == 0) {
            if (this.remainingDistance < 0) {
                this.stepSize = -1;
            } else {
                this.stepSize = 1;
            }
        }
        // This check runs only after the step is computed, so the run that finds 0 left stops the
        // timer and reports the selection instead of moving.
        if (Math.abs(this.remainingDistance) <= 0) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(3000);
            return;
        }
        this.loopView.scrollOffset += this.stepSize;
        this.loopView.handler.sendEmptyMessage(1000);
        this.remainingDistance -= this.stepSize;
    }
}
