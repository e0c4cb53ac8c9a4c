/*
 * Gives typed access to item_emergency_layout: a LinearLayout root with an account TextView and a
 * name TextView. inflate creates the view tree and passes it to bind. bind looks up both texts by
 * id, then returns the binding or throws, naming the first text view it could not find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemEmergencyLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView emergencyAccountTv;

    @NonNull
    public final TextView emergencyNameTv;

    private ItemEmergencyLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView emergencyAccountTv, @NonNull TextView emergencyNameTv) {
        this.rootView = rootView;
        this.container = container;
        this.emergencyAccountTv = emergencyAccountTv;
        this.emergencyNameTv = emergencyNameTv;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemEmergencyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater returns the layout root instead of the parent, which bind
     * needs for its casts. When attachToParent is true, parent must not be null because addView is
     * called on it.
     */
    public static @NonNull ItemEmergencyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_emergency_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemEmergencyLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // If emergency_account_tv is absent, the break happens with id still holding it.
        // emergency_name_tv is then never searched, and the message names the account view.
        missingId: {
            id = R.id.emergency_account_tv;
            TextView emergencyAccountTv = ViewBindings.findChildViewById(rootView, id);
            if (emergencyAccountTv == null) {
                break missingId;
            }

            id = R.id.emergency_name_tv;
            TextView emergencyNameTv = ViewBindings.findChildViewById(rootView, id);
            if (emergencyNameTv == null) {
                break missingId;
            }

            // container needs no lookup because it is the root itself, so container and getRoot
            // return the same LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            return new ItemEmergencyLayoutBinding((LinearLayout) rootView, container, emergencyAccountTv, emergencyNameTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
