/*
 * Lists helmet light effects and shows the label for each project's numeric effect code. A check
 * icon marks selectedPosition, and a tap reports the bind-time position and the label to the
 * listener. flowMode changes which labels codes 104 and 101 get. The adapter keeps its own copy of
 * the projects.
 */
package com.elnoto.module.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoto.R;
import com.elnoto.model.LightProject;

import java.util.ArrayList;
import java.util.List;

public class HelmetLightAdapter extends RecyclerView.Adapter {
    /**
     * Filled by copying, so later changes to the caller's list have no effect until setProjects is
     * called.
     */
    private List<LightProject> projects = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 matches no row, so no check icon is shown until a position is set.
     */
    private int selectedPosition=-1;
    /**
     * setFlowMode does not notify. A new value only shows on the next bind, for example after
     * setProjects or setSelectedPosition.
     */
    private boolean flowMode;
    OnLightSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LightViewHolder lightViewHolder = (LightViewHolder) holder;
        final LightProject project = projects.get(position);
        if(selectedPosition==position) {
            lightViewHolder.checkIcon.setVisibility(View.VISIBLE);

        } else {
            lightViewHolder.checkIcon.setVisibility(View.GONE);
        }
        // The project name must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. Codes with no case below leave the label empty. Code 2 takes
        // light_project_1 and code 1 takes light_project_2.
        int effect = Integer.valueOf(project.getName());
        String lightName = "";
        switch (effect){
            case 2:
                lightName = context.getResources().getString(R.string.light_project_1);
                break;
            case 1:
                lightName = context.getResources().getString(R.string.light_project_2);
                break;
            case 3:
                lightName = context.getResources().getString(R.string.light_project_3);
                break;
            case 4:
                lightName = context.getResources().getString(R.string.light_project_4);
                break;
            case 5:
                lightName = context.getResources().getString(R.string.light_project_5);
                break;
            case 102:
                lightName = context.getResources().getString(R.string.light_project_102);
                break;
            case 103:
                lightName = context.getResources().getString(R.string.light_project_103);
                break;
            case 104:
                // In flow mode, 104 shows the flow label and 101 takes the 104 label. Outside flow
                // mode, each keeps its own label.
                if(flowMode){
                    lightName = context.getResources().getString(R.string.light_project_flow);
                }else{
                    lightName = context.getResources().getString(R.string.light_project_104);
                }
                break;
            case 101:
                if(flowMode){
                    lightName = context.getResources().getString(R.string.light_project_104);
                }else{
                    lightName = context.getResources().getString(R.string.light_project_101);
                }
                break;
        }

        lightViewHolder.nameTv.setText(lightName);
        // The divider is hidden on the last row only; with 4 projects, row 3 has none.
        if(position !=projects.size()-1){
            lightViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }else{
            lightViewHolder.dividerLine.setVisibility(View.GONE);
        }
        // The label and position are fixed at bind time. A tap reports what was shown when the row
        // was last bound.
        final String finalLightName = lightName;
        lightViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onLightSelected(position, finalLightName);
                }
            }
        });
    }

    public HelmetLightAdapter(Context context, List<LightProject> projects) {
        this.context = context;
        // A null or empty list is skipped and the adapter starts empty.
        if (projects != null && projects.size() > 0) {
            this.projects.addAll(projects);
        }
        this.inflater = LayoutInflater.from(context);
    }

    public final void setProjects(List<LightProject> projects){
        // A null or empty list is ignored and the previous items stay, so this method cannot clear
        // the list.
        if(projects!=null&&projects.size()>0){
            this.projects.clear();
            this.projects.addAll(projects);
            notifyDataSetChanged();
        }
    }

    public final void setFlowMode(boolean flowMode){
            this.flowMode = flowMode;
    }
    public final void setOnLightSelectedListener(OnLightSelectedListener listener) {
        this.listener = listener;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the check icon moves, and also applies any pending flowMode change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_helmet_light, parent, false);
        return new LightViewHolder(itemView);
    }

    final static class LightViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        ImageView checkIcon;
        View dividerLine;
        LightViewHolder(View view){
            super(view);
            nameTv = (TextView)view.findViewById(R.id.menu_light_listview_items);
            checkIcon = (ImageView)view.findViewById(R.id.menu_light_listview_items_icon);
            dividerLine = view.findViewById(R.id.split_line);
        }
    }

    public interface OnLightSelectedListener{
        void onLightSelected(int position, String name);
    }

}
