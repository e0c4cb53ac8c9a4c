/*
 * Shows one tappable text row per FuncItemData. On a tap it passes that item's hex value, the type
 * set through setType and the item's commandType to the listener. Rows bind only the name; the
 * click handler is attached once per view holder and looks up its item when the tap happens.
 */
package com.melvivan.module.device.lts.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.FuncItemData;
import com.elnoto.R;

import java.util.List;

import app.util3.SafeClickListener;

public class LtsFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to map a clicked row view back to its adapter position.
     */
    private final RecyclerView recyclerView;
    private final List<FuncItemData> items;
    private int type;
    private OnFuncSelectedListener listener;

    public LtsFuncAdapter(RecyclerView recyclerView, List<FuncItemData> items) {
        this.recyclerView = recyclerView;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearListener() {
        this.listener=null;
    }

    public void setListener(OnFuncSelectedListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextViewHolder)holder).textView.setText(items.get(position).name);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextViewHolder textViewHolder=new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lts_func_layout,parent,false));
        textViewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                // The position is resolved at click time rather than captured when the holder is
                // created, because holders are recycled across positions. -1
                // (RecyclerView.NO_POSITION) means the view is not bound right now, for example
                // during removal, and the tap is ignored.
                int pos = recyclerView.getChildAdapterPosition(view);
                if (pos != -1) {
                    // This is null after clearListener or when no listener was ever set, and then
                    // taps do nothing.
                    if (listener != null) {
                        FuncItemData data=items.get(pos);
                        listener.onFuncSelected(data.hexVal, type,data.commandType);
                    }
                }
            }
        });
        return textViewHolder;
    }

    private static final class TextViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of item_lts_func_layout must be a TextView, or this cast throws.
            textView=(TextView)itemView;
        }

    }

    public interface OnFuncSelectedListener{
        void onFuncSelected(String hex,int type,int commandType);
    }

}
