/*
 * Binds the activity_lts_ota_new layout to typed fields for its four numbered setup image views,
 * its NestedScrollView and its start text view. inflate creates the tree from the layout resource,
 * optionally adds it to a parent, and passes it to bind. bind finds each view below the root in a
 * fixed order and builds the binding through the private constructor, or throws if any view is
 * absent. The fields are final and set only there, so a binding always reflects the tree it was
 * built from.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityLtsOtaNewBinding implements ViewBinding {
  /**
   * Held as a LinearLayout; bind casts the root it is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ltsOta1SetupIv;

  @NonNull
  public final ImageView ltsOta2SetupIv;

  @NonNull
  public final ImageView ltsOta3SetupIv;

  @NonNull
  public final ImageView ltsOta4SetupIv;

  @NonNull
  public final NestedScrollView ltsOtaSsv;

  @NonNull
  public final TextView ltsOtaStartTv;

  private ActivityLtsOtaNewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ltsOta1SetupIv, @NonNull ImageView ltsOta2SetupIv,
      @NonNull ImageView ltsOta3SetupIv, @NonNull ImageView ltsOta4SetupIv,
      @NonNull NestedScrollView ltsOtaSsv, @NonNull TextView ltsOtaStartTv) {
    this.rootView = rootView;
    this.ltsOta1SetupIv = ltsOta1SetupIv;
    this.ltsOta2SetupIv = ltsOta2SetupIv;
    this.ltsOta3SetupIv = ltsOta3SetupIv;
    this.ltsOta4SetupIv = ltsOta4SetupIv;
    this.ltsOtaSsv = ltsOtaSsv;
    this.ltsOtaStartTv = ltsOtaStartTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLtsOtaNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: with no parent, no parent layout parameters are generated for
    // the root and it is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLtsOtaNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lts_ota_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLtsOtaNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first missing view. If both
      // lts_ota_2_setup_iv and lts_ota_ssv were absent, only lts_ota_2_setup_iv would be named in
      // the exception.
      id = R.id.lts_ota_1_setup_iv;
      ImageView ltsOta1SetupIv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOta1SetupIv == null) {
        break missingId;
      }

      id = R.id.lts_ota_2_setup_iv;
      ImageView ltsOta2SetupIv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOta2SetupIv == null) {
        break missingId;
      }

      id = R.id.lts_ota_3_setup_iv;
      ImageView ltsOta3SetupIv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOta3SetupIv == null) {
        break missingId;
      }

      id = R.id.lts_ota_4_setup_iv;
      ImageView ltsOta4SetupIv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOta4SetupIv == null) {
        break missingId;
      }

      id = R.id.lts_ota_ssv;
      NestedScrollView ltsOtaSsv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOtaSsv == null) {
        break missingId;
      }

      id = R.id.lts_ota_start_tv;
      TextView ltsOtaStartTv = ViewBindings.findChildViewById(rootView, id);
      if (ltsOtaStartTv == null) {
        break missingId;
      }

      // All six views were found; the root cast throws ClassCastException if the root passed to
      // bind is not a LinearLayout.
      return new ActivityLtsOtaNewBinding((LinearLayout) rootView, ltsOta1SetupIv, ltsOta2SetupIv,
          ltsOta3SetupIv, ltsOta4SetupIv, ltsOtaSsv, ltsOtaStartTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
