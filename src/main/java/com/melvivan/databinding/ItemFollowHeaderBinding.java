/*
 * Gives typed access to item_follow_header: a ConstraintLayout root holding a RecyclerView and a
 * TextView. inflate builds the tree and hands it to bind. bind resolves both children by id, then
 * returns the binding or throws, naming the first child that is missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemFollowHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView itemRecommendRecyclerView;

    @NonNull
    public final TextView itemTv;

    private ItemFollowHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView itemRecommendRecyclerView, @NonNull TextView itemTv) {
        this.rootView = rootView;
        this.itemRecommendRecyclerView = itemRecommendRecyclerView;
        this.itemTv = itemTv;
    }

    @Override
    public @NonNull ConstraintLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemFollowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater returns the layout root rather than the parent because attachToRoot is false;
     * that root is what bind casts. attachToParent true requires a non-null parent for addView.
     */
    public static @NonNull ItemFollowHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_follow_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemFollowHeaderBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // The RecyclerView is searched first. If it and the TextView are both absent, the message
        // names item_recommend_recycler_view, because the break happens before item_tv is
        // searched.
        missingId: {
            id = R.id.item_recommend_recycler_view;
            RecyclerView itemRecommendRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (itemRecommendRecyclerView == null) {
                break missingId;
            }

            id = R.id.item_tv;
            TextView itemTv = ViewBindings.findChildViewById(rootView, id);
            if (itemTv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException.
            return new ItemFollowHeaderBinding((ConstraintLayout) rootView, itemRecommendRecyclerView, itemTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
