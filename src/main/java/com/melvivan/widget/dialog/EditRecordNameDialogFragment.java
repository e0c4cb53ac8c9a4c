package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvivan.databinding.DialogEditRecordNameBinding;

/**
 * Names a ride: an edit box, a clear icon, cancel and confirm. Confirm hands the trimmed name to
 * the listener and closes; an empty name is not confirmed. Cancel closes without a name.
 */
public class EditRecordNameDialogFragment extends DialogFragment {
    private DialogEditRecordNameBinding binding;
    private RecordNameCompleteListener listener;

    public interface RecordNameCompleteListener {
        void onComplete(String name);
    }

    public static EditRecordNameDialogFragment newInstance5(Bundle args) {
        EditRecordNameDialogFragment fragment = new EditRecordNameDialogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setOnCompleteListener(RecordNameCompleteListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogEditRecordNameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.clearIcon.setOnClickListener(v -> binding.editText.setText(""));
        binding.negativeText.setOnClickListener(v -> dismiss());
        binding.confirmText.setOnClickListener(v -> {
            String name = binding.editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (listener != null) {
                listener.onComplete(name);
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
