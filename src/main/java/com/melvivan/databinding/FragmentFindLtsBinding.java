/*
 * Wraps the view tree of the fragment_find_lts layout and gives typed access to three text views
 * and an image view inside its ConstraintLayout root. Both inflate overloads build the tree and
 * then pass its root to bind. bind looks up each child by ID in a fixed order. It either returns a
 * fully filled instance or throws, naming the first ID it could not find. Instances come only from
 * bind, so every public field is non-null once a caller holds one.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentFindLtsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countdownTv;

  @NonNull
  public final TextView findTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView infoTv;

  /**
   * Private so that bind is the only way to create an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private FragmentFindLtsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView countdownTv,
      @NonNull TextView findTv, @NonNull ImageView iconIv, @NonNull TextView infoTv) {
    this.rootView = rootView;
    this.countdownTv = countdownTv;
    this.findTv = findTv;
    this.iconIv = iconIv;
    this.infoTv = infoTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindLtsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params from, so the layout_
    // attributes on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindLtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_find_lts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindLtsBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.frag_find_lts_countdown_tv;
      TextView countdownTv = ViewBindings.findChildViewById(rootView, id);
      if (countdownTv == null) {
        break missingId;
      }

      id = R.id.frag_find_lts_find_tv;
      TextView findTv = ViewBindings.findChildViewById(rootView, id);
      if (findTv == null) {
        break missingId;
      }

      id = R.id.frag_find_lts_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.frag_find_lts_tv;
      TextView infoTv = ViewBindings.findChildViewById(rootView, id);
      if (infoTv == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a fragment_find_lts layout with any other root
      // type fails here with ClassCastException.
      return new FragmentFindLtsBinding((ConstraintLayout) rootView, countdownTv, findTv, iconIv,
          infoTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
