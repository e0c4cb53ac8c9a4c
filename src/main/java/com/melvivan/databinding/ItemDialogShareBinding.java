/*
 * Gives typed access to the item_dialog_share layout, whose root is a LinearLayout holding one
 * ImageView and one TextView, so callers use final fields instead of repeated lookups. Both
 * inflate overloads end in bind. bind finds each child under the root by id, then either builds
 * the binding or throws, naming the first child it could not find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemDialogShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView itemDialogShareIconIv;

    @NonNull
    public final TextView itemDialogShareNameTv;

    private ItemDialogShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemDialogShareIconIv, @NonNull TextView itemDialogShareNameTv) {
        this.rootView = rootView;
        this.itemDialogShareIconIv = itemDialogShareIconIv;
        this.itemDialogShareNameTv = itemDialogShareNameTv;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemDialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so it returns the layout's own root rather than the
     * parent, which is what bind casts; the parent still supplies layout params. When
     * attachToParent is true, parent must be non-null because addView is then called on it.
     */
    public static @NonNull ItemDialogShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemDialogShareBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // A break leaves id set to the id just searched. For example, if the icon is found but the
        // name text is not, the message names item_dialog_share_name_tv.
        missingId: {
            id = R.id.item_dialog_share_icon_Iv;
            ImageView itemDialogShareIconIv = ViewBindings.findChildViewById(rootView, id);
            if (itemDialogShareIconIv == null) {
                break missingId;
            }

            id = R.id.item_dialog_share_name_tv;
            TextView itemDialogShareNameTv = ViewBindings.findChildViewById(rootView, id);
            if (itemDialogShareNameTv == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root class fails
            // here with ClassCastException.
            return new ItemDialogShareBinding((LinearLayout) rootView, itemDialogShareIconIv, itemDialogShareNameTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
