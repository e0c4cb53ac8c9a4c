/*
 * Gives typed access to item_language: a RelativeLayout root holding a divider View, a name
 * TextView and a right-side ImageView. inflate builds the tree and passes it to bind. bind
 * resolves the three children by id, then returns the binding or throws, naming the first missing
 * one.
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

public final class ItemLanguageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final View itemLangDivide;

    @NonNull
    public final TextView itemLangNameTv;

    @NonNull
    public final ImageView itemLangRightIv;

    private ItemLanguageBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container, @NonNull View itemLangDivide, @NonNull TextView itemLangNameTv, @NonNull ImageView itemLangRightIv) {
        this.rootView = rootView;
        this.container = container;
        this.itemLangDivide = itemLangDivide;
        this.itemLangNameTv = itemLangNameTv;
        this.itemLangRightIv = itemLangRightIv;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }

    public static @NonNull ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is not asked to attach, so it returns the layout root rather than the parent,
     * and bind casts that root. attachToParent true needs a non-null parent, since addView is then
     * called on it.
     */
    public static @NonNull ItemLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemLanguageBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Children are searched as divider, name, then right icon. For example, with only the
        // right icon missing, both earlier lookups succeed and the message names
        // item_lang_right_iv.
        missingId: {
            id = R.id.item_lang_divide;
            // The divider is typed as plain View, so any view class with this id is accepted.
            View itemLangDivide = ViewBindings.findChildViewById(rootView, id);
            if (itemLangDivide == null) {
                break missingId;
            }

            id = R.id.item_lang_name_tv;
            TextView itemLangNameTv = ViewBindings.findChildViewById(rootView, id);
            if (itemLangNameTv == null) {
                break missingId;
            }

            id = R.id.item_lang_right_iv;
            ImageView itemLangRightIv = ViewBindings.findChildViewById(rootView, id);
            if (itemLangRightIv == null) {
                break missingId;
            }

            // container is not looked up: it is the root cast again, so container and getRoot
            // return the same RelativeLayout.
            RelativeLayout container = (RelativeLayout) rootView;

            return new ItemLanguageBinding((RelativeLayout) rootView, container, itemLangDivide, itemLangNameTv, itemLangRightIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
