/*
 * Provides an abstract fragment that swaps between a full-screen loading container and a content
 * view that a subclass supplies. initView finds both containers in the shared loading layout,
 * clears the content container, then asks the subclass to create its view and bind it, so
 * createContentView always runs before bindContentView. Paging state (page, cursor, ascending) is
 * kept here for subclasses to read and update between requests.
 */
package com.melvivan.module.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.melvivan.module.base.PermissionFragment;
import com.elnoto.R;

import java.util.concurrent.TimeUnit;

import utils.TimeoutTracker;

public abstract class BaseLoadingFragment extends PermissionFragment {
    protected String cursor;
    protected FrameLayout contentContainer;
    protected FrameLayout loadingContainer;
    protected TimeoutTracker<Integer> timeoutTracker= new TimeoutTracker<>(5, TimeUnit.SECONDS);
    private boolean loadingShown = true;
    protected int page=1;
    protected boolean ascending=true;
    /**
     * Advances the page counter only when paging runs descending; with ascending true the page
     * number stays where it is.
     */
    protected void incrementPage() {
        if (!ascending) {
            page++;
        }
    }
    protected void showContent(){
        setLoadingVisible(false);
    }
    /**
     * Exactly one container is visible at a time: true shows loading and hides content with GONE,
     * and false does the reverse.
     */
    protected void setLoadingVisible(boolean visible) {
        if (loadingShown != visible) {
            loadingShown = visible;
        }
        if (visible) {
            loadingContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    protected abstract View createContentView(ViewGroup container);

    protected abstract void bindContentView(View contentView);

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_loading;
    }

    @Override
    protected void initView() {
        contentContainer = customFindViewById(R.id.fragment_container);
         loadingContainer= customFindViewById(R.id.frag_loading_container);
        // Clearing first means a repeated initView cannot leave an earlier content view stacked
        // under the new one.
        contentContainer.removeAllViews();
        View contentView = createContentView(contentContainer);
        contentContainer.addView(contentView);
        bindContentView(contentView);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
