/*
 * Gives typed access to item_lts_func_layout, whose root is itself a TextView with no referenced
 * children. inflate hands the new view to bind, which only checks it for null and casts it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class ItemLtsFuncLayoutBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ItemLtsFuncLayoutBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public @NonNull TextView getRoot() {
        return rootView;
    }

    public static @NonNull ItemLtsFuncLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching returns the layout root, the TextView that bind casts, instead
     * of the parent. When attachToParent is true, parent must be non-null for addView.
     */
    public static @NonNull ItemLtsFuncLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_lts_func_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemLtsFuncLayoutBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // If the layout root is not a TextView, this cast throws ClassCastException.
        return new ItemLtsFuncLayoutBinding((TextView) rootView);
    }
}
