/*
 * Renders an award header row as the activity name followed by the awards value in parentheses, so
 * name A and awards B display as "A(B)".
 */
package com.melvivan.module.event.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.AwardItem;

public class AwardTextViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public AwardTextViewHolder(@NonNull View itemView) {
        super(itemView);
        // The row's root view must itself be a TextView, or this cast throws ClassCastException.
        textView = (TextView)itemView;
    }

    public void bindData(AwardItem awardItem) {
        StringBuilder builder = new StringBuilder();
        builder.append(awardItem.activityName)
                .append ("(")
                .append(awardItem.awards)
                .append(")");
        textView.setText(builder.toString());
    }
}
