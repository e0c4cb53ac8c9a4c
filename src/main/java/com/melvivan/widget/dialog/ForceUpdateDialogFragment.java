package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoto.R;
import com.melvivan.databinding.FragmentForceUpdateDialogBinding;

/**
 * The prompt for an update the server marks as forced. It has only the update button, which hands
 * the download url to the host activity (an {@link UpdateListener}); the dialog itself stays, so
 * the old version cannot be used on.
 */
public class ForceUpdateDialogFragment extends BaseDialogFragment {
    private static final String KEY_DOWNLOAD_URL = "download_url";

    public interface UpdateListener {
        void onUpdate(String downloadUrl);
    }

    public static ForceUpdateDialogFragment newInstance(String downloadUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_DOWNLOAD_URL, downloadUrl);
        ForceUpdateDialogFragment fragment = new ForceUpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentForceUpdateDialogBinding binding = FragmentForceUpdateDialogBinding.inflate(inflater, container, false);
        binding.msgTv.setText(R.string.force_update_message);
        binding.updateTv.setText(R.string.update_now);
        binding.updateTv.setOnClickListener(v -> {
            String url = getArguments() == null ? null : getArguments().getString(KEY_DOWNLOAD_URL);
            if (getActivity() instanceof UpdateListener) {
                ((UpdateListener) getActivity()).onUpdate(url);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(0.85f, 0.0f);
    }
}
