/*
 * Wraps the dialog_scooter_tips layout so callers reach its RelativeLayout root and its one
 * required ImageView as typed fields. Either inflate overload builds the view tree and passes it
 * to bind, which finds the image and creates the holder. bind can also be called by itself on a
 * view that is already inflated.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogScooterTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView scIv;

  private DialogScooterTipsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView scIv) {
    this.rootView = rootView;
    this.scIv = scIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScooterTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScooterTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens separately below, so the returned view is the layout's own root.
    View root = inflater.inflate(R.layout.dialog_scooter_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScooterTipsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the constructor with id set to the missing view,
    // so one throw after the block serves every required child.
    missingId: {
      ImageView scIv = ViewBindings.findChildViewById(rootView, R.id.sc_iv);
      if (scIv == null) {
        id = R.id.sc_iv;
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new DialogScooterTipsBinding((RelativeLayout) rootView, scIv);
    }
    // The numeric id becomes its resource name, in the package:id/sc_iv form, so the message names
    // the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
