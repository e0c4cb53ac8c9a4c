package com.melvivan.module.event.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.AwardItem;
import com.melvivan.module.event.adpater.AwardListAdapter;
import com.melvivan.module.event.adpater.AwardsAdapter;

/**
 * A row of an activity's badges (layout row_award_list, a RecyclerView), three to a line.
 */
public class AwardsViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView awardsView;
    private AwardListAdapter adapter;

    public AwardsViewHolder(@NonNull View itemView) {
        super(itemView);
        awardsView = (RecyclerView) itemView;
    }

    public void bindData(Context context, AwardItem awardItem, AwardsAdapter.OnAwardClickListener listener) {
        if (adapter == null) {
            adapter = new AwardListAdapter(context);
            awardsView.setLayoutManager(new GridLayoutManager(context, 3));
            awardsView.setAdapter(adapter);
        }
        adapter.setOnAwardClickListener(listener);
        adapter.setItems(awardItem.awardDataList);
    }
}
