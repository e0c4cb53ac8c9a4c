/*
 * Gives typed access to item_image_view: a FrameLayout root holding one AutoFixImageView. inflate
 * hands the inflated tree to bind. bind looks up the image view by id, then returns the binding or
 * throws, naming that id if it is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.AutoFixImageView;
import com.elnoto.R;

public final class ItemImageViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AutoFixImageView itemImageIv;

    private ItemImageViewBinding(@NonNull FrameLayout rootView, @NonNull AutoFixImageView itemImageIv) {
        this.rootView = rootView;
        this.itemImageIv = itemImageIv;
    }

    @Override
    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater yields the layout root rather than the parent, which bind
     * casts to FrameLayout. When attachToParent is true, parent must be non-null for addView.
     */
    public static @NonNull ItemImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemImageViewBinding bind(@NonNull View rootView) {
        // Looks up the required child; if missing, it is reported by its resource name.
        int id;
        missingId: {
            id = R.id.item_image_iv;
            // The result is assigned to AutoFixImageView, so a view of another class under this id
            // fails with ClassCastException rather than taking the missing-view path.
            AutoFixImageView itemImageIv = ViewBindings.findChildViewById(rootView, id);
            if (itemImageIv == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails at this cast.
            return new ItemImageViewBinding((FrameLayout) rootView, itemImageIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
