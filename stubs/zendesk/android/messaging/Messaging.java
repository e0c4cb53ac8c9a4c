// Stand-in for the Zendesk SDK (zendesk.android.messaging, not served by any registry): only the
// calls the app makes to open the support chat.
package zendesk.android.messaging;

import android.content.Context;
import android.widget.Toast;

/** Opening the chat shows a short notice: no support service is reachable here. */
public class Messaging {
    /** The notice shown instead of the chat. */
    public static final String UNAVAILABLE = "Support chat is unavailable";

    public void showMessaging(Context context) {
        Toast.makeText(context, UNAVAILABLE, Toast.LENGTH_SHORT).show();
    }
}
