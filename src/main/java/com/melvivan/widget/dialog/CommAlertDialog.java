/*
 * A general two-button alert. Callers set the message, button labels and listener before showing
 * it; bindViews copies them into the layout when the view is created, so setters called after that
 * do not update the screen. Either button calls the listener and then dismisses, and both dismiss
 * and onDestroy clear the listener. Subclasses swap the layout through layoutResId and bindViews
 * and the theme through applyStyle.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoto.R;

public class CommAlertDialog extends BaseDialogFragment {
    private AlertButtonListener listener;
    private CharSequence messageText;
    private String positiveText;
    private String negativeText;
    /**
     * Read from "key_focusable" in onCreate; when true, onStart sets FLAG_NOT_FOCUSABLE on the
     * window.
     */
    private boolean focusable;
    /**
     * Checked after handlePositive or handleNegative, which already call dismiss.
     */
    protected boolean dismissOnClick;
    private TextView positiveButton;
    private TextView negativeButton;

    private void onPositiveClicked(View v) {
        handlePositive();
        if (dismissOnClick) {
            dismiss();
        }
    }

    private void onNegativeClicked(View v) {
        handleNegative();
        if (dismissOnClick) {
            dismiss();
        }
    }

    public static CommAlertDialog newInstance(Bundle args) {
        CommAlertDialog dialog = new CommAlertDialog();
        if (args != null) {
            dialog.setArguments(args);
        }
        return dialog;
    }

    /**
     * The arguments hold only the focusable key, so other defaults apply.
     */
    public static CommAlertDialog withFocusable(boolean f) {
        CommAlertDialog dialog = new CommAlertDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_focusable", f);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setListener(AlertButtonListener listener) {
        this.listener = listener;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setMessage(CharSequence chars) {
        this.messageText = chars;

    }

    /**
     * onStart passes 0.75 width and 0 height; subclasses can override this to size differently.
     */
    protected void applyDim(float widthRate, float heightRate) {
        setSizeRatio(widthRate, heightRate);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            focusable = args.getBoolean("key_focusable", false);
        }
        // Called in onCreate so the theme is set before the dialog is built.
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any layout from layoutResId must contain negative_tv, positive_tv and dialog_msg_tv,
        // since bindViews sets listeners and text on them without null checks.
        View view = inflater.inflate(layoutResId(), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDim(0.75f, 0f);
        if (focusable) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        }
    }

    protected int layoutResId() {
        return R.layout.dialog_comm_alter;
    }

    protected void bindViews(View root) {
        negativeButton = root.findViewById(R.id.negative_tv);
        negativeButton.setOnClickListener(this::onNegativeClicked);
        positiveButton = root.findViewById(R.id.positive_tv);
        positiveButton.setOnClickListener(this::onPositiveClicked);
        TextView tvMsg = root.findViewById(R.id.dialog_msg_tv);

        // A null message leaves whatever text the layout holds.
        if (messageText != null) {
            tvMsg.setText(messageText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        } else {
            // Without a label, the platform's cancel and ok strings are used.
            negativeButton.setText(getString(android.R.string.cancel));
        }

        if (positiveText != null) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText(getString(android.R.string.ok));
        }
    }

    /**
     * The listener must be called before dismiss, because dismiss sets it to null.
     */
    public void handleNegative() {
        if (listener != null) {
            listener.onNegative();
        }
        dismiss();
    }

    public void handlePositive() {
        if (listener != null) {
            listener.onPositive();
        }
        dismiss();
    }

    protected void applyStyle() {
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    public interface AlertButtonListener {
        void onNegative();

        void onPositive();
    }
}
