package app.util3;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU running (a partial wake lock) while a ride is recorded or an SOS alert is going
 * out, so the phone does not fall asleep with the screen off. Holding twice or releasing twice is
 * harmless.
 */
public class VoiceAlert {
    private final PowerManager.WakeLock lock;

    public VoiceAlert(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        lock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "elnetro:VoiceAlert");
    }

    /** Whether the lock counts its holds; setHeld holds and releases at most once either way. */
    public void init(boolean referenceCounted) {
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
