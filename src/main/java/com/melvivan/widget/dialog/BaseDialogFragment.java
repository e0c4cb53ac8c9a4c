/*
 * Gives dialogs a shared base that applies the locale stored by DeviceUtils on creation, offers
 * window sizing helpers, forwards cancel to an optional CancelListener and notifies an optional
 * DismissListener when dismiss() is called. Both listeners are cleared inside dismiss(), so each
 * fires at most once per dismiss call.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util3.ToastUtils;
import app.util3.DeviceUtils;

public class BaseDialogFragment extends DialogFragment {
    protected CancelListener cancelListener;
    private DismissListener dismissListener;
    protected boolean destroyed;

    protected void setSizeRatio(float widthRatio, float heightRatio) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int screenWidth = window.getContext().getResources().getDisplayMetrics().widthPixels;
                int screenHeight = window.getContext().getResources().getDisplayMetrics().heightPixels;
                // Ratio 0 means WRAP_CONTENT; otherwise pixels are truncated, so 1080 * 0.7 gives
                // 756.
                int width = widthRatio == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (screenWidth * widthRatio);
                int height = heightRatio == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (screenHeight * heightRatio);
                window.setLayout(width, height);
            }
        }
    }

    /**
     * Takes pixel sizes or WindowManager.LayoutParams constants as they are.
     */
    protected void setWindowSize(int width,int height) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
        }
    }

    protected void applyLocale(String localeStr){
        DeviceUtils.setLocale(localeStr, getResources(),getContext());
    }

    protected void showToast(@StringRes int resId){
        ToastUtils.show(resId,requireContext());
    }

    public interface CancelListener {
        void onCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Runs before subclass onCreate code continues, so resources they load use the applied
       // locale.
       String localeStr= DeviceUtils.getLocale(getContext());
       applyLocale(localeStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, unlike BaseCommDialogFragment.
        destroyed = true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // The stack trace is printed and the dialog is not shown.
            e.printStackTrace();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }


    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void dismiss() {
        // Clearing the cancel listener first means a cancel arriving during dismissal is not
        // reported.
        cancelListener = null;
        if (dismissListener != null) {
            // Invoked from this method and then cleared, so a second dismiss() does not call it
            // again.
            dismissListener.onDismiss();
        }
        dismissListener = null;
        // Choosing dismissAllowingStateLoss when not resumed avoids the state-loss exception after
        // onSaveInstanceState.
        if (isResumed()) {
            super.dismiss();
        } else {
            super.dismissAllowingStateLoss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
