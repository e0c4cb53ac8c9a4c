package com.melvivan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "2/5" label over a post's picture row: which picture is shown and how many there are. It
 * follows the row's scrolling once bound to it.
 */
public class PicturePreviewTextView extends AppCompatTextView {
    private RecyclerView recyclerView;
    private int total;
    private int current;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    show(position);
                }
            }
        }
    };

    public PicturePreviewTextView(Context context) {
        super(context);
    }

    public PicturePreviewTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows position (from 0) of total and follows the row from now on; one picture shows no label. */
    public void bindRecyclerView(int total, int position, RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.total = total;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        show(position);
    }

    private void show(int position) {
        current = Math.max(0, Math.min(position, total - 1));
        setText((current + 1) + "/" + total);
        setVisibility(total > 1 ? View.VISIBLE : View.GONE);
    }

    /** Shows the label again for the bound row (when the row comes back on screen). */
    public void reset() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            show(current);
        }
    }

    /** Hides the label and stops following the row (when the row leaves the screen). */
    public void hide() {
        setVisibility(View.GONE);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}
