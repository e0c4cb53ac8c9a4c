/*
 * Lists CountryBean entries, showing each entry's rule text and its zone prefixed with "+". A
 * letter header appears on the first entry of each letter group, and a divider appears between
 * entries of the same letter. The entry at selectedPosition is drawn in a highlight color. A click
 * returns the entry's zone and rule to the hosting Activity as the result and then finishes that
 * Activity.
 */
package com.elnoto.module.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoto.R;
import com.elnoto.entities.CountryBean;

import java.util.ArrayList;

public class NationalAreaAdapter extends RecyclerView.Adapter {

    private ArrayList<CountryBean> countries;
    /**
     * Index whose front text is highlighted; -1, as passed by a caller, highlights nothing.
     */
    private int selectedPosition=-1;

    public final ArrayList<CountryBean> getCountries() {
        return countries;
    }

    Context context;

    public NationalAreaAdapter(Context context, ArrayList<CountryBean> countries,int selectedPosition) {
        this.context = context;
        this.countries = countries;
        this.selectedPosition=selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null check here.
        return countries.size();
    }

    /**
     * Returns the letter's char only when the whole letter string is exactly one character from A
     * to Z; anything else, such as "a" or "AB", becomes '#'.
     */
    private int firstLetterOf(int index) {
        String letter = countries.get(index).getFirstLeter();
        if (!letter.matches("[A-Z]")) {
            letter = "#";
        }
        return letter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=  LayoutInflater.from(context).inflate(R.layout.item_national_area, viewGroup, false);
        return new AreaViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        AreaViewHolder holder= (AreaViewHolder) viewHolder;
        CountryBean bean=countries.get(i);
        // The header check finds the first index whose letter, uppercased, starts with this row's
        // key. The header is shown only if that index is this row. For letters [A, A, B], row 0
        // gets header A, row 1 none and row 2 header B.
        int first = firstLetterOf(i);
        int firstPostion = -1;
        int count=getItemCount();
        for (int j = 0; j < count; j++) {
            String prevLetter = countries.get(j).getFirstLeter();
            if (!TextUtils.isEmpty(prevLetter)) {
                if (prevLetter.toUpperCase().charAt(0) == first) {
                    firstPostion = j;
                    break;
                }
            }
        }
        if (i == firstPostion) {
            holder.titleText.setText(bean.getFirstLeter());
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // The divider is visible only when the next entry's key equals this entry's uppercased
        // first letter. The last entry never shows one, so in [A, A, B] only row 0 has a divider.
        int next = i + 1;
        if (next < countries.size()) {
            int nextInt = firstLetterOf(next);
            if (!TextUtils.isEmpty(bean.getFirstLeter())
                    && bean.getFirstLeter().toUpperCase().charAt(0) == nextInt) {
                holder.dividingLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividingLine.setVisibility(View.GONE);
            }
        } else {
            holder.dividingLine.setVisibility(View.GONE);
        }
        holder.frontText.setText(countries.get(i).getRule());
        holder.backText.setText("+" + countries.get(i).getZone());
        // Both colors are set on every bind because reused holders would otherwise keep the
        // previous row's color.
        if(selectedPosition==i){
            holder.frontText.setTextColor(context.getResources().getColor(R.color.blue_046be1));
        }else{
            holder.frontText.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The context must be an Activity, since it is cast to one here to set the result and
        // finish.
        holder.bodyLayout.setOnClickListener(v-> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("area", bean.getZone());
            resultIntent.putExtra("rule", bean.getRule());
            ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
            ((Activity) context).finish();
        });
    }

    static final class AreaViewHolder extends RecyclerView.ViewHolder{
        TextView frontText, backText;
        TextView titleText;
        LinearLayout titleLayout;
        RelativeLayout bodyLayout;
        private View dividingLine;

        AreaViewHolder(View view){
            super(view);
            frontText = (TextView) view.findViewById(R.id.front_tv);
            backText = (TextView) view.findViewById(R.id.back_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            titleLayout = (LinearLayout)view.findViewById(R.id.title_ll);
            bodyLayout = (RelativeLayout)view.findViewById(R.id.body_rl);
            dividingLine = view.findViewById(R.id.dividing_line_view);
        }
    }
}
