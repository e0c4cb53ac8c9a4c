package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.melvivan.databinding.DialogEditNameBinding;

/**
 * 修改昵称: an edit box prefilled with the current name, a clear icon, cancel and confirm. Confirm
 * hands the text to the listener and closes; an empty text is not confirmed.
 */
public class EditNameDialogFragment extends DialogFragment {
    private static final String KEY_NAME = "name";
    private DialogEditNameBinding binding;
    private EditNameCompleteListener listener;

    public interface EditNameCompleteListener {
        void onComplete(String name);
    }

    public static EditNameDialogFragment newInstance(String name) {
        EditNameDialogFragment fragment = new EditNameDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCompleteListener(EditNameCompleteListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogEditNameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = getArguments() == null ? null : getArguments().getString(KEY_NAME);
        binding.titleTv.setText(R.string.input_nickname);
        binding.negativeTv.setText(R.string.cancel);
        binding.confirmTv.setText(R.string.confirm);
        if (!TextUtils.isEmpty(name)) {
            binding.activationEdit.setText(name);
            binding.activationEdit.setSelection(name.length());
        }
        binding.clearIcon.setOnClickListener(v -> binding.activationEdit.setText(""));
        binding.negativeTv.setOnClickListener(v -> dismiss());
        binding.confirmTv.setOnClickListener(v -> {
            String text = binding.activationEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (listener != null) {
                listener.onComplete(text);
            }
            dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
