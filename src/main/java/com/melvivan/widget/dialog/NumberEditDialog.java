/*
 * Dialog with a single number field whose confirm button passes the typed text to a callback and
 * then closes. The callback is a field set through setCallback and cleared in onDestroy, so a
 * recreated dialog reports nothing until it is set again. The sort_topic boolean argument, read in
 * onCreate, decides in bindViews whether the field's hint is replaced.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoto.R;

public class NumberEditDialog extends CommAlertDialog implements TextWatcher {

    private EditRecordNameDialogFragment.RecordNameCompleteListener callback;

    private boolean isSortTopic;
    private EditText numberEditText;

    /**
     * A null bundle leaves the arguments unset, so onCreate keeps isSortTopic false.
     */
    public static NumberEditDialog newInstance(Bundle bundle) {
        NumberEditDialog fragment = new NumberEditDialog();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setCallback(EditRecordNameDialogFragment.RecordNameCompleteListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            isSortTopic = args.getBoolean("sort_topic", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDim(0.75f, 0.f);
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_number_edit;
    }

    @Override
    protected void bindViews(View view) {
        numberEditText = view.findViewById(R.id.edit_number_edt);
        TextView negativeBtn = view.findViewById(R.id.negative_tv);
        TextView positiveBtn = view.findViewById(R.id.edit_number_confirm_tv);
        numberEditText.addTextChangedListener(this);
        // The hint is replaced only in sort mode; otherwise the layout's own hint stays.
        if (isSortTopic) {
            numberEditText.setHint("输入序号");
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // The text is passed untrimmed and may be empty; the dialog closes whether or
                    // not a callback is set.
                    callback.onComplete(numberEditText.getText().toString());
                }
                dismiss();
            }
        });
    }
}
