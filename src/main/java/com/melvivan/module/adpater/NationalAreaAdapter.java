/*
 * Lists country calling codes grouped by first letter. A row shows the letter header only when it
 * is the first row carrying that letter, followed by the country's rule text and "+" plus its
 * zone. The row at selectedIndex is coloured differently. Tapping a row returns the rule and zone
 * in a RESULT_OK Intent to the hosting NationalAreaActivity and finishes that activity.
 */
package com.melvivan.module.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.AndroidUtils;

import com.melvivan.entities.CountryBean;
import com.melvivan.module.me.NationalAreaActivity;
import com.elnoto.R;

import java.util.ArrayList;

/**
 * 国家区号适配器
 *
 */
public class NationalAreaAdapter extends RecyclerView.Adapter<NationalAreaAdapter.NationalViewHolder> {


    private Context context;
    /**
     * Held by reference and returned as is by getCountries. Headers mark first occurrences only,
     * so rows sharing a letter form one group only if the list is ordered by letter.
     */
    private ArrayList<CountryBean> countries;

    /**
     * Index of the highlighted row; it is set only in the constructor.
     */
    private int selectedIndex;

    public NationalAreaAdapter(Context context, ArrayList<CountryBean> countries, int selectedIndex) {
        this.context = context;
        this.countries = countries;
        this.selectedIndex = selectedIndex;
    }
    /**
     * 获得拼音首字母的 int 值的位置
     *
     * @param sectionCh
     * @return
     */
    private int findPositionForLetter(int sectionCh) {
        // A linear scan, so each bind can cost one pass over the whole list.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            CountryBean bean = countries.get(i);
            String firstLetter = bean.getFirstLeter();
            // The stored letter is upper-cased before the comparison; the value from
            // getSectionLetter is compared unchanged.
            if (!TextUtils.isEmpty(firstLetter) && firstLetter.toUpperCase().charAt(0) == sectionCh) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取拼音首字母的 int 值序号
     *
     * @param position
     * @return
     */
    private int getSectionLetter(int position) {
        CountryBean bean = countries.get(position);
        String firstLetter = bean.getFirstLeter();
        // matches requires the whole string to be one upper-case letter, so "b" or "AB" also
        // becomes "#".
        if (!firstLetter.matches("[A-Z]")) {// 如果输入的字符串不是 A-Z,转换成 # 号
            firstLetter = "#";
        }
        return firstLetter.charAt(0);
    }

    @Override
    public int getItemCount() {
        // countries must not be null; its size is read directly.
        return countries.size();
    }

    public ArrayList<CountryBean> getCountries() {
        return countries;
    }

    @Override
    public void onBindViewHolder(NationalViewHolder holder, final int position) {

        final CountryBean country = countries.get(position);
        // The header shows only on the first index with this row's letter. Example: letters A, A,
        // B give headers on rows 0 and 2 only. A row mapped to '#' gets a header only when it is
        // itself the first row whose letter starts with '#'.
        if (position == findPositionForLetter(getSectionLetter(position))) {
            holder.titleText.setText(country.getFirstLeter());
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        if (position + 1 < countries.size()) {

            int nextCharValue = getSectionLetter(position + 1);
            if (country.getFirstLeter().toUpperCase().charAt(0) == nextCharValue) {
                holder.dividerView.setVisibility(View.GONE);

            } else {
                holder.dividerView.setVisibility(View.GONE);

            }
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        // The rule text is both displayed and returned as COUNTRY_NAME on tap.
        holder.frontText.setText(countries.get(position).getRule());
        holder.backText.setText("+"+countries.get(position).getZone());
        if (selectedIndex == position){
            holder.frontText.setTextColor(context.getResources().getColor(R.color.blue_046be1));
        }else {
            holder.frontText.setTextColor(context.getResources().getColor(R.color.color_ee));
        }
        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AndroidUtils.isFastDoubleClick()) {// 防止重复点击
                    return;
                }
                // The context must be a NationalAreaActivity; any other context makes the casts
                // below throw ClassCastException.
                Intent intent = new Intent();
                // The zone is sent without the "+" that is added only for display.
                intent.putExtra("COUNTRY_NAME", country.getRule());
                intent.putExtra("COUNTRY_CODE", country.getZone());
                ((NationalAreaActivity)context).setResult(Activity.RESULT_OK, intent);
                ((NationalAreaActivity)context).finish();
            }
        });
    }

    @Override
    public NationalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_national_area, parent, false);
        return new NationalViewHolder(view);
    }

    static class NationalViewHolder extends RecyclerView.ViewHolder {
        TextView frontText;
        TextView backText;
        TextView titleText;
        LinearLayout titleLayout;
        RelativeLayout bodyLayout;
        private View dividerView;
        public NationalViewHolder(View itemView) {
            super(itemView);
            frontText = itemView.findViewById(R.id.front_tv);
            backText = itemView.findViewById(R.id.back_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            titleLayout = itemView.findViewById(R.id.title_ll);
            bodyLayout = itemView.findViewById(R.id.body_rl);
            dividerView = itemView.findViewById(R.id.dividing_line_view);
        }
    }
}
