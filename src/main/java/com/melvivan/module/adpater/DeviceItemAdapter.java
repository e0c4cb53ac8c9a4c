/*
 * Lists devices; each item's integer type code picks an icon and title. Bind state, connection
 * state and battery level then decide the name text and the battery icon. The battery visibility
 * is set in steps, with later steps overriding earlier ones. A click reports the item's type code,
 * not its position, to an optional listener.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.DeviceItem;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.headset.DeviceManager;

/**
 * 设备列表adapter
 */
public class DeviceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so a null list in the constructor gives zero rows; a non-null list replaces it
     * by reference.
     */
    private List<DeviceItem> items = new ArrayList<>();
    private Context context;
    private OnDeviceClickListener listener;

    public interface OnDeviceClickListener {
        /**
         * Receives the device type code of the clicked row.
         */
        void onDeviceClick(int deviceType);
    }

    public DeviceItemAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        final DeviceItem item = items.get(position);

        final int deviceType = item.deviceType;
        // Codes 3 and 5 share the heart-rate icon and title. Codes outside 1–9 set no icon or
        // title.
        switch (deviceType) {
            case 1:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.riding_main_helmet_icon);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(context.getString(R.string.helmet));
                break;
            case 2:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.riding_main_rock_icon);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(context.getString(R.string.rock));
                break;
            case 3:
            case 5:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.riding_main_hr_icon);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(context.getString(R.string.heart_rate));
                break;
            case 4:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.riding_main_cadence_icon);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(context.getString(R.string.cadence));
                break;
            case 6:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.scooter_ic);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(context.getString(R.string.scooter));
                break;
            case 7:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.elnetro_icon_device_lts);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText(R.string.elnetro_earphone);
                break;
            case 8:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.ic_pika);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText("PikaBoost");
                break;
            case 9:
                DeviceViewHolder.getIconView(deviceViewHolder).setImageResource(R.drawable.ic_pika);
                DeviceViewHolder.getTitleView(deviceViewHolder).setText("PikaBoost II");
                break;
        }

        //是否绑定设备
        if (item.bind) {
            //是否连接
            if (item.isConn && item.deviceType != 3) {
                //是否显示电量
                if (item.battery != -1) {
                    // Reached only for a bound, connected item whose type is not 3 and whose
                    // battery is not -1. For example, bound, connected, type 2 with battery 80
                    // shows the icon DeviceManager.getBatteryIconRes(80) picks. A battery of -1
                    // hides the icon.
                    DeviceViewHolder.getBatteryView(deviceViewHolder).setVisibility(View.VISIBLE);
                    DeviceViewHolder.getBatteryView(deviceViewHolder).setImageResource(DeviceManager.getBatteryIconRes(item.battery));
                } else {
                    DeviceViewHolder.getBatteryView(deviceViewHolder).setVisibility(View.GONE);
                }
            } else {
                //隐藏电池图标
                DeviceViewHolder.getBatteryView(deviceViewHolder).setVisibility(View.GONE);
            }

            // Bound items show their device name; unbound items get empty text so recycled rows
            // show no stale name.
            DeviceViewHolder.getNameView(deviceViewHolder).setText(item.deviceName);
        } else {
            //未绑定，隐藏
            DeviceViewHolder.getBatteryView(deviceViewHolder).setVisibility(View.GONE);
            DeviceViewHolder.getNameView(deviceViewHolder).setText("");
        }

        // 耳机不显示电量
        if(item.deviceType == 7){
            // Runs last and overrides the branches above, so type 7 never shows a battery icon.
            DeviceViewHolder.getBatteryView(deviceViewHolder).setVisibility(View.GONE);
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; deviceType is captured from this bind.
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceItemAdapter.this.listener != null) {
                    DeviceItemAdapter.this.listener.onDeviceClick(deviceType);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_layout, parent, false));
    }


    /**
     * Caches the four views for one row; the static getters are what onBindViewHolder uses to
     * reach them.
     */
    private static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private ImageView batteryView;
        private TextView nameView;

        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_device_des_tv);
            iconView = itemView.findViewById(R.id.item_device_icon_iv);
            batteryView = itemView.findViewById(R.id.item_device_battery_iv);
            nameView = itemView.findViewById(R.id.item_device_name_tv);
        }

        static ImageView getBatteryView(DeviceViewHolder holder) {
            return holder.batteryView;
        }

        static TextView getTitleView(DeviceViewHolder holder) {
            return holder.titleView;
        }

        static TextView getNameView(DeviceViewHolder holder) {
            return holder.nameView;
        }

        static ImageView getIconView(DeviceViewHolder holder) {
            return holder.iconView;
        }
    }
}
