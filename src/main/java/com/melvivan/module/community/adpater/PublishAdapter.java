/*
 * Shows a grid of chosen photos plus an "add" slot for a post being published. The list is the
 * caller's own LinkedList, held without a copy, so the caller changes it and then notifies this
 * adapter. A full bind draws either the add slot (type 0) or a photo with a delete icon, and it
 * hooks both click handlers to the row's position. A partial bind with the "click_flag" payload
 * only attaches the click handlers again, so positions stay right after items move. Taps are
 * passed to OnPublishActionListener along with the position they captured.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.data.PublishData;
import com.elnoto.R;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller and may be null, in which case getItemCount reports 0.
     */
    private LinkedList<PublishData> data;
    private OnPublishActionListener listener;
    private Context context;

    public void setListener(OnPublishActionListener listener) {
        this.listener = listener;
    }

    public PublishAdapter(Context context, LinkedList<PublishData> data) {
        this.data = data;
        this.context = context;
    }

    private void onPublishItemClick(int pos, View v) {
        if (listener != null) {
            listener.onItemClick(v, pos);
        }
    }

    private void onPublishDeleteClick(int pos, View v) {
        if (listener != null) {
            listener.onDeleteClick(v, pos);
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int payLoadsSize = payloads.size();
        // When payloads are present, nothing is redrawn. Only a "click_flag" payload does
        // anything: it attaches listeners that capture the current position. Each payload is cast
        // to String, so any other payload type throws a ClassCastException.
        if (payLoadsSize > 0) {
            PublishViewHolder publishViewHolder = (PublishViewHolder) holder;
            for (int i = 0; i < payLoadsSize; i++) {
                Object payload = payloads.get(i);
                if ("click_flag".equals((String) payload)) {
                    publishViewHolder.itemView.setOnClickListener(v -> onPublishItemClick(position, v));
                    publishViewHolder.deleteIcon.setOnClickListener(v -> onPublishDeleteClick(position, v));
                }
            }
        } else {
            // With no payloads, the default adapter forwards to the full two-argument bind below.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PublishViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cm_publish_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        PublishViewHolder publishViewHolder = (PublishViewHolder) viewHolder;
        PublishData publishData = data.get(i);
        // Both branches hide the spacer, so the first item and the rest look the same.
        if (i == 0) {
            publishViewHolder.spacer.setVisibility(View.GONE);
        } else {
            publishViewHolder.spacer.setVisibility(View.GONE);
        }
        // Type 0 is the add slot. The image is cleared so a recycled holder does not keep showing
        // an old photo.
        if (publishData.type == 0) {
            publishViewHolder.image.setImageDrawable(null);
            publishViewHolder.addLayout.setVisibility(View.VISIBLE);
            publishViewHolder.deleteIcon.setVisibility(View.GONE);
        } else {
            publishViewHolder.addLayout.setVisibility(View.GONE);
            publishViewHolder.deleteIcon.setImageResource(R.drawable.cm_fa_icon_del);
            publishViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            // Photos are center-cropped and decoded at 480x480 whatever their source size.
            Glide.with(context)
                    .load(publishData.url)
                    .dontAnimate()
                    .centerCrop()
                    .override(480, 480)
                    .into(publishViewHolder.image);
        }

        // The listeners capture the position at bind time. After an insert or removal they report
        // old positions until the row is rebound, or refreshed with the "click_flag" payload.
        publishViewHolder.itemView.setOnClickListener(v -> onPublishItemTap(i, v));
        publishViewHolder.deleteIcon.setOnClickListener(v -> onPublishDeleteTap(i, v));
    }

    private void onPublishItemTap(final int i, View v) {
        if (listener != null) {
            listener.onItemClick(v, i);
        }
    }

    private void onPublishDeleteTap(final int i, View v) {
        if (listener != null) {
            listener.onDeleteClick(v, i);
        }
    }

    public interface OnPublishActionListener {
        void onItemClick(View v, int pos);

        void onDeleteClick(View v, int pos);
    }

    private static class PublishViewHolder extends RecyclerView.ViewHolder {
        Space spacer;
        FrameLayout addLayout;
        ImageView image;
        ImageView deleteIcon;

        PublishViewHolder(View itemView) {
            super(itemView);
            spacer = itemView.findViewById(R.id.item_space);
            addLayout = itemView.findViewById(R.id.item_add_fl);
            image = itemView.findViewById(R.id.item_iv);
            deleteIcon = itemView.findViewById(R.id.item_des_iv);
        }
    }
}
