package com.melvivan.module.device.mcpro.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.elnoto.R;

import app.headset.DeviceManager;

/**
 * The MC1 light rows: 16 the tail light switch, 17 the headlight switch (on while its hex mode is
 * not "00"), 18 the light mode page.
 */
public class LightSettingsAdapter extends DeviceFuncAdapter {

    public LightSettingsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void bindFuncItem(@NonNull DeviceFuncViewHolder holder, DeviceFuncItem item) {
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        MC1AllSettings settings = deviceModel != null ? deviceModel.mMC1AllSettings : null;
        switch (item.type) {
            case 16:
                holder.nameTv.setText(R.string.device_light);
                showSwitch(holder, settings != null && isOn(settings.lightMode));
                break;
            case 17:
                holder.nameTv.setText(R.string.light_always_on);
                showSwitch(holder, settings != null && isOn(settings.headlightMode));
                break;
            case 18:
                holder.nameTv.setText(R.string.light_adaptive);
                break;
        }
    }

    private static boolean isOn(String hexMode) {
        if (hexMode == null) return false;
        try {
            return Integer.parseInt(hexMode, 16) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
