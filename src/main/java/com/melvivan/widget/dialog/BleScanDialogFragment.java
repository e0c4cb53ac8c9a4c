/*
 * Shows a message dialog at 70% of screen width that passes every key event to an optional
 * KeyListener. The message must be set before onCreateView to appear. The key listener is attached
 * in onStart and released in onDestroy.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnoto.R;

public class BleScanDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener{

    private String message;
    private KeyListener keyListener;

    public static BleScanDialogFragment newInstance(Bundle args) {
        BleScanDialogFragment fragment = new BleScanDialogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ble_scan, container, false);
        TextView msgTv= view.findViewById(R.id.msg);
        // A null message keeps the layout's own text.
        if (message!=null){
            msgTv.setText(message);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the caller's listener once the fragment is destroyed.
        keyListener=null;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyListener!=null){
            keyListener.onKeyEvent(keyCode,keyEvent);
        }
        // Returning false leaves the key unconsumed, so default handling such as back-to-cancel
        // still runs.
        return false;
    }

    public interface KeyListener{
        void onKeyEvent(int code,KeyEvent keyEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(0.7f, 0);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Attached in onStart because the dialog exists by then; each start reattaches it.
            dialog.setOnKeyListener(this);
        }
    }
    public void setKeyListener(KeyListener listener){
        this.keyListener=listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
