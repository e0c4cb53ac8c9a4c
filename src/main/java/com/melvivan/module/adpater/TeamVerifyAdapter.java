/*
 * Shows a grid of number keys built from a list of strings. Position 10 always shows "0" and
 * position 11 shows only a back image, while every other position shows its own string. A click
 * reports the position and the list's string for it to an optional listener.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoto.R;

import java.util.List;

public class TeamVerifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> numbers;
    private final LayoutInflater inflater;
    private Context context;
    OnItemClickListener listener;

    public TeamVerifyAdapter(List<String> numbers,Context context) {
        this.numbers = numbers;
        inflater= LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_team_num,parent,false);

        return new NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String num=numbers.get(position);
        NumberViewHolder numberHolder= (NumberViewHolder) holder;
        // Positions 10 and 11 are fixed by index, so the list needs at least 12 entries to show
        // both. The image is cleared on the other rows because holders are reused.
        if(position==11){
            numberHolder.numText.setText("");
            numberHolder.backImage.setImageResource(R.drawable.team_num_back);
        }else if(position==10){
            numberHolder.numText.setText("0");
            numberHolder.backImage.setImageDrawable(null);
        }else{
            numberHolder.numText.setText(num);
            numberHolder.backImage.setImageDrawable(null);
        }

        // The callback gets numbers.get(position), not the displayed text, so at position 10 it
        // receives whatever string the list holds there.
        numberHolder.itemView.setOnClickListener(v->{
            if(listener!=null){
                listener.onItemClick(position,num);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null check here.
        return numbers.size();
    }

    private static final class NumberViewHolder extends RecyclerView.ViewHolder{
        TextView numText;
        ImageView backImage;
        NumberViewHolder(View view){
            super(view);
            numText= view.findViewById(R.id.item_num_tv);
            backImage= view.findViewById(R.id.item_num_back_iv);
        }
    }

    /**
     * Receives the clicked position and the list's string at that position.
     */
    public interface OnItemClickListener{
        void onItemClick(int position,String number);
    }

    public final void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
}
