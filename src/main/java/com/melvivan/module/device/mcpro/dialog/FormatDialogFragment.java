/*
 * Full-screen confirmation dialog for formatting the device's storage: confirming sends a fixed
 * text command over BLE, hides both buttons and shows a formatting message, and the dialog stays
 * open until some caller reports the outcome through showFormatResult, which toasts and dismisses.
 * The view binding exists only between onCreateView and onDestroyView, so the click handlers and
 * showFormatResult rely on the view still being present.
 */
package com.melvivan.module.device.mcpro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.melvivan.databinding.DialogFormatLayoutBinding;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.elnoto.R;

import ble2.BleManager;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

public class FormatDialogFragment extends BaseDialogFragment {
    private DialogFormatLayoutBinding binding;

    public static FormatDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        FormatDialogFragment fragment = new FormatDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment styles must be set before the dialog is created, which is why this
        // happens in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_format_layout, container, false);
        binding = DialogFormatLayoutBinding.bind(rootView);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view hierarchy alive; any later use
        // of binding would throw NullPointerException.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the dialog is being shown, with full ratios for both
        // dimensions.
        setSizeRatio(1.0f, 1.0f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide plays the loading GIF in the top icon for as long as the dialog is shown.
        Glide.with(binding.topIcon)
                .asGif()
                .load(R.drawable.elnetro_icon_format_loading)
                .into(binding.topIcon);
        binding.topText.setText(R.string.elnetro_format_tips);
        binding.formatText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                //发送格式化命令
                BleManager.getInstance().sendTextCommand("55AAE701010102");
                // After the command is sent both buttons disappear, so it cannot be sent again
                // from this dialog and cancelling is no longer offered; only showFormatResult
                // closes it from here on.
                binding.formatText.setVisibility(View.GONE);
                binding.cancelText.setVisibility(View.GONE);
                binding.topText.setText(R.string.formatting);
            }
        });

        binding.cancelText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows a success or failure toast and dismisses in either case; requireContext throws
     * IllegalStateException if the fragment is no longer attached.
     */
    public void showFormatResult(boolean success){
        if (success){
            ToastUtils.show(requireContext(), R.string.format_success);
        } else {
            //失败
            ToastUtils.show(requireContext(), R.string.format_failed_open_camera);
        }
        dismiss();
    }
}
