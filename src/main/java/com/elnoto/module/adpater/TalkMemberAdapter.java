/*
 * Shows chat room members as circular avatars loaded from each member's avatar URL through
 * ImageLoader, with a default avatar on failure. A click reports the row position to an optional
 * listener whose type is borrowed from BaseRecyclerViewAdapter. Margins are set in code: each
 * avatar gets a 10dp top margin, and only the last one also gets a 10dp bottom margin.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvivan.utils.DensityUtils;
import com.melvivan.widget.CircleImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.engine.image.ImageLoader;

import java.util.List;

public class TalkMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ChatRoomMember> members;
    BaseRecyclerViewAdapter.OnItemScrollListener itemClickListener;

    public TalkMemberAdapter(Context context, List<ChatRoomMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_talk_member,parent,false);

        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRoomMember member=members.get(position);
        MemberViewHolder memberHolder= (MemberViewHolder) holder;
        String avatarUrl = member.getAvatar();
        // The listener returns true from onLoadFailed, which tells Glide the failure is handled so
        // it does not update the target itself. The default avatar is then set directly. Returning
        // false from onResourceReady lets Glide set the loaded image normally.
        ImageLoader.getInstance().load(avatarUrl, context, memberHolder.avatarView, R.drawable.user_avatar_default, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                memberHolder.avatarView.setImageResource(R.drawable.user_avatar_default);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

        // The listener captures the bound position, not the member, so it reports that index.
        holder.itemView.setOnClickListener(v->{
            if(itemClickListener!=null){
                itemClickListener.onItemClick(v,position);
            }
        });

        // The avatar's layout params must be MarginLayoutParams or this cast throws.
        ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) memberHolder.avatarView.getLayoutParams();
        lp.topMargin= DensityUtils.dp2px(context,10);
        // The bottom margin is set in both branches because reused holders would otherwise keep
        // the last row's 10dp margin.
        if(position==getItemCount()-1){
            lp.bottomMargin=DensityUtils.dp2px(context,10);
        }else{
            lp.bottomMargin=0;
        }
        memberHolder.avatarView.setLayoutParams(lp);
    }

    public final void setItemClickListener(BaseRecyclerViewAdapter.OnItemScrollListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return members!=null?members.size():0;
    }

    static final class MemberViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatarView;
        MemberViewHolder(View view){
            super(view);
            avatarView= (CircleImageView) view.findViewById(R.id.item_member_civ);
        }
    }
}
