package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog builder: a platform AlertDialog.Builder that always uses the light
 * device-default alert theme, whatever theme the calling screen has.
 */
public class StyledAlertBuilder extends AlertDialog.Builder {

    public StyledAlertBuilder(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }
}
