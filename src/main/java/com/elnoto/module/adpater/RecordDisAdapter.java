/*
 * Binds each RecordItemData into a RecordDisView that forms the whole item view. Selections made
 * inside that view are forwarded, together with the row position, to a single DataCallback set by
 * setDataCallback.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivan.widget.RecordDisView;
import com.elnoto.R;
import com.elnoto.model.RecordItemData;

import java.util.List;

public class RecordDisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecordItemData> records;
    private Context context;
    /**
     * Optional; if none has been set, selections are ignored.
     */
    DataCallback callback;

    public RecordDisAdapter(List<RecordItemData> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dis_chat_view, parent, false);
        return new DisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordItemData data = records.get(position);
        DisViewHolder disHolder = (DisViewHolder) holder;
        disHolder.disView.setData(data);
        // A new inner callback is attached on each bind. It captures the position at bind time, so
        // the position it reports can be stale if rows move without being rebound.
        disHolder.disView.setDataCallback(new RecordDisView.DataCallback() {
            @Override
            public void onDataSelect(RecordItemData data) {
                if (callback != null) {
                    callback.onDataSelected(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (records == null) return 0;
        return records.size();
    }

    private static final class DisViewHolder extends RecyclerView.ViewHolder {
        RecordDisView disView;

        DisViewHolder(View view) {
            super(view);
            // The inflated root view is itself cast to RecordDisView, so item_dis_chat_view must
            // have that view as its root.
            disView = (RecordDisView) view;
        }
    }

    public interface DataCallback {
        void onDataSelected(RecordItemData data,int position);
    }

    public final void setDataCallback(DataCallback callback) {
        this.callback = callback;
    }
}
