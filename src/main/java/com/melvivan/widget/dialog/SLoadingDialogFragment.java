/*
 * A LoadingDialogFragment variant that inflates the dialog_s_loading layout and, once started,
 * sizes its window with the ratios 0.35 and 0.15. newInstance attaches an empty argument bundle.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnoto.R;

public class SLoadingDialogFragment extends LoadingDialogFragment {

    public static SLoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        SLoadingDialogFragment fragment = new SLoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView when it shows as a dialog.
        // Registering this fragment as the cancel listener sends cancels to the handler the parent
        // type provides.
        getDialog().setOnCancelListener(this);
        return inflater.inflate(R.layout.dialog_s_loading, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(0.35f,0.15f);
    }
}
