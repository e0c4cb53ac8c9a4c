/*
 * Binds each RecordItemData to a RecordDisView row. The row's draw flag is set only when all three
 * hold: the record has a positive distance, the adapter was built with type 1, and
 * MoonEventManager reports an event active at the record's start time. Data the view hands back is
 * forwarded, together with the row's bind-time position, to the registered RecordDataCallback.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.MoonEventManager;

import com.melvivan.model.RecordItemData;
import com.melvivan.widget.RecordDisView;
import com.elnoto.R;

import java.util.List;

public class RecordDisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecordItemData> records;
    private Context context;
    /**
     * Set only in the constructor; only the value 1 enables the draw flag.
     */
    private int type;
    public RecordDisAdapter(List<RecordItemData> records, Context context,int type){
        this.records = records;
        this.context = context;
        this.type = type;
    }
    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RecordItemData data = records.get(position);
        DisViewHolder disViewHolder = (DisViewHolder) holder;
        // With a distance of 0, MoonEventManager is never asked, because && stops at the first
        // false test.
        if (data.getTotalDis() > 0 && 1 == type
                && MoonEventManager.getInstance().isEventActiveAt(data.getStartTime())) {
            disViewHolder.disView.setDrawFlag(true);
        } else {
            disViewHolder.disView.setDrawFlag(false);
        }
        disViewHolder.disView.setData(data);

        // The lambda captures the bind-time position. dataCallback is read only when the view
        // calls back, so it may be set after binding.
        disViewHolder.disView.setDataCallback(itemData -> dispatchData(position, itemData));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dis_chat_view, viewGroup, false);
        return new DisViewHolder(view);
    }

    private static class DisViewHolder extends RecyclerView.ViewHolder {
        RecordDisView disView;

        public DisViewHolder(View itemView) {
            super(itemView);
            disView = itemView.findViewById(R.id.item_dis_rdv);
        }

    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    private void dispatchData(int position, RecordItemData data) {
        // With no callback set, events from the view are dropped.
        if (dataCallback != null) {
            dataCallback.onRecordClick(data, position);
        }
    }

    private RecordDataCallback dataCallback;

    public void setDataCallback(RecordDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public interface RecordDataCallback {
        void onRecordClick(RecordItemData data, int position);
    }
}
