/*
 * Lists emergency contacts, showing each contact's phone and contact name. A row click passes the
 * row's position to an optional listener. The adapter keeps a reference to the given list, so the
 * caller must notify it after any change.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.EmergencyBean;
import com.elnoto.R;

import java.util.List;

/**
 * 紧急联系人列表
 */

public class EmergencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final LayoutInflater inflater;
    private OnEmergencyClickListener listener;
    private List<EmergencyBean> beans;
    public EmergencyAdapter(Context context,List<EmergencyBean> beans){
        this.beans = beans;
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnEmergencyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmergencyBean bean = beans.get(position);
        EmergencyViewHolder viewHolder = (EmergencyViewHolder) holder;
        viewHolder.accountView.setText(bean.getPhone());
        viewHolder.nameView.setText(bean.getContactName());
        // The position is captured at bind time, so rows must be rebound after list changes for
        // clicks to report the right index.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        // With no listener set, clicks are ignored.
        if(listener != null){
            listener.onEmergencyItemClick(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_emergency_layout, parent, false);
        return new EmergencyViewHolder(view);
    }

    private static class EmergencyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView accountView;

        EmergencyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.emergency_name_tv);
            accountView = itemView.findViewById(R.id.emergency_account_tv);
        }
    }

    public interface OnEmergencyClickListener{
        void onEmergencyItemClick(int position);
    }
}
