/*
 * Gives typed access to item_lts_comm_layout: a ConstraintLayout root with an end ImageView, an
 * end-value TextView, a name TextView and a SwitchCompat. inflate builds the tree and hands it to
 * bind. bind resolves all four by id, then returns the binding or throws, naming the first child
 * missing in lookup order.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemLtsCommLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemLtsEndIv;

    @NonNull
    public final TextView itemLtsEndValTv;

    @NonNull
    public final TextView itemLtsNameTv;

    @NonNull
    public final SwitchCompat itemLtsSwitchSwt;

    private ItemLtsCommLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemLtsEndIv, @NonNull TextView itemLtsEndValTv, @NonNull TextView itemLtsNameTv, @NonNull SwitchCompat itemLtsSwitchSwt) {
        this.rootView = rootView;
        this.itemLtsEndIv = itemLtsEndIv;
        this.itemLtsEndValTv = itemLtsEndValTv;
        this.itemLtsNameTv = itemLtsNameTv;
        this.itemLtsSwitchSwt = itemLtsSwitchSwt;
    }

    @Override
    public @NonNull ConstraintLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemLtsCommLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so the inflater returns the layout root rather than the parent; bind
     * casts that root to ConstraintLayout. When attachToParent is true, parent must be non-null
     * because addView is called on it.
     */
    public static @NonNull ItemLtsCommLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_lts_comm_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemLtsCommLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Lookups run end icon, end value, name, then switch. For example, if only the switch is
        // missing, the first three succeed and the message names item_lts_switch_swt. If the name
        // is also missing, the search stops there and names item_lts_name_tv.
        missingId: {
            id = R.id.item_lts_end_iv;
            ImageView itemLtsEndIv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsEndIv == null) {
                break missingId;
            }

            id = R.id.item_lts_end_val_tv;
            TextView itemLtsEndValTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsEndValTv == null) {
                break missingId;
            }

            id = R.id.item_lts_name_tv;
            TextView itemLtsNameTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsNameTv == null) {
                break missingId;
            }

            id = R.id.item_lts_switch_swt;
            // A view under this id that is not a SwitchCompat fails on assignment with
            // ClassCastException rather than taking the missing-view path.
            SwitchCompat itemLtsSwitchSwt = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsSwitchSwt == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ItemLtsCommLayoutBinding((ConstraintLayout) rootView, itemLtsEndIv, itemLtsEndValTv, itemLtsNameTv, itemLtsSwitchSwt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
