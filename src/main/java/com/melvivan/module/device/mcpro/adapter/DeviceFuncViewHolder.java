package com.melvivan.module.device.mcpro.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.databinding.ItemDeviceCommLayoutBinding;

/**
 * One row of a device function list (item_device_comm_layout): a name, an optional value, an
 * arrow or a switch at the end, and a red dot.
 */
public class DeviceFuncViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameTv;
    public final TextView valueTv;
    public final ImageView arrowView;
    public final ImageView redDotView;
    public final SwitchCompat switchView;

    public DeviceFuncViewHolder(@NonNull ItemDeviceCommLayoutBinding binding) {
        super(binding.getRoot());
        nameTv = binding.nameText;
        valueTv = binding.endValueText;
        arrowView = binding.endArrowImage;
        redDotView = binding.redDotImage;
        switchView = binding.deviceSwitch;
    }

    /**
     * Back to the plain row before an item is bound: no value, no switch, an arrow, no dot.
     */
    void reset() {
        valueTv.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);
        switchView.setClickable(false);
        arrowView.setVisibility(View.VISIBLE);
        redDotView.setVisibility(View.GONE);
    }
}
