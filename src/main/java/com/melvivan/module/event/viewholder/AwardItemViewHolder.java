/*
 * Binds one award entry to a list row: Glide loads the award image with the shared default request
 * options, the award name is shown as is, and the ranking line is filled from the award
 * description.
 */
package com.melvivan.module.event.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.AwardItem;
import com.elnoto.R;

import com.bumptech.glide.Glide;
import imageoptions.RequestOptionsHolder;

public class AwardItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView awardImageView;
    private final TextView rankingView;
    private final TextView awardNameView;
    public AwardItemViewHolder(@NonNull View itemView) {
        super(itemView);
        awardImageView = itemView.findViewById(R.id.item_award_iv);
        awardNameView = itemView.findViewById(R.id.item_award_name);
        rankingView = itemView.findViewById(R.id.item_award_ranking_tv);

    }

    public void bindData(Context context, AwardItem.AwardData data) {
        Glide.with(context)
                .load(data.imageUrl)
                .apply(RequestOptionsHolder.DEFAULT)
                .into(awardImageView);
        awardNameView.setText(data.awardName);
        // Rows are recycled, so an empty or null description must clear the text explicitly;
        // otherwise the ranking text of the row previously bound to this view would stay visible.
        if(!TextUtils.isEmpty(data.awardDes)) {
            rankingView.setText(data.awardDes);
        }else {
            rankingView.setText("");
        }
    }
}
