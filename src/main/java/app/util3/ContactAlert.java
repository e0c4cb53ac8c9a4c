package app.util3;

import android.content.Context;

/**
 * A second partial wake lock, held while work that must reach the outside runs in the background
 * (the riding service's daemon, an SOS message to the emergency contacts). Holding twice or
 * releasing twice is harmless.
 */
public class ContactAlert extends VoiceAlert {

    public ContactAlert(Context context) {
        super(context);
    }

    public void setRepeat(boolean referenceCounted) {
        init(referenceCounted);
    }
}
