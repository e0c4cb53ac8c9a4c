package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple confirm dialogs.
 */
public class MessageToastUtil {

    /**
     * Shows a dialog with title, message and two buttons; each listener is given the dialog and
     * closes it itself. Nothing is shown for a finishing activity.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String positiveText, DialogInterface.OnClickListener positiveListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }
}
