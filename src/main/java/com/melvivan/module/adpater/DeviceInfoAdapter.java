/*
 * Fills the device-information rows of a DeviceFuncAdapter list. It works from each item's type
 * code: 18–20 show the serial, hardware version and software version, and 21 and 22 show OTA
 * labels. The serial and version values come from the current helmet model in DeviceManager. The
 * OTA labels depend on the deviceType passed to setDeviceType, which should be called before the
 * rows bind.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.mcpro.adapter.DeviceFuncAdapter;
import com.melvivan.module.device.mcpro.adapter.DeviceFuncViewHolder;
import com.elnoto.R;

import app.headset.DeviceManager;

/**
 * 设备信息适配器
 */
public class DeviceInfoAdapter extends DeviceFuncAdapter {

    private DeviceTypeEnum deviceType;

    public DeviceInfoAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected void bindFuncItem(@NonNull DeviceFuncViewHolder holder, DeviceFuncItem item) {
        // The red dot follows the item's flag on every bind.
        if (item.showRedDot) {
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }
        // Read again on every bind so values track the current helmet. When it is null, valueTv is
        // neither made visible nor filled.
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        // Types outside 18–22 set only the red dot. Rows 18–20 hide the arrow because they only
        // display a value.
        switch (item.type) {
            case 18:
                holder.nameTv.setText(R.string.elnetro_lts21_device_seri);
                holder.arrowView.setVisibility(View.GONE);
                if (deviceModel != null) {
                    holder.valueTv.setVisibility(View.VISIBLE);
                    holder.valueTv.setText(deviceModel.productCode);
                }
                break;
            case 19:
                holder.nameTv.setText(R.string.elnetro_lts21_device_hardware);
                holder.arrowView.setVisibility(View.GONE);
                if (deviceModel != null) {
                    holder.valueTv.setVisibility(View.VISIBLE);
                    // The raw version code is turned into display text by
                    // DeviceModel.formatVersionCode.
                    holder.valueTv.setText(DeviceModel.formatVersionCode(deviceModel.hardwareV));
                }
                break;
            case 20:
                holder.nameTv.setText(R.string.elnetro_lts21_device_software);
                holder.arrowView.setVisibility(View.GONE);
                if (deviceModel != null) {
                    holder.valueTv.setVisibility(View.VISIBLE);
                    holder.valueTv.setText(DeviceModel.formatVersionCode(deviceModel.softwareV));
                }
                break;
            case 21:
               // A null deviceType, or any type other than S1H, gets the localized OTA label.
               if(deviceType == DeviceTypeEnum.S1H){
                   holder.nameTv.setText("BLE OTA");
               }else {
                   holder.nameTv.setText(R.string.elnetro_lts21_device_ota);
               }
                break;
            case 22:
                // S1H names the two OTA rows "BLE OTA" and "EDR OTA"; other types get "Headphone
                // OTA" for row 22.
                if (deviceType == DeviceTypeEnum.S1H) {
                    holder.nameTv.setText("EDR OTA");
                } else {
                    holder.nameTv.setText("Headphone OTA");
                }
                break;
        }
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }
}
