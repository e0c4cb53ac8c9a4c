/*
 * Shows a list of AwardData rows in a RecyclerView, each bound through AwardItemViewHolder and
 * clickable to report its data to an OnAwardClickListener. setItems replaces the items as a whole
 * and redraws the full list.
 */
package com.melvivan.module.event.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.AwardItem;
import com.melvivan.module.event.viewholder.AwardItemViewHolder;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.SafeClickListener;

public class AwardListAdapter extends RecyclerView.Adapter<AwardItemViewHolder> {
    private List<AwardItem.AwardData> items = new ArrayList<>();
    private Context context;
    /**
     * Read when a row is clicked, not when it is bound, so it may be set or changed after rows
     * exist. While it is null, clicks do nothing.
     */
    private AwardsAdapter.OnAwardClickListener clickListener;

    public AwardListAdapter(Context context) {
        this.context = context;
    }

    public void setOnAwardClickListener(AwardsAdapter.OnAwardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AwardItemViewHolder holder, int position) {
        AwardItem.AwardData data = items.get(position);
        holder.bindData(context, data);
        // A fresh listener is attached on each bind and captures this position's data, so a
        // recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (clickListener != null) {
                    clickListener.onAwardClick(data);
                }
            }
        });
    }

    @NonNull
    @Override
    public AwardItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AwardItemViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_award_item, parent, false));
    }

    /**
     * A null or empty list keeps the current items, so this method cannot clear the list.
     */
    public void setItems(List<AwardItem.AwardData> awards) {
        if (awards != null && awards.size() > 0) {
            items.clear();
            items.addAll(awards);
            notifyDataSetChanged();
        }
    }
}
