package app.util3;

import android.content.Context;
import android.os.PowerManager;

/**
 * A second partial wake lock, held while work that must reach the outside runs in the background
 * (the riding service's daemon, an SOS message to the emergency contacts). Holding twice or
 * releasing twice is harmless.
 */
public class ContactAlert {
    private final PowerManager.WakeLock lock;

    public ContactAlert(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        lock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "elnetro:ContactAlert");
    }

    /** Whether the lock counts its holds; setHeld holds and releases at most once either way. */
    public void init(boolean referenceCounted) {
        setRepeat(referenceCounted);
    }

    public void setRepeat(boolean referenceCounted) {
        if (lock != null) {
            lock.setReferenceCounted(referenceCounted);
        }
    }

    public synchronized void setHeld(boolean held) {
        if (lock == null) {
            return;
        }
        if (held && !lock.isHeld()) {
            lock.acquire();
        } else if (!held && lock.isHeld()) {
            lock.release();
        }
    }

    public void setEnabled(boolean enabled) {
        setHeld(enabled);
    }
}
