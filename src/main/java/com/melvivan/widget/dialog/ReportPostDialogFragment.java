/*
 * Lets the user pick one reason for reporting a post from a list, and passes that reason's
 * complaint type to a ReportListener when the positive action runs. bindViews turns the
 * report_post_arr string array into ReportPostData rows, maps positions 0 to 4 onto fixed
 * ComplainEnum values, and hands the rows to an inner adapter that draws a check icon on selected
 * rows. The adapter's click handling and handlePositive share the reportData list, where the
 * selected flag marks the chosen row.
 */
package com.melvivan.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.data.ReportPostData;
import com.melvivan.module.community.http.topic.model.ComplainEnum;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

public class ReportPostDialogFragment extends CommAlertDialog {
    private ReportListener listener;
    /**
     * 选项列表
     */
    private RecyclerView reportRecycler;

    private List<ReportPostData> reportData;
    private ReportAdapter adapter;

    public static ReportPostDialogFragment newInstance() {
        return new ReportPostDialogFragment();
    }
    public void setListener(ReportListener listener){
        this.listener = listener;
    }
    @Override
    public void onDestroy() {
        // The listener is dropped before super.onDestroy, so the destroyed fragment keeps no
        // reference to the host.
        listener = null;
        super.onDestroy();
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_report_post;
    }

    @Override
    protected void bindViews(View container) {
        super.bindViews(container);
        reportRecycler = container.findViewById(R.id.report_post_rcv);
        String[] reasonArr = getResources().getStringArray(R.array.report_post_arr);
        reportData = new ArrayList<>(reasonArr.length);
        int len = reasonArr.length;
        for(int i=0; i<len; i++){
            ReportPostData postData = new ReportPostData();
            // Array position decides the complaint type, so the order of the string array must
            // match these cases. Entries after the fifth get no type assigned here.
            switch (i) {
                case 0:
                    postData.mComplainType = ComplainEnum.ADV;
                    break;
                case 1:
                    postData.mComplainType = ComplainEnum.PGY;
                    break;
                case 2:
                    postData.mComplainType = ComplainEnum.ILLEGAL;
                    break;
                case 3:
                    postData.mComplainType = ComplainEnum.MALICIOUS;
                    break;
                case 4:
                    postData.mComplainType = ComplainEnum.PLAGIARISM;
                    break;
            }
            postData.content = reasonArr[i];
            reportData.add(postData);
        }

        adapter = new ReportAdapter();
        reportRecycler.setAdapter(adapter);
    }

    @Override
    public void handleNegative() {
        dismiss();
    }

    @Override
    public void handlePositive() {
        // Without a listener or a selected row, the positive action returns silently. The dialog
        // is not dismissed on this path, and it is not dismissed after a report is sent either.
        if(null == listener){
            return;
        }
        ReportPostData postData = null;
        // The first row with selected set wins. Nothing is selected when the list is built, so
        // pressing positive before tapping a row does nothing.
        for (ReportPostData temp:reportData) {
            if(temp.selected){
                postData = temp;
                break;
            }
        }

        if(null == postData){
            return;
        }
        listener.onReport(postData.mComplainType);
    }

    public interface ReportListener{
        void onReport(ComplainEnum type);
    }

    private final class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows are matched by complaint type, not by identity, so the choice stays single only
         * while each row has a distinct type. The tapped row's type becomes selected and every
         * other row is cleared. Tapping a row that is already selected leaves it selected.
         */
        private void selectItem(ReportPostData postData){
            for(ReportPostData model: reportData){
                if(model.mComplainType == postData.mComplainType){
                    if(!model.selected){
                        model.selected = true;
                    }
                } else {
                    model.selected = false;
                }
            }
            // A full refresh rebinds every row, so each check icon matches the new flags.
            adapter.notifyDataSetChanged();
        }

        private void onItemClicked(ReportPostData postData,View view) {
            selectItem(postData);
        }
        @Override
        public int getItemCount() {
            return reportData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            ReportPostData postData = reportData.get(position);
            viewHolder.contentText.setText(postData.content);
            viewHolder.checkIcon.setVisibility(postData.selected ? View.VISIBLE:View.GONE);
            // A fresh click listener is set on each bind and captures the data for this position.
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(postData,view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            return new ReportViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_report_post,parent,false));
        }
    }
    private static final class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView checkIcon;
        ReportViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.item_report_tv);
            checkIcon = itemView.findViewById(R.id.item_report_iv);
        }
    }
}
