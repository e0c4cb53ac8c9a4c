/*
 * Shows a list of users (Fans), each with an avatar and a nickname. It can also show a "cancel
 * shield" button, and whether it does is fixed by the constructor flag. Pages are loaded through
 * BaseLoadAdapter: addFans appends and setFans replaces. removeFans deletes one user by fid. A row
 * tap and a cancel tap each send the Fans object to OnFansActionListener.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.SafeClickListener;
import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.module.community.http.user.model.Fans;
import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UserContextListAdapter extends BaseLoadAdapter {
    private List<Fans> fans;
    private OnFansActionListener listener;
    /**
     * Set only in the constructor, so every row in this adapter either shows the cancel button or
     * hides it.
     */
    private boolean showCancelButton = false;

    public UserContextListAdapter(Context context, RecyclerView recyclerView,boolean showCancelButton) {
        super(context, recyclerView);
        fans = new ArrayList<>();
        this.showCancelButton = showCancelButton;
    }

    private void onFansClick(Fans fans, View v) {
        if (listener != null) {
            listener.onFansSelected(fans);
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Type 1 is the only type getItemType returns for data rows.
        if (viewType == 1 && holder instanceof FansViewHolder) {
            final Fans fans = this.fans.get(position);
            FansViewHolder fansViewHolder = (FansViewHolder) holder;
            Glide.with(context)
                    .load(fans.getAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.user_avatar_default)
                    .into(fansViewHolder.avatar);
            fansViewHolder.nick.setText(fans.getNick());
            fansViewHolder.itemView.setOnClickListener(v -> onFansClick(fans, v));
            // Holders are reused, so both branches set the visibility explicitly. The cancel
            // listener reports the row's Fans object through onCancelShield.
            if(showCancelButton){
                fansViewHolder.cancelShieldText.setVisibility(View.VISIBLE);
                fansViewHolder.cancelShieldText.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if(listener != null){
                            listener.onCancelShield(fans);
                        }
                    }
                });
            }else{
                fansViewHolder.cancelShieldText.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Here viewType is compared directly; any type other than 1 returns null.
        if (1 == viewType) {
            return new FansViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_fans, viewGroup, false));
        }
        return null;
    }

    public void addFans(List<Fans> src) {
        if (src != null && src.size() > 0) {
            // With 20 fans and a page of 10, rows 20 to 29 are reported as inserted.
            int offset = this.fans.size();
            this.fans.addAll(src);
            notifyItemRangeInserted(offset, src.size());
        }
    }

    public void removeFans(Fans fans) {
        int size = this.fans.size();
        for(int i = 0;i < size;i++){
            Fans f = this.fans.get(i);
            // Matches on fid with equals, so a list entry with a null fid throws. Only the first
            // match is removed.
            if(f.getFid().equals(fans.getFid())){
                this.fans.remove(i);
                notifyItemRemoved(i);
                // The rows after the removed one are rebound, so their click listeners capture the
                // shifted data.
                notifyItemRangeChanged(i,getItemCount());
                break;
            }
        }

    }

    /**
     * 直接设置fans
     */
    public void setFans(List<Fans> src) {
        // A null or empty list is ignored, so this never clears the adapter.
        if (src != null && src.size() > 0) {
            this.fans.clear();
            this.fans.addAll(src);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return fans.size();
    }

    @Override
    protected int getItemType(int position) {
        return 1;
    }

    public void setListener(OnFansActionListener listener) {
        this.listener = listener;
    }

    public interface OnFansActionListener {
        void onFansSelected(Fans fans);
        void onCancelShield(Fans fans);
    }

    private static class FansViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nick;
        TextView cancelShieldText;

        FansViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_cm_fag_user_avatar_iv);
            nick = itemView.findViewById(R.id.item_cm_fad_user_nick_tv);
            cancelShieldText = itemView.findViewById(R.id.item_cm_cancel_shield_tv);
        }
    }
}
