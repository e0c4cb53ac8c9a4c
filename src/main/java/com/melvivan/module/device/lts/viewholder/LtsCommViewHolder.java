/*
 * Caches the four child views of one LTS list row (name label, toggle switch, trailing icon and
 * trailing value label), looked up once by id so a RecyclerView adapter can rebind the recycled
 * row without searching again.
 */
package com.melvivan.module.device.lts.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

public class LtsCommViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public SwitchCompat toggleSwitch;
    public ImageView endIcon;
    public TextView endValueText;

    public LtsCommViewHolder(@NonNull View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.item_lts_name_tv);
        toggleSwitch = itemView.findViewById(R.id.item_lts_switch_swt);
        endIcon = itemView.findViewById(R.id.item_lts_end_iv);
        endValueText = itemView.findViewById(R.id.item_lts_end_val_tv);
    }
}
