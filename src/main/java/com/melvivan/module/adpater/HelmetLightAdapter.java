/*
 * Shows light projects in a RecyclerView, one row each, with a label, a check icon on the selected
 * row, and a divider under every row except the last. Each project's name code is mapped to a
 * string resource when the row is bound. Two of the codes change their label according to the
 * bh51Series and flowMode flags. A row tap passes the view, the bind-time position and the
 * resolved label to the registered listener. The selection can be set with a refresh, or silently,
 * in which case it appears on the next bind.
 */
package com.melvivan.module.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.LightProject;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头盔灯适配器
 */
public class HelmetLightAdapter extends RecyclerView.Adapter<HelmetLightAdapter.LightViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the adapter's own list. The constructor and setLightProjects copy into it, so later
     * edits to the caller's list do not show here.
     */
    private List<LightProject> lightProjects = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row is selected; the value is only ever compared with the bound position.
     */
    private int selectedPosition = -1;
    private boolean bh51Series;
    private boolean flowMode;
    public HelmetLightAdapter(Context context, List<LightProject> projects){
        this.context = context;
        // A null or empty list leaves the adapter empty.
        if(projects!=null&&projects.size()>0)
            this.lightProjects.addAll(projects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return lightProjects.size();
    }
    private String getProjectName(String index){
        // Any code not handled by the switch keeps this placeholder text.
        String des = "unknow";
        switch (index){
            case "1":
                des = context.getResources().getString(R.string.light_project_2);
                break;
            case "2":
                des = context.getResources().getString(R.string.light_project_1);
                break;
            case "3":
                des = context.getResources().getString(R.string.light_project_3);
                break;
            case "4":
                des = context.getResources().getString(R.string.light_project_4);
                break;
            case "5":
                des = context.getResources().getString(R.string.light_project_5);
                break;
            case "6":
                des = context.getResources().getString(R.string.light_always_on);
                break;
            case "101":
                // When bh51Series is true and flowMode is false, code "101" shows the
                // light_project_104 text; in every other case it shows light_project_101.
                des = bh51Series && !flowMode ? context.getResources().getString(R.string.light_project_104) : context.getResources().getString(R.string.light_project_101);
                break;
            case "102":
                des = context.getResources().getString(R.string.light_project_102);
                break;
            case "103":
                des = context.getResources().getString(R.string.light_project_103);
                break;
            case "104":
                // Either flag is enough here: bh51Series false with flowMode true still gives
                // light_project_flow, and only both false gives light_project_104.
                des = bh51Series || flowMode ? context.getResources().getString(R.string.light_project_flow) : context.getResources().getString(R.string.light_project_104);
                break;
        }
        return des;
    }
    @Override
    public void onBindViewHolder(@NonNull LightViewHolder holder, final int position) {
        final LightProject project = lightProjects.get(position);
        if (selectedPosition == position){
            holder.iconView.setVisibility(View.VISIBLE);
        }else {
            holder.iconView.setVisibility(View.GONE);
        }
        // The label is resolved on every bind, so a flag change shows once the rows are rebound.
        final String title = getProjectName(project.getName());
        holder.titleView.setText(title);

        if(position!=lightProjects.size()-1){
            holder.dividerView.setVisibility(View.VISIBLE);
        }else {
            holder.dividerView.setVisibility(View.GONE);
        }
        // The listener is read at click time, but position and title are fixed when the row is
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,position,title);
                }
            }
        });
    }

    @Override
    public LightViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_helmet_light,viewGroup,false);
        return new LightViewHolder(view);
    }

    static class LightViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView iconView;
        View dividerView;
        public LightViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.menu_light_listview_items);
            iconView = itemView.findViewById(R.id.menu_light_listview_items_icon);
            dividerView = itemView.findViewById(R.id.split_line);
        }
    }

    public void setBh51Series(boolean bh51Series) {
        this.bh51Series = bh51Series;
        Log.e("HelmetLightAdapter","setBH51Series =="+bh51Series);
    }

    /**
     * It notifies only when there are rows; with none, the value is just stored for the first
     * bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (lightProjects.size()>0)
            notifyDataSetChanged();
    }

    /**
     * This does not notify; labels change on the next bind, for example after setSelectedPosition
     * or setLightProjects.
     */
    public void setFlowMode(boolean mode) {
        this.flowMode = mode;
    }

    /**
     * Stores the selection without notifying, so visible rows keep their old check icon until they
     * are rebound.
     */
    public void setSelectedPositionSilently(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }



    private HelmetItemClickListener itemClickListener;
    public void setItemClickListener(HelmetItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }
    public interface HelmetItemClickListener{
        void onItemClick(View view,int position,String title);
    }

    public void setLightProjects(List<LightProject> lightProjects) {
        // A null or empty list is ignored, and the current rows stay.
        if (lightProjects!=null&&lightProjects.size()>0){
            this.lightProjects.clear();
            this.lightProjects.addAll(lightProjects);
            notifyDataSetChanged();
        }
    }
}
