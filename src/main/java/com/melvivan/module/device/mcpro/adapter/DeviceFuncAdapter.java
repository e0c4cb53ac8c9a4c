package com.melvivan.module.device.mcpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.databinding.ItemDeviceCommLayoutBinding;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.headset.DeviceManager;
import listener.OtaStatusListener;

/**
 * The function list of the MC1 helmet screen. Subclasses bind other devices' rows through
 * bindFuncItem; a tap on a row passes the item's type to the listener.
 */
public class DeviceFuncAdapter extends RecyclerView.Adapter<DeviceFuncViewHolder> {
    protected final Context context;
    private final List<DeviceFuncItem> items = new ArrayList<>();
    private OtaStatusListener listener;

    public DeviceFuncAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setListener(OtaStatusListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<DeviceFuncItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public List<DeviceFuncItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public DeviceFuncViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDeviceCommLayoutBinding binding =
                ItemDeviceCommLayoutBinding.inflate(LayoutInflater.from(context), parent, false);
        return new DeviceFuncViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceFuncViewHolder holder, int position) {
        DeviceFuncItem item = items.get(position);
        holder.reset();
        bindFuncItem(holder, item);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item.type);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The MC1 rows: 1 video settings, 2 lights, 3 voice language, 5 start-up broadcast, 6 automatic
     * shutdown (both switches follow the helmet's settings), 23 device information, 24 intercom.
     */
    protected void bindFuncItem(@NonNull DeviceFuncViewHolder holder, DeviceFuncItem item) {
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        MC1AllSettings settings = deviceModel != null ? deviceModel.mMC1AllSettings : null;
        switch (item.type) {
            case 1:
                holder.nameTv.setText(R.string.video_resolution);
                break;
            case 2:
                holder.nameTv.setText(R.string.device_light);
                break;
            case 3:
                holder.nameTv.setText(R.string.elnetro_lts21_switch_lng);
                break;
            case 5:
                holder.nameTv.setText(R.string.elnetro_lts21_auto_answer);
                showSwitch(holder, settings != null && settings.autoStartup != 0);
                break;
            case 6:
                holder.nameTv.setText(R.string.timed_shutdown);
                showSwitch(holder, settings != null && settings.autoShutdown != 0);
                break;
            case 23:
                holder.nameTv.setText(R.string.elnetro_lts21_info);
                break;
            case 24:
                holder.nameTv.setText(R.string.bluetooth_intercom);
                if (settings != null && settings.intercomConnected) {
                    holder.valueTv.setVisibility(View.VISIBLE);
                    holder.valueTv.setText(R.string.device_status_connected);
                }
                break;
        }
    }

    protected static void showSwitch(DeviceFuncViewHolder holder, boolean checked) {
        holder.arrowView.setVisibility(View.INVISIBLE);
        holder.switchView.setVisibility(View.VISIBLE);
        holder.switchView.setChecked(checked);
    }
}
