/*
 * Binds the activity_lts_ota_info layout to typed fields. inflate builds the view tree and hands
 * it to bind, which looks up one image view and three text views under the root. bind then passes
 * those views and the root to the private constructor. Callers use either inflate overload to get
 * a new tree, or bind for a tree that already exists; every field is set once there and never
 * changes.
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

public final class ActivityLtsOtaInfoBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot with its ConstraintLayout type so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actLtsOtaInfoIv;

  @NonNull
  public final TextView actLtsOtaInfoTv;

  @NonNull
  public final TextView actLtsOtaStartTv;

  @NonNull
  public final TextView elnetroLtsHardwareVersionTv;

  private ActivityLtsOtaInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actLtsOtaInfoIv, @NonNull TextView actLtsOtaInfoTv,
      @NonNull TextView actLtsOtaStartTv, @NonNull TextView elnetroLtsHardwareVersionTv) {
    this.rootView = rootView;
    this.actLtsOtaInfoIv = actLtsOtaInfoIv;
    this.actLtsOtaInfoTv = actLtsOtaInfoTv;
    this.actLtsOtaStartTv = actLtsOtaStartTv;
    this.elnetroLtsHardwareVersionTv = elnetroLtsHardwareVersionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLtsOtaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLtsOtaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view yet. Attaching is done by hand below, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_lts_ota_info, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLtsOtaInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.act_lts_ota_info_iv;
      ImageView actLtsOtaInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaInfoIv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_info_tv;
      TextView actLtsOtaInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaInfoTv == null) {
        break missingId;
      }

      id = R.id.act_lts_ota_start_tv;
      TextView actLtsOtaStartTv = ViewBindings.findChildViewById(rootView, id);
      if (actLtsOtaStartTv == null) {
        break missingId;
      }

      id = R.id.elnetro_lts_hardware_version_tv;
      TextView elnetroLtsHardwareVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (elnetroLtsHardwareVersionTv == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new ActivityLtsOtaInfoBinding((ConstraintLayout) rootView, actLtsOtaInfoIv,
          actLtsOtaInfoTv, actLtsOtaStartTv, elnetroLtsHardwareVersionTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
