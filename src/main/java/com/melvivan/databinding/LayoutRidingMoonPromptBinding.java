/*
 * Binds the moon prompt layout, a FrameLayout root with one required text view, to typed fields.
 * inflate builds the tree unattached, adds it to parent only on request, and passes it to bind,
 * which finds the text view by id or throws naming the missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutRidingMoonPromptBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView promptDescTv;

  /**
   * Same FrameLayout as root.
   */
  @NonNull
  public final FrameLayout rootView;

  private LayoutRidingMoonPromptBinding(@NonNull FrameLayout root, @NonNull TextView promptDescTv,
      @NonNull FrameLayout rootView) {
    this.root = root;
    this.promptDescTv = promptDescTv;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRidingMoonPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRidingMoonPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the inflated FrameLayout, not parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_riding_moon_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRidingMoonPromptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.prompt_des_tv;
      TextView promptDescTv = ViewBindings.findChildViewById(rootView, id);
      if (promptDescTv == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, but only after
      // prompt_des_tv was found.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new LayoutRidingMoonPromptBinding((FrameLayout) rootView, promptDescTv, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
