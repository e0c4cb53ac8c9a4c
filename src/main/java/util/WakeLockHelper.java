package util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU running (a partial wake lock) while held, so that work goes on with the screen
 * off.
 */
public class WakeLockHelper {

    private final PowerManager.WakeLock wakeLock;

    public WakeLockHelper(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                context.getPackageName() + ":WakeLockHelper");
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
        }
    }

    /** Takes the wake lock (held) or lets it go; repeating either is harmless. */
    public synchronized void setHeld(boolean held) {
        if (wakeLock == null) {
            return;
        }
        if (held && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else if (!held && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public synchronized boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }
}
