/*
 * Binds a layout that is inflated straight into an existing parent rather than built as a separate
 * root. The parent becomes the binding's root, and bind looks for the edit text among the parent's
 * descendants.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ViewEnterTextBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final EditText editText;

    private ViewEnterTextBinding(@NonNull View rootView, @NonNull EditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEnterTextBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because the layout is attached to parent during inflation; without a
        // parent there would be no root to bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so bind must search
        // parent. getRoot then returns parent itself, not a view from this layout.
        inflater.inflate(R.layout.view_enter_text, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewEnterTextBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            id = R.id.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // rootView is stored without a cast, so any View type is accepted as long as it
            // contains the editText ID.
            return new ViewEnterTextBinding(rootView, editText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
