/*
 * Shows the entries of a string array as rows in a RecyclerView and marks as selected the row
 * whose index equals NorvaRiaVoiceFeedbackManager's current period. bindViews fills items and then
 * attaches the adapter, which reads that same list by position. A tap passes the row index and its
 * text to the listener set through setOptionListener, then dismisses the dialog.
 */
package com.melvivan.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.device.NorvaRiaVoiceFeedbackManager;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing the heart-rate range options from a string array; tapping a row reports it
 * through optionListener and then closes the dialog.
 */
public class BpVoiceFeedbackDialogFragment extends CommAlertDialog {

    /**
     * bindViews appends to this list without clearing it first, so each call adds the whole array
     * again after any rows already present.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Stays null until setOptionListener is called; with no listener, a tap only dismisses the
     * dialog.
     */
    private VoiceFeedbackDialogFragment.OptionListener optionListener;

    public static BpVoiceFeedbackDialogFragment newInstance() {
        // The arguments bundle is empty; the dialog takes no input through it.
        Bundle bd = new Bundle();
        BpVoiceFeedbackDialogFragment bpf = new BpVoiceFeedbackDialogFragment();
        bpf.setArguments(bd);
        return bpf;
    }


    public void setOptionListener(VoiceFeedbackDialogFragment.OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_bp_layout;
    }

    @Override
    protected void bindViews(View view) {
        TextView titleTv = view.findViewById(R.id.dialog_bp_title_tv);
        titleTv.setText(getString(R.string.play_distance));
        RecyclerView rvConnectedDev = view.findViewById(R.id.dialog_bp_rv);
        String[] arrays = getResources().getStringArray(R.array.voice_feedback_heatrate_range);
        // Row positions match indexes into this array, and those indexes are what getPeriod() is
        // compared against and what optionListener receives.
        items.addAll(Arrays.asList(arrays));
        BpVoiceFeedbackAdapter adapter = new BpVoiceFeedbackAdapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#c6c6c6")));
        rvConnectedDev.addItemDecoration(dividerItemDecoration);
        rvConnectedDev.setAdapter(adapter);
    }

    private class BpVoiceFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BpVoiceFeedbackViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_bp_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds only while the root of row_bp_layout is a TextView; any other root
            // type throws ClassCastException here.
            TextView itemTv = (TextView) holder.itemView;
            final String item = items.get(position);
            itemTv.setText(item);
            // The period is read again on every bind, so a row that rebinds shows the manager's
            // current state. For example, period 2 marks the third row; a period outside 0..size-1
            // marks no row.
            int pos = NorvaRiaVoiceFeedbackManager.getInstance().getPeriod();
            if(position == pos){
                itemTv.setSelected(true);
            }else {
                itemTv.setSelected(false);
            }
            // A new listener is set on each bind and keeps the position and text from that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != optionListener){
                        // The same row index is passed as both the first and the second argument.
                        optionListener.onOptionSelected(position,position,item);
                    }
                    // Dismissal runs whether or not a listener was set.
                    dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class BpVoiceFeedbackViewHolder extends RecyclerView.ViewHolder{

        public BpVoiceFeedbackViewHolder( View itemView) {
            super(itemView);
        }
    }
}
