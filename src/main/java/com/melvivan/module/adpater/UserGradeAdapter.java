/*
 * Draws a vertical ladder of user grades. A reached grade (isEnabled) uses view type 100 and an
 * enabled layout. That layout shows the formatted distance, positions the avatar box, fills a
 * progress line in proportion to percent, and colors the connector below according to whether the
 * next grade is also reached. An unreached grade uses a plain layout that shows only the level
 * name and the start and end values. In both layouts the last item shows an end layout in place of
 * the normal point and hides the connector.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.UserGradeBean;
import com.elnoto.R;

import java.util.List;

import app.util3.AndroidUtils;
import app.util3.NumberFormatter;

public class UserGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and may be null, which counts as an empty list.
     */
    private List<UserGradeBean> grades;
    public UserGradeAdapter(Context context, List<UserGradeBean> grades){
        this.context=context;
        this.grades=grades;
    }

    @Override
    public int getItemCount() {
        return grades!=null?grades.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        UserGradeBean grade=grades.get(position);
        // Reached grades get view type 100; all others get the adapter's default type (0), which
        // onCreateViewHolder maps to the plain layout.
        if(grade.isEnabled){
            return 100;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserGradeBean gradeBean=grades.get(position);
        //已达到的等级
        if (getItemViewType(position)==100){
            EnabledGradeViewHolder enabledGrade=(EnabledGradeViewHolder)holder;
            enabledGrade.avatarIcon.setImageResource(R.drawable.user_grade_enable);
            enabledGrade.startText.setText(String.valueOf(gradeBean.startValue));
            enabledGrade.endText.setText(String.valueOf(gradeBean.endValue));
            enabledGrade.topText.setText(gradeBean.level);
            // A distance of exactly 0 shows "0"; any other value goes through formatOneDecimal.
            String disKm =gradeBean.distance==0?"0":NumberFormatter.formatOneDecimal(gradeBean.distance);
            String cDis=context.getString(R.string.user_dis_des,disKm);
            enabledGrade.distanceText.setText(cDis);

            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) enabledGrade.displayLayout.getLayoutParams();
            //设置头像的位置
            if(gradeBean.percent>=1){
                layoutParams.topMargin=-AndroidUtils.dp2px(context,6);
                enabledGrade.displayLayout.setBackgroundResource(R.drawable.user_grade_display);
            }else {
                enabledGrade.displayLayout.setBackgroundResource(R.drawable.user_grade_dis_display_normal);
                layoutParams.topMargin=0;
            }
            enabledGrade.displayLayout.setLayoutParams(layoutParams);

            //设置线的高度
            ViewGroup.LayoutParams params= enabledGrade.fillLineIcon.getLayoutParams();
            // The filled line height is the pixel value for 44 dp scaled by percent and truncated.
            // For example, if that value is 132 and percent is 0.5, the height becomes 66.
            float contentDp=AndroidUtils.dp2px(context,44);
            int lineHeight=(int)(contentDp*gradeBean.percent);
            params.height=lineHeight;
            enabledGrade.fillLineIcon.setLayoutParams(params);
            //根据下一个等级是否达到设置底部线
            if(position>=0&&position<grades.size()-1){
                int compairPosition=position+1;
                if(compairPosition<grades.size()){
                    UserGradeBean compairTemp=grades.get(compairPosition);
                    if(compairTemp.isEnabled){
                        enabledGrade.bottomLineIcon.setImageResource(R.drawable.user_grade_fill_line);
                    }else {
                        enabledGrade.bottomLineIcon.setImageResource(R.drawable.user_grade_line);
                    }
                }
            }
            //最后1个点
            if(position==grades.size()-1){
                enabledGrade.endLayout.setVisibility(View.VISIBLE);
                enabledGrade.enabledLayout.setVisibility(View.GONE);
                enabledGrade.bottomLineIcon.setVisibility(View.GONE);
            }else {
                enabledGrade.endLayout.setVisibility(View.GONE);
                enabledGrade.enabledLayout.setVisibility(View.VISIBLE);
                enabledGrade.bottomLineIcon.setVisibility(View.VISIBLE);
            }

        }else {
            // This cast holds because onCreateViewHolder builds a GradeViewHolder for every view
            // type other than 100.
            GradeViewHolder normalGrade=(GradeViewHolder)holder;
            normalGrade.topText.setText(gradeBean.level);
            normalGrade.startText.setText(String.valueOf(gradeBean.startValue));
            normalGrade.endText.setText(String.valueOf(gradeBean.endValue));
            //最后1个点
            if(position==grades.size()-1){
                normalGrade.endLayout.setVisibility(View.VISIBLE);
                normalGrade.normalLayout.setVisibility(View.GONE);
                normalGrade.lineLayout.setVisibility(View.GONE);
            }else {
                normalGrade.endLayout.setVisibility(View.GONE);
                normalGrade.normalLayout.setVisibility(View.VISIBLE);
                normalGrade.lineLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 100 inflates the enabled layout; every other view type inflates the plain
        // grade layout.
        if(viewType==100){
            View view= LayoutInflater.from(context).inflate(R.layout.item_user_grade_enable,parent,false);
            return new EnabledGradeViewHolder(view);
        }
        View view= LayoutInflater.from(context).inflate(R.layout.item_user_grade,parent,false);
        return new GradeViewHolder(view);
    }

    private static final class EnabledGradeViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarIcon;
        TextView startText;
        TextView endText;
        TextView topText;
        TextView distanceText;
        ImageView fillLineIcon;
        ImageView bottomLineIcon;
        RelativeLayout displayLayout;
        //已经达到最高级的布局
        LinearLayout endLayout;
        //普通点布局
        LinearLayout enabledLayout;
        EnabledGradeViewHolder(@NonNull View itemView) {
            super(itemView);
            topText=itemView.findViewById(R.id.user_grade_top_tv);
            avatarIcon=itemView.findViewById(R.id.item_user_grade_avatar_iv);
            distanceText=itemView.findViewById(R.id.item_user_grade_dis_tv);
            startText=itemView.findViewById(R.id.item_user_grade_start_tv);
            endText=itemView.findViewById(R.id.item_user_grade_end_tv);
            fillLineIcon=itemView.findViewById(R.id.item_user_grade_fill_line_iv);
            bottomLineIcon=itemView.findViewById(R.id.item_user_grade_bottom_line_iv);
            displayLayout=itemView.findViewById(R.id.item_user_grade_display_rl);

            endLayout=itemView.findViewById(R.id.item_enabled_end_rl);
            enabledLayout=itemView.findViewById(R.id.item_normal_enabled_ll);
        }
    }

    private static final class GradeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout normalLayout;
        LinearLayout endLayout;
        TextView topText;
        TextView startText;
        TextView endText;
        /**
         * Hidden for the last grade together with normalLayout, so no connector is drawn below it.
         */
        RelativeLayout lineLayout;
        ImageView fillLineIcon;


        GradeViewHolder(@NonNull View itemView) {
            super(itemView);
            normalLayout=itemView.findViewById(R.id.item_normal_ll);
            endLayout=itemView.findViewById(R.id.item_end_rl);

            topText=itemView.findViewById(R.id.user_grade_top_tv);
            startText=itemView.findViewById(R.id.item_user_grade_start_tv);
            endText=itemView.findViewById(R.id.item_user_grade_end_tv);
            lineLayout=itemView.findViewById(R.id.item_user_grade_line_rl);
            fillLineIcon=itemView.findViewById(R.id.item_user_grade_fill_line_iv);
        }
    }
}
