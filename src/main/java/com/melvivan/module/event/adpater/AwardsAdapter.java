/*
 * Feeds a list of AwardItem entries into BaseLoadAdapter as mixed rows: text description rows and
 * nested award-list rows. Each entry's type picks the view type, and the view type picks the
 * holder layout. Binding hands the item, plus the click listener for list rows, to the matching
 * holder.
 */
package com.melvivan.module.event.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.entities.AwardItem;
import com.melvivan.module.event.viewholder.AwardTextViewHolder;
import com.melvivan.module.event.viewholder.AwardsViewHolder;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

public class AwardsAdapter extends BaseLoadAdapter {
    private List<AwardItem> awards = new ArrayList<>();
    private OnAwardClickListener listener;

    public AwardsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        // The awards arrive in one batch through setAwards, so automatic and load-more loading are
        // switched off.
        setAutoLoad(false);
        setLoadMoreEnabled(false);
    }

    @Override
    protected int getDataCount() {
        return awards.size();
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AwardItem awardItem = awards.get(position);
        // Dispatches on the holder's class rather than the view type, so it must stay in step with
        // createItemViewHolder.
        if(holder instanceof AwardTextViewHolder){
            AwardTextViewHolder textViewHolder = (AwardTextViewHolder) holder;
            textViewHolder.bindData(awardItem);
        }else if(holder instanceof AwardsViewHolder){
            AwardsViewHolder awardsViewHolder = (AwardsViewHolder) holder;
            // The listener is passed as it stands at bind time, so it should be set before
            // setAwards triggers binding if the rows are to receive it.
            awardsViewHolder.bindData(context,awardItem,listener);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Example: an item with type 2 gives view type 3, which createItemViewHolder inflates as
        // row_award_list.
        int type = awards.get(position).type;
        // 数据类型 1 -> 文字描述视图, 2 -> 奖品列表视图
        switch (type){
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View type 2 inflates the text row and view type 3 the award-list row, both with the
        // adapter's context and without attaching to the parent.
        switch (viewType){
            case 1:
                break;
            case 2:
                return new AwardTextViewHolder(LayoutInflater
                        .from(context)
                        .inflate(R.layout.row_award_text_des,parent,false));
            case 3:
                return new AwardsViewHolder(LayoutInflater
                        .from(context)
                        .inflate(R.layout.row_award_list,parent,false));
            default:
                break;
        }
        return null;
    }

    public void setAwards(List<AwardItem> datas) {
        // A null or empty list keeps the current awards. Otherwise the awards are replaced by a
        // copy, and the whole list is redrawn.
        if(datas!=null&&datas.size()>0){
            awards.clear();
            awards.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    public interface OnAwardClickListener{
        void onAwardClick(AwardItem.AwardData data);
    }

    public void setOnAwardClickListener(OnAwardClickListener listener) {
        this.listener = listener;
    }
}
