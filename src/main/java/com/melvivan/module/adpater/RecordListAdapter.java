/*
 * Binds a list of RecordListItem entries to rows built from item_record_list, one row per entry.
 * The base adapter reads the row count from getDataCount and calls createDataViewHolder and
 * onBindDataViewHolder. Each bind picks a type icon from activity_type and shows an event flag in
 * one of two ways: an icon looked up by the record's label, or, for unlabeled records, a moon
 * flag. It then sets the not-uploaded markers, the text fields and the thumbnail. Taps and long
 * presses pass the row position to the inherited itemListener.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.api.retrofit.model.RecordLabel;
import com.melvivan.engine.riding.RecordLabelManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.model.RecordListItem;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.activity.MoonEventManager;

import app.image.ImageLoader;

import app.util3.SafeClickListener;

public class RecordListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Never null after construction: a null argument becomes an empty list. A non-null list is
     * kept by reference, so later changes to the caller's list show up here once the adapter is
     * notified.
     */
    private List<RecordListItem> records;

    public RecordListAdapter(Context context, RecyclerView rcv, List<RecordListItem> records) {
        super(context, rcv);
        if (records == null)
            this.records = new ArrayList<>();
        else
            this.records = records;
    }

    @Override
    protected int getDataCount() {
        return records.size();
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Only RecordViewHolder rows are filled in; any other holder type the base adapter
        // produces is left untouched.
        if (vh instanceof RecordViewHolder) {
            // Both listeners are set again on every bind, so a recycled view always reports the
            // position it was last bound to.
            vh.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (itemListener != null)
                        itemListener.onItemClick(v, position);
                }
            });

            vh.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));

            RecordListItem historyItem = records.get(position);
            RecordViewHolder item =(RecordViewHolder) vh;
            //图标
            int type = historyItem.activity_type;
            // An unknown activity_type clears the icon, so a recycled row does not keep the
            // previous record's icon.
            if (type == ActivityType.ride.getType()) {
                item.typeIcon.setImageResource(R.drawable.elnetro_icon_bike_type);
            } else if (type == ActivityType.eBikeRide.getType()) {
                item.typeIcon.setImageResource(R.drawable.elnetro_icon_ebicycle_type);
            }
            else if(type==ActivityType.eScooter.getType()){
                item.typeIcon.setImageResource(R.drawable.elnetro_icon_scooter_type);
            }
            //摩托车
            else if(type==ActivityType.motorcycleRide.getType()){
                item.typeIcon.setImageResource(R.drawable.elnetro_icon_emotuo_type);
            }
            else {
                item.typeIcon.setImageDrawable(null);
            }
            // The flag is cleared and hidden first because either branch below may leave it
            // hidden.
            item.eventFlagIcon.setImageDrawable(null);
            item.eventFlagIcon.setVisibility(View.GONE);
            //无标签的记录
            if(TextUtils.isEmpty(historyItem.label)){
                // Only a pathInvalid value of exactly 1 counts as invalid.
                boolean isPathInvalid=historyItem.pathInvalid==1;
                //记录的开始与结束时间是否都在活动期间
                MoonEventManager manager=MoonEventManager.getInstance();
                boolean isStartMoonTime=manager.isEventActiveAt(historyItem.startDate);
                // The end time is startDate plus the duration in milliseconds, which puts
                // startDate in milliseconds. For example, totalSeconds 3600 adds 3,600,000. The
                // 1000L makes the product a long, so large durations do not overflow int.
                boolean isEndMoonTime=manager.isEventActiveAt(historyItem.startDate+historyItem.totalSeconds*1000L);
                boolean isMoonTime=isStartMoonTime&&isEndMoonTime;
                // The moon flag needs both ends of the record inside an active event and an
                // invalid path; a record that overlaps the event only partly shows no flag.
                if(isMoonTime&&isPathInvalid){
                    item.eventFlagIcon.setImageResource(R.drawable.record_moon);
                    item.eventFlagIcon.setVisibility(View.VISIBLE);
                }
            }else {
                //按标签显示活动图标
                HashMap<String, RecordLabel> recordLabelMap = RecordLabelManager.getInstance().getLabelMap();
                // If the label map is null, or the label is not in it, a labeled record shows no
                // flag.
                if(recordLabelMap!=null){
                    RecordLabel record=recordLabelMap.get(historyItem.label);
                    if(record!=null){
                      item.eventFlagIcon.setVisibility(View.VISIBLE);
                      ImageLoader.getInstance().loadImage(record.icon, item.eventFlagIcon,context);
                    }
                }
            }

            //未上传标志
            if (historyItem.upload == 1) {
                item.notUploadIcon.setVisibility(View.GONE);
                item.notUploadText.setVisibility(View.GONE);
            } else {
                item.notUploadIcon.setVisibility(View.VISIBLE);
                item.notUploadText.setVisibility(View.VISIBLE);
            }
            item.distanceValue.setText(historyItem.distance);
            item.titleText.setText(historyItem.startTime);
            item.timeText.setText(historyItem.recordName);
            // The unit string follows the per-item isMile flag rather than a global setting.
            if (historyItem.isMile) {
                item.distanceUnit.setText(context.getString(R.string.unit_km_mile));
            } else {
                item.distanceUnit.setText(context.getString(R.string.unit_km));
            }
            item.ridingTimeText.setText(historyItem.ridingTime);
            item.ridingSpeedText.setText(historyItem.ridingAvgSpeed);
            // The placeholder cover is shown while the thumbnail loads or when thumbURL gives no
            // image.
            ImageLoader.getInstance().loadImageWithPlaceholder(historyItem.thumbURL,item.newRecordIcon,context,R.drawable.record_default_cover);
        }
    }
    /**
     * Returning false leaves the long press unconsumed, so Android may also deliver the click
     * listener's tap when the finger is released.
     */
    private boolean onItemLongClick(int position,View v){
        if(itemListener!=null){
            itemListener.onItemLongClick(v,position);
        }
        return false;
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record_list, parent, false));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (context instanceof FragmentActivity && ((FragmentActivity) context).isDestroyed()) {
            return;
        }
    }


    /**
     * Holds the row's views, found once when the holder is created, so binding does no view
     * lookups.
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView newRecordIcon;
        TextView titleText;
        CustomFontTextView distanceValue;
        TextView distanceUnit;
        TextView timeText;
        TextView ridingTimeText;
        TextView ridingSpeedText;
        ImageView notUploadIcon;
        TextView notUploadText;
        ImageView eventFlagIcon;
        //类型图标
        ImageView typeIcon;

        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            newRecordIcon = itemView.findViewById(R.id.item_history_record_new_iv);
            titleText = itemView.findViewById(R.id.item_history_record_new_title);
            distanceValue = itemView.findViewById(R.id.item_history_record_new_dis_value);
            distanceUnit = itemView.findViewById(R.id.item_history_record_new_dis);
            timeText = itemView.findViewById(R.id.item_history_record_new_time);
            ridingTimeText = itemView.findViewById(R.id.item_record_list_riding_time_tv);
            ridingSpeedText = itemView.findViewById(R.id.item_record_list_riding_speed_tv);
            notUploadIcon = itemView.findViewById(R.id.not_upload_iv);
            notUploadText = itemView.findViewById(R.id.not_upload_tv);
            eventFlagIcon=itemView.findViewById(R.id.item_event_flag_iv);
            typeIcon = itemView.findViewById(R.id.item_history_record_type_iv);
        }
    }
}
