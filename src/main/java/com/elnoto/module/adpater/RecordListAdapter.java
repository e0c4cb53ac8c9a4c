/*
 * Shows ride records, each with distance, unit, start time, name, riding time, average speed and a
 * cover image loaded through Glide. Click and long-click are forwarded with the row position to
 * the base class's itemClickListener. onItemPositionChanged reacts to RecyclerView scroll-state
 * values by calling one of two members on Glide's request manager for the context.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.application.GlideRequests;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;
import com.elnoto.engine.image.ImageLoader;
import com.elnoto.model.RecordListItem;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseRecyclerViewAdapter {
    private List<RecordListItem> items;
    public RecordListAdapter(Context context, RecyclerView recyclerView,List<RecordListItem> items) {
        super(context, recyclerView);
        // A null list is replaced with an empty one, so getDataCount and binding never see null.
        if(items == null){
            this.items = new ArrayList<>();
        }else{
            this.items = items;
        }
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record_list,parent,false));
    }

    @Override
    protected final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!(holder instanceof RecordViewHolder)){
            return;
        }
        // Both listeners capture the bound position, so the index they report is the one at bind
        // time.
        holder.itemView.setOnClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.onItemClick(v,position);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if(itemClickListener!=null){
                itemClickListener.onItemLongClick(v,position);
            }
            // Returning true consumes the long press, so no click follows it, even when no
            // listener is set.
            return true;
        });

        RecordListItem item = items.get(position);
        RecordViewHolder vHolder = (RecordViewHolder) holder;
        vHolder.distanceValue.setText(item.distance);
        vHolder.titleText.setText(item.startTime);
        vHolder.timeText.setText(item.recordName);
        // The unit string follows the item's isMile flag; the distance text itself is shown as it
        // is stored.
        if(item.isMile){
            vHolder.distanceUnit.setText(context.getString(R.string.unit_km_mile));
        }else{
            vHolder.distanceUnit.setText(context.getString(R.string.unit_km));
        }
        vHolder.ridingTimeText.setText(item.ridingTime);
        vHolder.speedText.setText(item.ridingAvgSpeed);

        ImageLoader.getInstance();
        String url = item.thumbURL;
        ImageView target = vHolder.coverImage;
        ((GlideRequests) Glide.with(context)).load(url).c().placeholder(R.drawable.record_default_cover).into(target);
    }

    @Override
    protected final void onItemPositionChanged(int position) {
        // Glide.with throws for a destroyed Activity, so a destroyed FragmentActivity is returned
        // from before any Glide call.
        if(context instanceof FragmentActivity && ((FragmentActivity)context).isDestroyed()){
            return;
        }
        // The argument is compared with RecyclerView's scroll-state constants: IDLE selects one
        // call, and DRAGGING or SETTLING select the other. Any other value does nothing.
        switch (position){
            case RecyclerView.SCROLL_STATE_IDLE:
                Glide.with(context).b();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                Glide.with(context).a();
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected final int getDataCount() {
        return items.size();
    }

    /**
     * Caches the cover, texts and CustomFontTextView distance value from item_record_list.
     */
    private static final class RecordViewHolder extends RecyclerView.ViewHolder{
        ImageView coverImage;
        TextView titleText;
        TextView distanceUnit;
        TextView timeText;
        CustomFontTextView distanceValue;
        TextView ridingTimeText;
        TextView speedText;
        RecordViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.item_history_record_new_iv);
            titleText = (TextView)itemView.findViewById(R.id.item_history_record_new_title);
            distanceValue = ((CustomFontTextView)itemView.findViewById(R.id.item_history_record_new_dis_value));
            distanceUnit = (TextView)itemView.findViewById(R.id.item_history_record_new_dis);

            timeText = (TextView)itemView.findViewById(R.id.item_history_record_new_time);
            ridingTimeText = (TextView) itemView.findViewById(R.id.item_record_list_riding_time_tv);
            speedText = (TextView) itemView.findViewById(R.id.item_record_list_riding_speed_tv);
        }
    }
}
