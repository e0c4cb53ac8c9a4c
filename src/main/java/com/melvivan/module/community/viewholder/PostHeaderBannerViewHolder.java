/*
 * Holds a header row with a horizontal ad carousel that snaps one page at a time, plus a page
 * indicator that auto-plays. bindAds creates a PostAdAdapter the first time, reuses it on later
 * binds, and sets up the indicator with the ad count. While the row is attached, the holder
 * registers with the PostDetailAdapter, so the adapter's pause and resume stop and start
 * auto-play. bindAds must have run before onViewAttached for this registration to happen.
 */
package com.melvivan.module.community.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.adpater.PostAdAdapter;
import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.http.topic.model.PostAdData;
import com.melvivan.widget.HorizontalRecyclerView;
import com.melvivan.widget.PageIndicatorView;
import com.elnoto.R;

import java.util.List;

public class PostHeaderBannerViewHolder extends RecyclerView.ViewHolder implements PostDetailAdapter.PauseResumeListener {
    public HorizontalRecyclerView adRecyclerView;
    //ad 指示器
    public final PageIndicatorView indicator;
    /**
     * This is set in bindAds. It stays null, and no listener is registered, until the first bind.
     */
    private PostDetailAdapter adapter;

    public PostHeaderBannerViewHolder(View itemView) {
        super(itemView);
        this.adRecyclerView = itemView.findViewById(R.id.ad_rcv);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The snap helper makes each fling settle on exactly one ad.
        snapHelper.attachToRecyclerView(adRecyclerView);
        indicator = itemView.findViewById(R.id.item_ad_indicator);
    }

    public void bindAds(Context context, PostDetailAdapter adapter, List<PostAdData> list) {
        this.adapter = adapter;
        int size = 0;
        RecyclerView.Adapter currentAdapter = adRecyclerView.getAdapter();
        // The adapter is created once per holder and kept across rebinds.
        if (currentAdapter == null) {
            currentAdapter = new PostAdAdapter(context);
            adRecyclerView.setAdapter(currentAdapter);
        }
        // If some other adapter type was set on the list, the ads and the indicator are left
        // untouched.
        if (currentAdapter instanceof PostAdAdapter) {
            if (list != null) {
                // A null list gives the indicator a count of 0.
                size = list.size();
            }
            ((PostAdAdapter) currentAdapter).setAds(list);
            indicator.setupRecyclerViewWithAutoPlay(size, 0, adRecyclerView, true);
        }
    }

    public void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
        if (adapter != null) {
            // The holder is registered only while attached. onViewDetached removes it again.
            adapter.addLifecycleListener(this);
        }
    }

    public void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
        if (adapter != null) {
            adapter.removeLifecycleListener(this);
        }
    }

    @Override
    public void onPause() {
        // The null check guards the indicator, which stays null if the layout has no view with
        // this ID.
        if (indicator != null) indicator.stopAutoPlay();
    }

    @Override
    public void onResume() {
        if (indicator != null) indicator.startAutoPlay();
    }
}
