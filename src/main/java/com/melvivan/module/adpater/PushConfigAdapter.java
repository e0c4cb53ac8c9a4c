/*
 * Shows push notification settings as a RecyclerView of category titles and switch rows built from
 * PushItem entries. getItemViewType gives -1 for category items and 0 for all others, and
 * onCreateViewHolder chooses the layout from that value. Tapping a switch row flips its
 * string-stored flag, passes the item to PushManager, and redraws the row.
 */
package com.melvivan.module.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.push.PushManager;

import com.melvivan.model.PushItem;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

public class PushConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces the contents of this list, and rows read whatever it holds at bind time.
     */
    public List<PushItem> items = new ArrayList<>();

    public void setItems(List<PushItem> data) {
        // Null or empty data is ignored, and the existing rows stay.
        if (data != null && data.size() > 0) {
            this.items.clear();
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        PushItem item = items.get(position);
        if (item.mItemType == PushItem.ItemType.CATEGORY) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PushItem pushItem = items.get(position);
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).titleView.setText(pushItem.cName);
        } else if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder sh = (SwitchViewHolder) holder;
            sh.titleView.setText(pushItem.mItem.getName());
            // The flag is stored as a string. Boolean.valueOf returns true only for "true",
            // ignoring case, and false for anything else, including null.
            boolean status = Boolean.valueOf(pushItem.mItem.getSelected());
            if (status) {
                sh.switchIcon.setSelected(true);
            } else {
                sh.switchIcon.setSelected(false);
            }
            if (position == (getItemCount() - 1)) {
                sh.dividerView.setVisibility(View.GONE);
            }else {
                // The divider is hidden on the last row and on any row directly followed by a
                // category, so each group ends without a line.
                if(items.get(position+1).mItemType == PushItem.ItemType.CATEGORY){
                    sh.dividerView.setVisibility(View.GONE);
                }else {
                    sh.dividerView.setVisibility(View.VISIBLE);
                }
            }
            holder.itemView.setOnClickListener((view) -> {
                // The flag is read again at tap time rather than taken from bind, so repeated taps
                // alternate between true and false.
                boolean selected = Boolean.valueOf(pushItem.mItem.getSelected());
                // The toggled value is stored before PushManager is called, so the item passed on
                // already holds it.
                pushItem.mItem.setSelected(String.valueOf(!selected));
                PushManager.getInstance().togglePushState(pushItem);
                // Uses the bind-time position, and redraws this row so the switch icon shows the
                // new state.
                notifyItemChanged(position);
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type != -1) {
            return new SwitchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_switch_config, viewGroup, false));
        } else {
            return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_des, viewGroup, false));
        }
    }

    private static final class SwitchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView switchIcon;
        View dividerView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title_tv);
            switchIcon = itemView.findViewById(R.id.item_switch_iv);
            dividerView = itemView.findViewById(R.id.item_split_v);
        }
    }

    private static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated item_row_des layout is itself the TextView; this cast fails
            // if that root is anything else.
            titleView = (TextView) itemView;
        }
    }
}
