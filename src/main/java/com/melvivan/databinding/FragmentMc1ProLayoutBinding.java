/*
 * Binds the fragment_mc1_pro_layout views under a ConstraintLayout root to typed fields, two of
 * which are bindings for included layouts rather than plain views. bind looks up eight children by
 * ID in order. For the two included roots, it first checks that the view exists, then hands it to
 * ItemDeviceCommLayoutBinding.bind or LayoutCommTopBarBinding.bind, whose own lookups may also
 * throw. The object is built only after every lookup and nested bind succeeds.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentMc1ProLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView deviceFuncRv;

  @NonNull
  public final FrameLayout deviceNameFl;

  /**
   * Binding for the included layout found at f_mc_pro_device_name_l; its inner views are reached
   * through this object, not through fields on this class.
   */
  @NonNull
  public final ItemDeviceCommLayoutBinding deviceNameLayout;

  @NonNull
  public final TextView deviceUnbindTv;

  /**
   * Binding for the included layout at f_mc_pro_toolbar, built by LayoutCommTopBarBinding.bind
   * during this class's bind.
   */
  @NonNull
  public final LayoutCommTopBarBinding toolbar;

  @NonNull
  public final ImageView topBatteryIv;

  @NonNull
  public final ConstraintLayout topCl;

  @NonNull
  public final ImageView topIv;

  private FragmentMc1ProLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView deviceFuncRv, @NonNull FrameLayout deviceNameFl,
      @NonNull ItemDeviceCommLayoutBinding deviceNameLayout, @NonNull TextView deviceUnbindTv,
      @NonNull LayoutCommTopBarBinding toolbar, @NonNull ImageView topBatteryIv,
      @NonNull ConstraintLayout topCl, @NonNull ImageView topIv) {
    this.rootView = rootView;
    this.deviceFuncRv = deviceFuncRv;
    this.deviceNameFl = deviceNameFl;
    this.deviceNameLayout = deviceNameLayout;
    this.deviceUnbindTv = deviceUnbindTv;
    this.toolbar = toolbar;
    this.topBatteryIv = topBatteryIv;
    this.topCl = topCl;
    this.topIv = topIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMc1ProLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMc1ProLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; attaching, if requested, happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mc1_pro_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMc1ProLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Labeled block: a null lookup breaks to the throw after it, and success returns from inside,
    // so the throw runs only for a missing view here.
    missingId: {
      id = R.id.f_mc_pro_device_func_rv;
      RecyclerView deviceFuncRv = ViewBindings.findChildViewById(rootView, id);
      if (deviceFuncRv == null) {
        break missingId;
      }

      id = R.id.f_mc_pro_device_name_fl;
      FrameLayout deviceNameFl = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameFl == null) {
        break missingId;
      }

      id = R.id.f_mc_pro_device_name_l;
      // Looked up as a plain View because only its presence is checked here; the nested bind below
      // decides what it must contain.
      View deviceNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameLayout == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, the nested bind throws with that
      // layout's missing ID, and this method's throw is never reached.
      ItemDeviceCommLayoutBinding binding_deviceNameLayout = ItemDeviceCommLayoutBinding.bind(deviceNameLayout);

      id = R.id.f_mc_pro_device_unbind_tv;
      TextView deviceUnbindTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceUnbindTv == null) {
        break missingId;
      }

      id = R.id.f_mc_pro_toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a view missing inside the top bar is reported even
      // if a later ID here is also absent.
      LayoutCommTopBarBinding binding_toolbar = LayoutCommTopBarBinding.bind(toolbar);

      id = R.id.f_mc_pro_top_battery_iv;
      ImageView topBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (topBatteryIv == null) {
        break missingId;
      }

      id = R.id.f_mc_pro_top_cl;
      ConstraintLayout topCl = ViewBindings.findChildViewById(rootView, id);
      if (topCl == null) {
        break missingId;
      }

      id = R.id.f_mc_pro_top_iv;
      ImageView topIv = ViewBindings.findChildViewById(rootView, id);
      if (topIv == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or ClassCastException
      // is thrown.
      return new FragmentMc1ProLayoutBinding((ConstraintLayout) rootView, deviceFuncRv,
          deviceNameFl, binding_deviceNameLayout, deviceUnbindTv, binding_toolbar, topBatteryIv,
          topCl, topIv);
    }
    // Converts the failing ID held in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
