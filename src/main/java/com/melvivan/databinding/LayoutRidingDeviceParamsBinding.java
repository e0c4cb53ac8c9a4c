/*
 * Binds the riding device parameters layout, a LinearLayout root holding cad and hr rows with
 * their value texts, to typed fields. Both inflate overloads build the tree unattached, optionally
 * add it to the parent, then call bind. bind looks up each required child by id in a fixed order
 * and either builds the binding or throws for the first id it cannot find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class LayoutRidingDeviceParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CustomFontTextView cadValueTv;

  @NonNull
  public final CustomFontTextView hrValueTv;

  @NonNull
  public final LinearLayout riDeviceCadLl;

  @NonNull
  public final LinearLayout riDeviceHrLl;

  /**
   * Same object as root: bind passes the one cast root view for both parameters.
   */
  @NonNull
  public final LinearLayout rootView;

  private LayoutRidingDeviceParamsBinding(@NonNull LinearLayout root,
      @NonNull CustomFontTextView cadValueTv, @NonNull CustomFontTextView hrValueTv,
      @NonNull LinearLayout riDeviceCadLl, @NonNull LinearLayout riDeviceHrLl,
      @NonNull LinearLayout rootView) {
    this.root = root;
    this.cadValueTv = cadValueTv;
    this.hrValueTv = hrValueTv;
    this.riDeviceCadLl = riDeviceCadLl;
    this.riDeviceHrLl = riDeviceHrLl;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRidingDeviceParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRidingDeviceParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the inflated LinearLayout rather than parent,
    // and attaching happens below instead. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_riding_device_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRidingDeviceParamsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cad_value_tv;
      CustomFontTextView cadValueTv = ViewBindings.findChildViewById(rootView, id);
      if (cadValueTv == null) {
        break missingId;
      }

      id = R.id.hr_value_tv;
      CustomFontTextView hrValueTv = ViewBindings.findChildViewById(rootView, id);
      if (hrValueTv == null) {
        break missingId;
      }

      id = R.id.riding_device_cad_ll;
      LinearLayout riDeviceCadLl = ViewBindings.findChildViewById(rootView, id);
      if (riDeviceCadLl == null) {
        break missingId;
      }

      id = R.id.riding_device_hr_ll;
      LinearLayout riDeviceHrLl = ViewBindings.findChildViewById(rootView, id);
      if (riDeviceHrLl == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a missing child is reported before a
      // wrong root type. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new LayoutRidingDeviceParamsBinding((LinearLayout) rootView, cadValueTv, hrValueTv,
          riDeviceCadLl, riDeviceHrLl, rootView_);
    }
    // Worked case: if only hr_value_tv is absent, id still holds R.id.hr_value_tv when the block
    // is left. getResourceName turns it into the package:id/hr_value_tv form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
