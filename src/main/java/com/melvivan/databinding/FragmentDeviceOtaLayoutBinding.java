/*
 * Binds the fragment_device_ota_layout view tree: a CircleOtaProgressView, a Guideline, an
 * ImageView, four TextViews and an included top bar wrapped as LayoutCommTopBarBinding. inflate
 * creates the root and passes it to bind, which resolves the eight children in a fixed sequence.
 * bind builds the binding only if every child is present; otherwise it throws with the resource
 * name of the first absent id. Instances only hold final references, all of them non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleOtaProgressView;
import com.elnoto.R;

public final class FragmentDeviceOtaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleOtaProgressView actOtaPb;

  /**
   * A Guideline is a View in the tree, so it is looked up and required like the others even though
   * it only serves as a ConstraintLayout anchor.
   */
  @NonNull
  public final Guideline fDeviceOtaGl;

  @NonNull
  public final TextView fDeviceOtaNewVersionTv;

  @NonNull
  public final TextView fDeviceOtaSubmitTv;

  /**
   * Nested binding for the included bar rather than its root View, giving typed access to the
   * bar's own children.
   */
  @NonNull
  public final LayoutCommTopBarBinding fDeviceOtaToolbar;

  @NonNull
  public final ImageView fDeviceOtaTopIv;

  @NonNull
  public final TextView fDeviceOtaTopTipsTv;

  @NonNull
  public final TextView fDeviceOtaTopTv;

  /**
   * Private; only bind calls it. Four parameters are TextViews, so the argument order must match
   * bind's call, since a swap would compile silently.
   */
  private FragmentDeviceOtaLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleOtaProgressView actOtaPb, @NonNull Guideline fDeviceOtaGl,
      @NonNull TextView fDeviceOtaNewVersionTv, @NonNull TextView fDeviceOtaSubmitTv,
      @NonNull LayoutCommTopBarBinding fDeviceOtaToolbar, @NonNull ImageView fDeviceOtaTopIv,
      @NonNull TextView fDeviceOtaTopTipsTv, @NonNull TextView fDeviceOtaTopTv) {
    this.rootView = rootView;
    this.actOtaPb = actOtaPb;
    this.fDeviceOtaGl = fDeviceOtaGl;
    this.fDeviceOtaNewVersionTv = fDeviceOtaNewVersionTv;
    this.fDeviceOtaSubmitTv = fDeviceOtaSubmitTv;
    this.fDeviceOtaToolbar = fDeviceOtaToolbar;
    this.fDeviceOtaTopIv = fDeviceOtaTopIv;
    this.fDeviceOtaTopTipsTv = fDeviceOtaTopTipsTv;
    this.fDeviceOtaTopTv = fDeviceOtaTopTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceOtaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceOtaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached but with layout params from parent, and attached afterwards only on
    // request; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_ota_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceOtaLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.act_ota_pb;
      CircleOtaProgressView actOtaPb = ViewBindings.findChildViewById(rootView, id);
      if (actOtaPb == null) {
        break missingId;
      }

      id = R.id.f_device_ota_gl;
      Guideline fDeviceOtaGl = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaGl == null) {
        break missingId;
      }

      id = R.id.f_device_ota_new_version_tv;
      TextView fDeviceOtaNewVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaNewVersionTv == null) {
        break missingId;
      }

      id = R.id.f_device_ota_submit_tv;
      TextView fDeviceOtaSubmitTv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaSubmitTv == null) {
        break missingId;
      }

      id = R.id.f_device_ota_toolbar;
      View fDeviceOtaToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaToolbar == null) {
        break missingId;
      }
      // The nested binding is built midway through the sequence. If a later lookup then fails, for
      // example f_device_ota_top_tv, this nested binding is dropped along with the other partial
      // results, and the exception names f_device_ota_top_tv.
      LayoutCommTopBarBinding binding_fDeviceOtaToolbar = LayoutCommTopBarBinding.bind(fDeviceOtaToolbar);

      id = R.id.f_device_ota_top_iv;
      ImageView fDeviceOtaTopIv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaTopIv == null) {
        break missingId;
      }

      id = R.id.f_device_ota_top_tips_tv;
      TextView fDeviceOtaTopTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaTopTipsTv == null) {
        break missingId;
      }

      id = R.id.f_device_ota_top_tv;
      TextView fDeviceOtaTopTv = ViewBindings.findChildViewById(rootView, id);
      if (fDeviceOtaTopTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new FragmentDeviceOtaLayoutBinding((ConstraintLayout) rootView, actOtaPb,
          fDeviceOtaGl, fDeviceOtaNewVersionTv, fDeviceOtaSubmitTv, binding_fDeviceOtaToolbar,
          fDeviceOtaTopIv, fDeviceOtaTopTipsTv, fDeviceOtaTopTv);
    }
    // id still holds the value that broke the block, so the message names exactly the first
    // missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
