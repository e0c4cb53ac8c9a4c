/*
 * Gives typed access to the item_dis_chat_view layout, whose root is itself a RecordDisView, so
 * binding needs no child lookups. inflate hands the new view to bind, which only checks it for
 * null and casts it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvivan.widget.RecordDisView;
import com.elnoto.R;

public final class ItemDisChatViewBinding implements ViewBinding {
    @NonNull
    private final RecordDisView rootView;

    @NonNull
    public final RecordDisView disChatView;

    private ItemDisChatViewBinding(@NonNull RecordDisView rootView, @NonNull RecordDisView disChatView) {
        this.rootView = rootView;
        this.disChatView = disChatView;
    }

    @Override
    public @NonNull RecordDisView getRoot() {
        return rootView;
    }

    public static @NonNull ItemDisChatViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching keeps the returned view as the layout root, which bind casts.
     * attachToParent true needs a non-null parent for addView.
     */
    public static @NonNull ItemDisChatViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dis_chat_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemDisChatViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The child field and getRoot hold the same object because the root is the RecordDisView;
        // a root of another class fails here with ClassCastException.
        RecordDisView disChatView = (RecordDisView) rootView;

        return new ItemDisChatViewBinding((RecordDisView) rootView, disChatView);
    }
}
