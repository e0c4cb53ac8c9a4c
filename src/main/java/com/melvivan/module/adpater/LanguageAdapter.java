/*
 * Lists languages in a RecyclerView. Each row shows the bean's name, a check drawable when the
 * bean's isSelected flag is set, and a divider except on the last row. The list is held by
 * reference, not copied, so edits to the beans show after a refresh. Taps go to a
 * BaseRecyclerViewAdapter.OnItemEventListener with the position captured at bind time.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.LanguageBean;
import com.elnoto.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<LanguageBean> languages;
    private Context context;
    private BaseRecyclerViewAdapter.OnItemEventListener itemClickListener;
    public LanguageAdapter(Context context, List<LanguageBean> languages){
        this.context = context;
        this.languages = languages;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return languages == null ? 0 : languages.size();
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemEventListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
        final LanguageBean bean = languages.get(position);
        // The drawable is cleared explicitly because holders are reused; without this, a recycled
        // row would keep another language's check.
        if(bean.isSelected){
            languageViewHolder.checkIcon.setImageResource(R.drawable.check_icon);
        }else {
            languageViewHolder.checkIcon.setImageDrawable(null);
        }
        if(position == (getItemCount()-1)){
            languageViewHolder.dividerView.setVisibility(View.GONE);
        }else {
            languageViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        languageViewHolder.nameView.setText(bean.name);
        // The listener is checked at click time and may be null; the position is the one captured
        // at bind.
        languageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemLongClick(v,position);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language,viewGroup,false);
        return new LanguageViewHolder(view);
    }

    /**
     * Holds the three views found once per inflated row, so binding does not search the layout
     * again.
     */
    private static class LanguageViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView checkIcon;
        View dividerView;
        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_lang_name_tv);
            checkIcon = itemView.findViewById(R.id.item_lang_right_iv);
            dividerView = itemView.findViewById(R.id.item_lang_divide);
        }
    }
}
