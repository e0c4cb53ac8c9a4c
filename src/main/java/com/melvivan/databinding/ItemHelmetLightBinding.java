/*
 * Gives typed access to item_helmet_light: a RelativeLayout root with an icon ImageView, a
 * TextView and a divider typed as plain View. inflate passes the new tree to bind. bind resolves
 * all three by id, then builds the binding or throws, naming the first child missing in lookup
 * order.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemHelmetLightBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView menuLightListviewItemsIcon;

    @NonNull
    public final TextView menuLightListviewItems;

    @NonNull
    public final View splitLine;

    private ItemHelmetLightBinding(@NonNull RelativeLayout rootView, @NonNull ImageView menuLightListviewItemsIcon, @NonNull TextView menuLightListviewItems, @NonNull View splitLine) {
        this.rootView = rootView;
        this.menuLightListviewItemsIcon = menuLightListviewItemsIcon;
        this.menuLightListviewItems = menuLightListviewItems;
        this.splitLine = splitLine;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemHelmetLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching returns the layout root, not the parent, which bind casts to
     * RelativeLayout. When attachToParent is true, parent must be non-null because addView is
     * called on it.
     */
    public static @NonNull ItemHelmetLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_helmet_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemHelmetLightBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Lookup order is text, then icon, then split line, which differs from the constructor's
        // argument order. For example, if both the text and the icon are missing, the message
        // names menu_light_listview_items, since the search stops at the first failure.
        missingId: {
            id = R.id.menu_light_listview_items;
            TextView menuLightListviewItems = ViewBindings.findChildViewById(rootView, id);
            if (menuLightListviewItems == null) {
                break missingId;
            }

            id = R.id.menu_light_listview_items_icon;
            ImageView menuLightListviewItemsIcon = ViewBindings.findChildViewById(rootView, id);
            if (menuLightListviewItemsIcon == null) {
                break missingId;
            }

            id = R.id.split_line;
            // splitLine is typed as View, so a view of any class with this id satisfies the
            // lookup.
            View splitLine = ViewBindings.findChildViewById(rootView, id);
            if (splitLine == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemHelmetLightBinding((RelativeLayout) rootView, menuLightListviewItemsIcon, menuLightListviewItems, splitLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
