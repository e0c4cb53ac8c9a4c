package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elnoto.R;

/**
 * Asks for a name (a ride's name): an edit box with a clear button, cancel and confirm. Confirm
 * hands the text, trimmed, to the listener and closes the dialog.
 */
public class EditRecordNameDialogFragment extends CommAlertDialog {

    /** Gets the text confirmed in the dialog (the number dialog uses it as well). */
    public interface RecordNameCompleteListener {
        void onComplete(String name);
    }

    private RecordNameCompleteListener listener;

    /** A null bundle leaves no arguments. */
    public static EditRecordNameDialogFragment newWithArguments(Bundle bundle) {
        EditRecordNameDialogFragment fragment = new EditRecordNameDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setOnCompleteListener(RecordNameCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDim(0.75f, 0.f);
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_edit_record_name;
    }

    @Override
    protected void bindViews(View view) {
        EditText nameEdit = view.findViewById(R.id.edit_activation_edt);
        view.findViewById(R.id.edit_record_name_clear_iv).setOnClickListener(v -> nameEdit.setText(""));
        view.findViewById(R.id.negative_tv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.edit_record_name_confirm_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onComplete(nameEdit.getText().toString().trim());
            }
            dismiss();
        });
    }
}
