/*
 * Shows a seconds label next to a circle image that pulses while running is true. PulseRunnable
 * shrinks the circle to nothing over 350 ms, grows it back over 350 ms, then reposts itself 20 ms
 * later. Each cycle is chained through animation end actions rather than a fixed timer. Clearing
 * running and removing the callback on detach ends the loop.
 */
package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoto.R;

import java.util.Locale;

public class RecordTimeView extends LinearLayout {
    private ImageView circleView;
    private TextView timeView;

    private PulseRunnable pulseRunnable;
    /**
     * Checked at every step of the pulse chain; once it is false, no further step is posted.
     */
    private boolean running; //轮询的状态

    public RecordTimeView(Context context) {
        this(context, null);
    }

    public RecordTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }


    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_record_time, this, true);

        circleView = root.findViewById(R.id.record_time_circle_iv);
        timeView = root.findViewById(R.id.record_time_tv);

        pulseRunnable = new PulseRunnable();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the callback is removed, so an animation already running cannot repost
        // the runnable from its end action.
        running = false;

        getHandler().removeCallbacks(pulseRunnable);
        super.onDetachedFromWindow();
    }

    public void setTime(long time) {
        // Formats the value as two-digit seconds after a fixed zero minute, so 7 becomes "0:07".
        String s = String.format(Locale.US, "0:%02d", time);
        timeView.setText(s);
    }

    private final class PulseRunnable implements Runnable {
        private void scheduleNext() {
            if (running) {
                getHandler().postDelayed(pulseRunnable, 20);
            }
        }

        private void expand() {
            circleView.animate()
                    .scaleY(1.f)
                    .scaleX(1.f)
                    .setDuration(350)
                    .withEndAction(this::scheduleNext)
                    .start();
        }

        @Override
        public void run() {
            if (running) {
                circleView.animate()
                        .scaleY(0.f)
                        .scaleX(0.f)
                        .setDuration(350)
                        .withEndAction(this::expand)
                        .start();
            } else {
                // When stopped, no shrink starts and any queued repost is dropped, so the chain
                // ends here.
                getHandler().removeCallbacks(pulseRunnable);
            }
        }
    }
}
