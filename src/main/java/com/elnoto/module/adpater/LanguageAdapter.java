/*
 * Lists languages with a check icon for each entry whose isSelected is true and a divider under
 * every row except the last. A tap on a row is reported through
 * BaseRecyclerViewAdapter.OnItemScrollListener as onScrollStarted with the row's bind-time
 * position; onScrollStopped is not called here. The list is held by reference, and null counts as
 * empty.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoto.R;
import com.elnoto.entities.LanguageBean;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<LanguageBean> languages;
    /**
     * May stay null; taps are then ignored.
     */
    BaseRecyclerViewAdapter.OnItemScrollListener listener;

    public LanguageAdapter(Context context, List<LanguageBean> languages){
        this.context = context;
        this.languages = languages;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_language,parent,false);
        return new LanguageViewHolder(itemView);
    }

    public final void setOnItemScrollListener(BaseRecyclerViewAdapter.OnItemScrollListener listener){
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
        LanguageBean language = languages.get(position);
        if(language.isSelected){
            languageViewHolder.checkIcon.setImageResource(R.drawable.check_icon);
        }else{
            // The drawable is cleared so a recycled row does not keep the check of the previous
            // language.
            languageViewHolder.checkIcon.setImageDrawable(null);
        }
        // getItemCount is at least 1 here, so position getItemCount()-1 is the real last row and
        // its divider is hidden.
        if(position == getItemCount()-1){
            languageViewHolder.dividerLine.setVisibility(View.GONE);
        }else{
            languageViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        languageViewHolder.nameTv.setText(language.name);
        languageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Passes the position captured at bind time, not the holder's live position.
                    listener.onScrollStarted(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        if(languages==null) return 0;
        return languages.size();
    }

    private final static class LanguageViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        ImageView checkIcon;
        View dividerLine;

        LanguageViewHolder(View view){
            super(view);
            nameTv = (TextView) view.findViewById(R.id.item_lang_name_tv);
            checkIcon = (ImageView) view.findViewById(R.id.item_lang_right_iv);
            dividerLine = view.findViewById(R.id.item_lang_divide);
        }
    }
}
