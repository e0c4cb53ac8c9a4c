/*
 * Shows the members of a call as a vertical list of round avatars. Each bind loads the avatar,
 * falling back to a default image, and wires a tap to the listener. It also adjusts the avatar's
 * margins so that every row has a top gap and only the last row has a bottom gap.
 */
package com.melvivan.module.adpater;

import app.image.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.CallData;
import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;

public class TalkMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; setUsers clears and refills this same list in place. It must therefore be
     * non-null and mutable, and the caller's list changes along with it.
     */
    private List<CallData.SimpleUserInfo> users;
    private BaseRecyclerViewAdapter.OnItemEventListener itemClickListener;
    public TalkMemberAdapter(Context context, List<CallData.SimpleUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setUsers(ArrayList<CallData.SimpleUserInfo> members) {
        // Clearing happens first, so passing null or an empty list leaves the adapter empty
        // instead of keeping the old members.
        this.users.clear();
        if(members!=null&&members.size()>0){
            this.users.addAll(members);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemEventListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CallData.SimpleUserInfo member = users.get(position);
        final MemberViewHolder memberHolder = (MemberViewHolder) holder;
        ImageLoader.getInstance().loadCircleImage(member.getAvatar(), this.context, memberHolder.avatarView,R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The current drawable is cleared before the loaded one is set; on failure the
                // default avatar replaces whatever the view showed before.
                memberHolder.avatarView.setImageDrawable(null);
                memberHolder.avatarView.setImageDrawable(drawable);
            }

            @Override
            public void onFailure(Exception exp) {
                memberHolder.avatarView.setImageDrawable(null);
                memberHolder.avatarView.setImageResource(R.drawable.user_avatar_default);
            }
        });
        // A tap is passed to the listener through onItemLongClick, with the position captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemLongClick(v, position);
                }
            }
        });
        //动态改变头像头部的间隙
        ViewGroup.MarginLayoutParams layoutParams =(ViewGroup.MarginLayoutParams) memberHolder.avatarView.getLayoutParams();
        // The top margin is set on every row. The bottom margin is set in both branches because
        // holders are reused, so a former last row must lose its extra bottom gap.
        layoutParams.topMargin= AndroidUtils.dp2px(context,10);
        if(position==getItemCount()-1){
            layoutParams.bottomMargin=AndroidUtils.dp2px(context,10);
        }else {
            layoutParams.bottomMargin=0;
        }
        memberHolder.avatarView.setLayoutParams(layoutParams);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent, without attaching, so its layout params come
        // from the RecyclerView.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(this.context).inflate(R.layout.item_talk_member, parent, false);
        return new MemberViewHolder(layout);
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;

        MemberViewHolder(@NonNull View convertView) {
            super(convertView);
            avatarView = convertView.findViewById(R.id.item_member_civ);
        }
    }
}
