/*
 * Shows alert dialogs built with StyledAlertBuilder, each setting title, message, cancelability
 * and buttons and then calling show. A few methods build the dialog themselves and the rest
 * forward to them with fixed arguments; showMessage, showMessageDialog(context, message), show,
 * showHint and createDialog all end in createMessageDialog. Every method that builds a dialog
 * returns early on a null context, so nothing is shown and createMessageDialog returns null.
 */
package app.util3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ui.dialog.StyledAlertBuilder;

public class DialogUtils {

    /**
     * Cancelable only when clickListener is null; with a listener the dialog cannot be cancelled
     * and is closed through OK, which calls it.
     */
    public static void showDialog(Context context, String message, String title, DialogInterface.OnClickListener clickListener) {
        if (context == null) return;

        StyledAlertBuilder alertbuilder = new StyledAlertBuilder(context);
        alertbuilder.setTitle(title);
        alertbuilder.setCancelable(clickListener == null);
        alertbuilder.setMessage(message);
        // android.R.string.ok is the platform's localized OK label.
        alertbuilder.setPositiveButton(android.R.string.ok, clickListener);
        alertbuilder.show();
    }

    /**
     * The message is a CharSequence, so styled text can be passed. OK only dismisses, and
     * isCancelable alone decides whether back or an outside touch cancels.
     */
    public static void showTitledDialog(Context context, CharSequence message, String title, boolean isCancelable) {
        if (context == null) return;

        StyledAlertBuilder alertbuilder = new StyledAlertBuilder(context);
        alertbuilder.setTitle(title);
        alertbuilder.setCancelable(isCancelable);
        alertbuilder.setMessage(message);
        alertbuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertbuilder.show();
    }

    public static void showSimpleDialog(Context context, String message, DialogInterface.OnClickListener clickListener) {
        // Passes an empty title; note that showDialog takes the message before the title.
        showDialog(context, message, "", clickListener);
    }

    public static void showConfirmDialog(Context context, String message, String yesText, DialogInterface.OnClickListener yesClick, String noText, DialogInterface.OnClickListener noClick) {
        // Passes an empty title and switches to showDialogWithButtons' order, where the title
        // comes before the message.
        showDialogWithButtons(context, "", message, yesText, yesClick, noText, noClick);
    }


    /**
     * Same rules as showDialog but with a caller-chosen button label; a null onOkCLick makes the
     * dialog cancelable.
     */
    public static void showDialogWithButton(Context context, String message, String title, String okButtonTitle, DialogInterface.OnClickListener onOkCLick) {
        if (context == null) return;
        StyledAlertBuilder alertbuilder = new StyledAlertBuilder(context);
        alertbuilder.setTitle(title);
        alertbuilder.setCancelable(onOkCLick == null);
        alertbuilder.setMessage(message);
        alertbuilder.setPositiveButton(okButtonTitle, onOkCLick);
        alertbuilder.show();

    }

    public static void showDialogWithButtons(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesClick, String noText, DialogInterface.OnClickListener noClick) {
        if (context == null) return;

        StyledAlertBuilder alertbuilder = new StyledAlertBuilder(context);
        alertbuilder.setTitle(title);
        // Cancelability follows noClick alone, so a cancelable dialog can still carry a yesClick.
        alertbuilder.setCancelable(noClick == null);
        alertbuilder.setMessage(message);
        // yesText and yesClick are set on the negative button and noText and noClick on the
        // positive one; where each appears on screen is left to the builder.
        alertbuilder.setPositiveButton(noText, noClick).setNegativeButton(yesText, yesClick);
        alertbuilder.show();
    }


    /**
     * Returns the shown dialog so the caller can dismiss it. OK only dismisses, and cancelability
     * is left at the builder's default.
     */
    public static AlertDialog createMessageDialog(Context context, String message) {
        if (context == null) return null;

        StyledAlertBuilder alertbuilder = new StyledAlertBuilder(context);
        alertbuilder.setTitle("");
        alertbuilder.setMessage(message);
        alertbuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show builds and displays the dialog in one call and returns it.
        return alertbuilder.show();
    }

    /** A message with OK, as createMessageDialog. */
    public static void showMessage(Context context, String message) {
        createMessageDialog(context, message);
    }

    /**
     * Discards the dialog that createMessageDialog returns.
     */
    public static void showMessageDialog(Context context, String message) {
        createMessageDialog(context, message);
    }

    /**
     * Same as showMessageDialog(context, message).
     */
    public static void show(Context context, String message) {
        createMessageDialog(context, message);
    }

    public static void showHint(Context context, String message) {
        createMessageDialog(context, message);
    }

    /** The shown message dialog, so the caller can dismiss it later; null when context is null. */
    public static AlertDialog createDialog(Context context, String message) {
        return createMessageDialog(context, message);
    }

    /** A message whose OK runs clickListener, as showSimpleDialog. */
    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener clickListener) {
        showSimpleDialog(context, message, clickListener);
    }

    /** A titled message with one action button, as showDialogWithButton. */
    public static void showDialogWithAction(Context context, String message, String title, String actionText, DialogInterface.OnClickListener onAction) {
        showDialogWithButton(context, message, title, actionText, onAction);
    }

    /** A titled message with OK, cancelable as asked, as showTitledDialog. */
    public static void showAlertDialog(Context context, String message, String title, boolean isCancelable) {
        showTitledDialog(context, message, title, isCancelable);
    }

    /** A message with two buttons, as showConfirmDialog: the first (such as cancel), then the action. */
    public static void showTwoButtonDialog(Context context, String message, String firstText, DialogInterface.OnClickListener firstClick, String secondText, DialogInterface.OnClickListener secondClick) {
        // The arguments pass straight through, so firstText and firstClick become yesText and
        // yesClick and, in showDialogWithButtons, the negative button; secondText and secondClick
        // end on the positive one.
        showConfirmDialog(context, message, firstText, firstClick, secondText, secondClick);
    }
}
