// Stand-in for the Zendesk SDK (zendesk.android, not served by any registry): only the calls the
// app makes to open the support chat.
package zendesk.android;

import zendesk.android.messaging.Messaging;

/**
 * No support service can be reached here: the messaging screen tells the user that support chat
 * is unavailable.
 */
public final class Zendesk {
    private static final Zendesk INSTANCE = new Zendesk();

    private final Messaging messaging = new Messaging();

    private Zendesk() {
    }

    public static Zendesk getInstance() {
        return INSTANCE;
    }

    public Messaging getMessaging() {
        return messaging;
    }
}
