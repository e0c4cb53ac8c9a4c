/*
 * Holds the views of one LTS connection row: a name label plus left and right device labels and
 * left and right battery labels, each found once by id when the row is created so an adapter can
 * rebind the recycled row without searching again.
 */
package com.melvivan.module.device.lts.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

public class LtsConnectViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView deviceLeftText;
    public TextView deviceRightText;
    public TextView batteryLeftText;
    public TextView batteryRightText;

    public LtsConnectViewHolder(@NonNull View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.item_lts_name_tv);
        deviceLeftText = itemView.findViewById(R.id.item_lts_device_l_tv);
        deviceRightText = itemView.findViewById(R.id.item_lts_device_r_tv);
        batteryLeftText = itemView.findViewById(R.id.item_lts_battery_l_tv);
        batteryRightText = itemView.findViewById(R.id.item_lts_battery_r_tv);
    }
}
