package app.util3;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated taps: after a click is passed on, further clicks on
 * the same listener within MIN_CLICK_INTERVAL milliseconds are dropped. Subclasses handle the
 * click in onViewClick.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
