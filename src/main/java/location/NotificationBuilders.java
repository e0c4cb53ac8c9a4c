/*
 * Creates a Notification.Builder bound to a channel; this constructor requires Android O or later.
 */
package location;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilders {

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
