/*
 * Shows user grades as a vertical progress ladder that uses two layouts: view type 100 for enabled
 * grades and the default type for the rest. Enabled rows show the grade range, the distance, a
 * fill line sized by percent, and a bottom line whose image depends on whether the next grade is
 * enabled. The last row of either type swaps its normal layout for an end layout.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.FormatUtils;
import com.elnoto.R;
import com.elnoto.entities.UserGradeBean;

import java.util.List;

public class UserGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserGradeBean> grades;

    public UserGradeAdapter(Context context, List<UserGradeBean> grades) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 100 comes from getItemViewType for enabled grades; every other type gets the plain
        // layout.
        if(viewType == 100){
            view = LayoutInflater.from(context).inflate(R.layout.item_user_grade_enable, parent, false);
            return new EnabledGradeViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_user_grade, parent, false);
            return new NormalGradeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserGradeBean grade = grades.get(position);
        int viewType = getItemViewType(position);
        if(viewType == 100) {
            EnabledGradeViewHolder enableHolder = (EnabledGradeViewHolder) holder;
            enableHolder.avatarImage.setImageResource(R.drawable.user_grade_enable);
            enableHolder.startText.setText(String.valueOf(grade.startValue));
            enableHolder.endText.setText(String.valueOf(grade.endValue));

            // A distance of exactly 0 shows "0" without going through FormatUtils.formatDistance.
            if(grade.distance == 0){
                enableHolder.topText.setText(grade.level);
                enableHolder.disText.setText(context.getString(R.string.user_dis_des, "0"));
            }else {
                enableHolder.topText.setText(grade.level);
                enableHolder.disText.setText(context.getString(R.string.user_dis_des, FormatUtils.formatDistance(grade.distance)));
            }

            // 设置显示条目的位置
            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) enableHolder.displayLayout.getLayoutParams();
            // A percent of 1 or more lifts the display block 6dp and uses the full-progress
            // background. Below 1, the margin is reset to 0 because holders are reused.
            if(grade.percent >= 1){
                lp1.topMargin = -DensityUtils.dp2px(context, 6);    // 此时处于进度最高位置，超出父控件
                enableHolder.displayLayout.setBackgroundResource(R.drawable.user_grade_display);
            }else{
                lp1.topMargin = 0;
                enableHolder.displayLayout.setBackgroundResource(R.drawable.user_grade_dis_display_normal);
            }
            enableHolder.displayLayout.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp = enableHolder.fillLineImage.getLayoutParams();
            // The fill height is percent times 44dp in pixels and is cast to int. If 44dp is
            // 132px, a percent of 0.5 gives 66px and a percent of 1 gives the full 132px.
            lp.height = (int) (grade.percent * DensityUtils.dp2px(context, 44));
            enableHolder.fillLineImage.setLayoutParams(lp);
            // For every row but the last, the bottom line is drawn filled when the next grade is
            // enabled and plain otherwise.
            if(position >= 0 && position < grades.size() - 1) {
                if((position + 1) < grades.size()){
                    UserGradeBean nextGrade = grades.get(position + 1);
                    if (nextGrade.isEnabled)
                        enableHolder.bottomLineImage.setImageResource(R.drawable.user_grade_fill_line);
                    else enableHolder.bottomLineImage.setImageResource(R.drawable.user_grade_line);
                }
            }
            // The last row shows the end layout and hides the normal layout and the bottom line;
            // other rows do the reverse.
            if(position == grades.size() - 1) {
                enableHolder.enabledEndLayout.setVisibility(View.VISIBLE);
                enableHolder.normalEnabledLayout.setVisibility(View.GONE);
                enableHolder.bottomLineImage.setVisibility(View.GONE);
            } else {
                enableHolder.enabledEndLayout.setVisibility(View.GONE);
                enableHolder.normalEnabledLayout.setVisibility(View.VISIBLE);
                enableHolder.bottomLineImage.setVisibility(View.VISIBLE);
            }
        } else {
            // Plain rows show the level and range only; their fill line image is looked up but not
            // changed here.
            NormalGradeViewHolder normalHolder = (NormalGradeViewHolder) holder;
            normalHolder.topText.setText(grade.level);
            normalHolder.startText.setText(String.valueOf(grade.startValue));
            normalHolder.endText.setText(String.valueOf(grade.endValue));

            // The last row shows the end layout and hides the normal layout and the connector
            // line.
            if(position == grades.size() - 1) {
                normalHolder.endLayout.setVisibility(View.VISIBLE);
                normalHolder.normalLayout.setVisibility(View.GONE);
                normalHolder.lineLayout.setVisibility(View.GONE);
            } else {
                normalHolder.endLayout.setVisibility(View.GONE);
                normalHolder.normalLayout.setVisibility(View.VISIBLE);
                normalHolder.lineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView's default type is 0, so enabled grades get 100 and all others get 0.
        UserGradeBean gradeBean = grades.get(position);
        if(gradeBean.isEnabled)
            return 100;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return grades != null ? grades.size() : 0;
    }

    private static final class NormalGradeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout normalLayout;
        LinearLayout endLayout;
        TextView topText;
        TextView startText;
        TextView endText;

        RelativeLayout lineLayout;
        ImageView fillLineImage;

        NormalGradeViewHolder(View view) {
            super(view);

            normalLayout = (LinearLayout) view.findViewById(R.id.item_normal_ll);
            endLayout = (LinearLayout) view.findViewById(R.id.item_end_rl);

            topText = (TextView) view.findViewById(R.id.user_grade_top_tv);
            startText = (TextView) view.findViewById(R.id.item_user_grade_start_tv);
            endText = (TextView) view.findViewById(R.id.item_user_grade_end_tv);

            lineLayout = (RelativeLayout) view.findViewById(R.id.item_user_grade_line_rl);
            fillLineImage = (ImageView) view.findViewById(R.id.item_user_grade_fill_line_iv);
        }
    }

    private static final class EnabledGradeViewHolder extends RecyclerView.ViewHolder {
        TextView topText;
        ImageView avatarImage;
        TextView disText;
        TextView startText;
        TextView endText;
        ImageView fillLineImage;
        ImageView bottomLineImage;
        RelativeLayout displayLayout;

        LinearLayout enabledEndLayout;
        LinearLayout normalEnabledLayout;

        EnabledGradeViewHolder(View view) {
            super(view);
            topText = (TextView) view.findViewById(R.id.user_grade_top_tv);
            avatarImage = (ImageView) view.findViewById(R.id.item_user_grade_avatar_iv);
            disText = (TextView) view.findViewById(R.id.item_user_grade_dis_tv);
            startText = (TextView) view.findViewById(R.id.item_user_grade_start_tv);
            endText = (TextView) view.findViewById(R.id.item_user_grade_end_tv);
            fillLineImage = (ImageView) view.findViewById(R.id.item_user_grade_fill_line_iv);
            bottomLineImage = (ImageView) view.findViewById(R.id.item_user_grade_bottom_line_iv);
            displayLayout = (RelativeLayout) view.findViewById(R.id.item_user_grade_display_rl);

            enabledEndLayout = (LinearLayout) view.findViewById(R.id.item_enabled_end_rl);
            normalEnabledLayout = (LinearLayout) view.findViewById(R.id.item_normal_enabled_ll);
        }
    }

}
