/*
 * Shows the scooter tips layout as a frameless dialog that closes itself three seconds after it
 * first resumes. The timer runs on a Handler made in onCreate. The destroyed flag, set in
 * onDestroyView, and the callback removal in onDestroy keep a late timer from dismissing a dialog
 * that is already gone.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnoto.R;

public class ScooterTipsDialog extends LoadingDialogFragment {

    private Handler handler;
    /**
     * True from onCreate until the first onResume, so coming back to the screen later does not
     * post a second timer.
     */
    private boolean pendingAutoDismiss;

    public static ScooterTipsDialog newInstance(){
        return new ScooterTipsDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        pendingAutoDismiss = true;
        setStyle(STYLE_NO_FRAME, R.style.ChooseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setOnCancelListener(this);
        return inflater.inflate(R.layout.dialog_scooter_tips, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingAutoDismiss) {
            pendingAutoDismiss = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    dismiss();
                }
            }, 3000);
        }
    }
}
