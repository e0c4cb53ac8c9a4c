/*
 * Binds a layout whose root view is itself the zoomable image, so no child lookup is needed. bind
 * casts the root to ZoomableDraweeView and stores the same object in both fields.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.zoomable.ZoomableDraweeView;
import com.elnoto.R;

public final class ZoomableImageBinding implements ViewBinding {
    @NonNull
    private final ZoomableDraweeView rootView;

    @NonNull
    public final ZoomableDraweeView zoomableImage;

    private ZoomableImageBinding(@NonNull ZoomableDraweeView rootView,
            @NonNull ZoomableDraweeView zoomableImage) {
        this.rootView = rootView;
        this.zoomableImage = zoomableImage;
    }

    @Override
    @NonNull
    public ZoomableDraweeView getRoot() {
        return rootView;
    }

    @NonNull
    public static ZoomableImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZoomableImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zoomable_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZoomableImageBinding bind(@NonNull View rootView) {
        // Without this check a null root would pass both casts and yield a binding that holds
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root and zoomableImage are the same view; the cast throws ClassCastException if the
        // inflated root is of any other type.
        ZoomableDraweeView zoomableImage = (ZoomableDraweeView) rootView;

        return new ZoomableImageBinding((ZoomableDraweeView) rootView, zoomableImage);
    }
}
