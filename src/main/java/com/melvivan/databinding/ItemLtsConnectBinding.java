/*
 * Gives typed access to item_lts_connect: a ConstraintLayout root holding five TextViews, namely a
 * battery pair and a device pair, each with L and R members, plus a name text. inflate passes the
 * inflated tree to bind. bind resolves every text by id, then returns the binding or throws,
 * naming the first one that could not be found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemLtsConnectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView itemLtsBatteryLTv;

    @NonNull
    public final TextView itemLtsBatteryRTv;

    @NonNull
    public final TextView itemLtsDeviceLTv;

    @NonNull
    public final TextView itemLtsDeviceRTv;

    @NonNull
    public final TextView itemLtsNameTv;

    private ItemLtsConnectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemLtsBatteryLTv, @NonNull TextView itemLtsBatteryRTv, @NonNull TextView itemLtsDeviceLTv, @NonNull TextView itemLtsDeviceRTv, @NonNull TextView itemLtsNameTv) {
        this.rootView = rootView;
        this.itemLtsBatteryLTv = itemLtsBatteryLTv;
        this.itemLtsBatteryRTv = itemLtsBatteryRTv;
        this.itemLtsDeviceLTv = itemLtsDeviceLTv;
        this.itemLtsDeviceRTv = itemLtsDeviceRTv;
        this.itemLtsNameTv = itemLtsNameTv;
    }

    @Override
    public @NonNull ConstraintLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemLtsConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater returns the layout root instead of the parent because attachToRoot is false,
     * and bind relies on that root for its ConstraintLayout cast. attachToParent true requires a
     * non-null parent for addView.
     */
    public static @NonNull ItemLtsConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_lts_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemLtsConnectBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Search order is battery L, battery R, device L, device R, then name, matching the
        // constructor's argument order. For example, if device R and name are both absent, the
        // break happens at device R, so the message names item_lts_device_r_tv and name is never
        // searched.
        missingId: {
            id = R.id.item_lts_battery_l_tv;
            TextView itemLtsBatteryLTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsBatteryLTv == null) {
                break missingId;
            }

            id = R.id.item_lts_battery_r_tv;
            TextView itemLtsBatteryRTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsBatteryRTv == null) {
                break missingId;
            }

            id = R.id.item_lts_device_l_tv;
            TextView itemLtsDeviceLTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsDeviceLTv == null) {
                break missingId;
            }

            id = R.id.item_lts_device_r_tv;
            TextView itemLtsDeviceRTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsDeviceRTv == null) {
                break missingId;
            }

            // The id item_lts_name_tv is also used in item_lts_comm_layout; each lookup searches
            // only under this binding's own root.
            id = R.id.item_lts_name_tv;
            TextView itemLtsNameTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLtsNameTv == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails at this cast with ClassCastException.
            return new ItemLtsConnectBinding((ConstraintLayout) rootView, itemLtsBatteryLTv, itemLtsBatteryRTv, itemLtsDeviceLTv, itemLtsDeviceRTv, itemLtsNameTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
