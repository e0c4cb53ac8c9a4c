package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoto.R;
import com.melvivan.databinding.DialogLoadingBinding;

/**
 * The app's "please wait" dialog: a message on a frameless dialog. Shown while a request runs and
 * dismissed when it ends; setCancelable decides whether back closes it, and a cancel reaches the
 * CancelListener.
 */
public class LoadingDialogFragment extends BaseDialogFragment {
    private static final String KEY_MESSAGE = "message";
    private DialogLoadingBinding binding;
    private String message;

    /**
     * @param bundle optional arguments; a "message" string is shown instead of the default text.
     */
    public static LoadingDialogFragment newInstance(Bundle bundle) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
        if (message == null && getArguments() != null) {
            message = getArguments().getString(KEY_MESSAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogLoadingBinding.inflate(inflater, container, false);
        showMessage();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /** The text the dialog shows; may be set before or after it is shown. */
    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        if (binding != null) {
            binding.messageText.setText(TextUtils.isEmpty(message) ? getString(R.string.loading) : message);
        }
    }
}
