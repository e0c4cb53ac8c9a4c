/*
 * Lists emergency contacts, one swipeable SlipLayoutView row each, showing phone and name with a
 * delete area. Taps on the row and on the delete area go to the registered listener with the row's
 * current adapter position. The contact list is held by reference, so the caller edits it and then
 * notifies the adapter.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivan.widget.SlipLayoutView;
import com.elnoto.R;
import com.elnoto.entities.EmergencyBean;

import java.util.List;

public class EmergencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Read by reference in getItemCount and onBindViewHolder. After the caller removes an entry,
     * for example in response to onDelete, it must notify the adapter.
     */
    private List<EmergencyBean> emergencies;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    /**
     * May stay null; taps are then ignored.
     */
    OnEmergencyItemClickListener listener;

    public EmergencyAdapter(Context context, List<EmergencyBean> emergencies) {
        this.emergencies = emergencies;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_emergency_layout,parent,false);
        return new EmergencyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmergencyBean emergency = emergencies.get(position);
        final EmergencyViewHolder emergencyViewHolder = (EmergencyViewHolder) holder;
        // The phone number goes into the account field and the contact name into the name field.
        emergencyViewHolder.accountTv.setText(emergency.getPhone());
        emergencyViewHolder.nameTv.setText(emergency.getContactName());
        // The root of item_emergency_layout must be a SlipLayoutView, or this cast throws
        // ClassCastException.
        SlipLayoutView slipLayoutView = (SlipLayoutView) holder.itemView;
        // Both click handlers report the holder's current adapter position. The listener is looked up
        // on click, so one set after binding is still used.
        slipLayoutView.setOnViewClickListener(new SlipLayoutView.OnViewClickListener() {
            @Override
            public void onViewClick() {
                // The bound position can be out of date after inserts or removals. The holder's
                // live position is used instead, and NO_POSITION, for example while the row is
                // being removed, drops the tap.
                int currentPosition = emergencyViewHolder.getAdapterPosition();
                if(listener!=null && currentPosition != RecyclerView.NO_POSITION){
                    listener.onItemClick(currentPosition);
                }
            }
        });

        // Tapping the delete area reports onDelete rather than onItemClick, using the same live
        // position check.
        emergencyViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int currentPosition = emergencyViewHolder.getAdapterPosition();
               if(listener!=null && currentPosition != RecyclerView.NO_POSITION){
                   listener.onDelete(currentPosition);
               }
            }
        });
    }

    public final void setOnEmergencyItemClickListener(OnEmergencyItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return emergencies.size();
    }

    /**
     * Looks up the delete area and both text views once per inflated row.
     */
    private final static class EmergencyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout deleteLayout;
        TextView nameTv;
        TextView accountTv;
        EmergencyViewHolder(View view){
            super(view);
            deleteLayout = (LinearLayout) view.findViewById(R.id.del_emergency_ll);
            nameTv = (TextView) view.findViewById(R.id.emergency_name_tv);
            accountTv = (TextView) view.findViewById(R.id.emergency_account_tv);
        }
    }

    public interface OnEmergencyItemClickListener{
        void onItemClick(int position);
        void onDelete(int position);
    }

}
