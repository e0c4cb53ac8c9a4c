/*
 * Gives typed access to item_load_more, a layout whose only referenced view is its RelativeLayout
 * root. inflate passes the new view to bind, which just checks for null and casts it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class ItemLoadMoreBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ItemLoadMoreBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Because the inflater does not attach, it returns the layout root rather than the parent, and
     * that root is what bind casts. attachToParent true needs a non-null parent.
     */
    public static @NonNull ItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_load_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemLoadMoreBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There are no child lookups; a root that is not a RelativeLayout fails with
        // ClassCastException here.
        return new ItemLoadMoreBinding((RelativeLayout) rootView);
    }
}
