/*
 * Supplies a reusable list screen: a recycler view with an empty-state panel, inflated into the
 * base fragment's content container, plus a white toolbar with a back icon and a bottom line.
 */
package com.melvivan.module.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

public class CommListFragment extends BaseLoadingFragment{
    protected RecyclerView recyclerView;
    protected RelativeLayout emptyContainer;
    protected ImageView emptyImage;
    protected TextView emptyText;






    @NonNull
    @Override
    protected View createContentView(ViewGroup container) {
        // Passing false for attachToRoot leaves the attaching to the base class's initView, which
        // calls addView itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_cm_msg, container, false);
    }

    @Override
    protected void bindContentView(View contentView) {
        recyclerView  = contentView.findViewById(R.id.frag_cm_rv);
        emptyContainer = contentView.findViewById(R.id.post_shield_data_empty_container_rl);
        emptyImage = contentView.findViewById(R.id.post_shield_data_empty_iv);
        emptyText = contentView.findViewById(R.id.post_shield_data_empty_tv);
        // The empty panel starts hidden and stays hidden until setEmptyVisible(true) is called.
        setEmptyVisible(false);
    }
    /**
     * Uses GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    protected void setEmptyVisible(boolean visible){
        emptyContainer.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initData() {
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        showToolbarBottomLine(true);
    }
    @Override
    protected boolean isSetupToolbar(){
        return true;
    }

}
