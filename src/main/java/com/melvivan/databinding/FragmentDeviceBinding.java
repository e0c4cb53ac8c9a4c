/*
 * Holds typed references to the views of the fragment_device layout so callers can reach them
 * without repeated lookups. The inflate overloads build the layout from R.layout.fragment_device,
 * attach it to a parent if asked, and hand the root to bind. bind resolves every child by id and
 * calls the private constructor only when all twenty-eight are found; the constructor stores them
 * in final fields. One missing child makes bind throw instead of returning a partial binding, so
 * every public field of an existing instance is non-null.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.banner.BannerView;
import com.elnoto.R;

/**
 * All state is the set of final view references captured at construction; nothing is reassigned
 * afterwards, and getRoot satisfies ViewBinding with a LinearLayout return type.
 */
public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout because bind casts the root to that type; a root of any
   * other class fails with ClassCastException before a binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView deviceBanner;

  /**
   * Each of the bp, cadence, helmet, hr and jet groups has a battery ImageView, an icon ImageView
   * and a LinearLayout, declared group by group here; their name TextViews follow later as a
   * separate run.
   */
  @NonNull
  public final ImageView deviceBpBatteryIv;

  @NonNull
  public final ImageView deviceBpIcon;

  @NonNull
  public final LinearLayout deviceBpLl;

  @NonNull
  public final ImageView deviceCadenceBatteryIv;

  @NonNull
  public final ImageView deviceCadenceIcon;

  @NonNull
  public final LinearLayout deviceCadenceLl;

  @NonNull
  public final ImageView deviceHelmetBatteryIv;

  @NonNull
  public final ImageView deviceHelmetIcon;

  @NonNull
  public final LinearLayout deviceHelmetLl;

  @NonNull
  public final ImageView deviceHrBatteryIv;

  @NonNull
  public final ImageView deviceHrIcon;

  @NonNull
  public final LinearLayout deviceHrLl;

  @NonNull
  public final ImageView deviceJetBatteryIv;

  @NonNull
  public final ImageView deviceJetIcon;

  @NonNull
  public final LinearLayout deviceJetLl;

  @NonNull
  public final TextView deviceNameBpTv;

  @NonNull
  public final TextView deviceNameCadenceTv;

  @NonNull
  public final TextView deviceNameHelmetTv;

  @NonNull
  public final TextView deviceNameHrTv;

  @NonNull
  public final TextView deviceNameJetTv;

  @NonNull
  public final RecyclerView fragDeviceRv;

  /**
   * The item RelativeLayouts cover bp, cadence, helmet, hr and rock, so they do not line up
   * one-to-one with the groups above: jet has no item field here, and rock has no battery, icon or
   * name field.
   */
  @NonNull
  public final RelativeLayout itemBpRl;

  @NonNull
  public final RelativeLayout itemCadenceRl;

  @NonNull
  public final RelativeLayout itemHelmetRl;

  @NonNull
  public final RelativeLayout itemHrRl;

  @NonNull
  public final RelativeLayout itemRockRl;

  /**
   * Bound to the id literally named textView, which does not follow the device_ or item_ naming
   * used by the other children.
   */
  @NonNull
  public final TextView textView;

  /**
   * Private, so bind is the only way to obtain an instance. The argument order must match the call
   * in bind exactly, because many parameters share a type and a swapped pair of ImageViews or
   * TextViews would still compile.
   */
  private FragmentDeviceBinding(@NonNull LinearLayout rootView, @NonNull BannerView deviceBanner,
      @NonNull ImageView deviceBpBatteryIv, @NonNull ImageView deviceBpIcon,
      @NonNull LinearLayout deviceBpLl, @NonNull ImageView deviceCadenceBatteryIv,
      @NonNull ImageView deviceCadenceIcon, @NonNull LinearLayout deviceCadenceLl,
      @NonNull ImageView deviceHelmetBatteryIv, @NonNull ImageView deviceHelmetIcon,
      @NonNull LinearLayout deviceHelmetLl, @NonNull ImageView deviceHrBatteryIv,
      @NonNull ImageView deviceHrIcon, @NonNull LinearLayout deviceHrLl,
      @NonNull ImageView deviceJetBatteryIv, @NonNull ImageView deviceJetIcon,
      @NonNull LinearLayout deviceJetLl, @NonNull TextView deviceNameBpTv,
      @NonNull TextView deviceNameCadenceTv, @NonNull TextView deviceNameHelmetTv,
      @NonNull TextView deviceNameHrTv, @NonNull TextView deviceNameJetTv,
      @NonNull RecyclerView fragDeviceRv, @NonNull RelativeLayout itemBpRl,
      @NonNull RelativeLayout itemCadenceRl, @NonNull RelativeLayout itemHelmetRl,
      @NonNull RelativeLayout itemHrRl, @NonNull RelativeLayout itemRockRl,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.deviceBanner = deviceBanner;
    this.deviceBpBatteryIv = deviceBpBatteryIv;
    this.deviceBpIcon = deviceBpIcon;
    this.deviceBpLl = deviceBpLl;
    this.deviceCadenceBatteryIv = deviceCadenceBatteryIv;
    this.deviceCadenceIcon = deviceCadenceIcon;
    this.deviceCadenceLl = deviceCadenceLl;
    this.deviceHelmetBatteryIv = deviceHelmetBatteryIv;
    this.deviceHelmetIcon = deviceHelmetIcon;
    this.deviceHelmetLl = deviceHelmetLl;
    this.deviceHrBatteryIv = deviceHrBatteryIv;
    this.deviceHrIcon = deviceHrIcon;
    this.deviceHrLl = deviceHrLl;
    this.deviceJetBatteryIv = deviceJetBatteryIv;
    this.deviceJetIcon = deviceJetIcon;
    this.deviceJetLl = deviceJetLl;
    this.deviceNameBpTv = deviceNameBpTv;
    this.deviceNameCadenceTv = deviceNameCadenceTv;
    this.deviceNameHelmetTv = deviceNameHelmetTv;
    this.deviceNameHrTv = deviceNameHrTv;
    this.deviceNameJetTv = deviceNameJetTv;
    this.fragDeviceRv = fragDeviceRv;
    this.itemBpRl = itemBpRl;
    this.itemCadenceRl = itemCadenceRl;
    this.itemHelmetRl = itemHelmetRl;
    this.itemHrRl = itemHrRl;
    this.itemRockRl = itemRockRl;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the inflater build layout params
    // suited to that parent while leaving the root detached. The root is then added through
    // addView only on request, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same way on a detached or a freshly attached root and throws if the layout
    // lacks any required id.
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the failing id, while full
    // success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.device_banner_bv;
      BannerView deviceBanner = ViewBindings.findChildViewById(rootView, id);
      if (deviceBanner == null) {
        break missingId;
      }

      id = R.id.device_bp_battery_iv;
      ImageView deviceBpBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceBpBatteryIv == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several views are missing only the earliest is
      // named. For example, with both device_bp_icon and textView absent, id equals
      // R.id.device_bp_icon at the break, and the message names that id.
      id = R.id.device_bp_icon;
      ImageView deviceBpIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceBpIcon == null) {
        break missingId;
      }

      id = R.id.device_bp_ll;
      LinearLayout deviceBpLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceBpLl == null) {
        break missingId;
      }

      id = R.id.device_cadence_battery_iv;
      ImageView deviceCadenceBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceCadenceBatteryIv == null) {
        break missingId;
      }

      id = R.id.device_cadence_icon;
      ImageView deviceCadenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceCadenceIcon == null) {
        break missingId;
      }

      id = R.id.device_cadence_ll;
      LinearLayout deviceCadenceLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceCadenceLl == null) {
        break missingId;
      }

      id = R.id.device_helmet_battery_iv;
      ImageView deviceHelmetBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceHelmetBatteryIv == null) {
        break missingId;
      }

      id = R.id.device_helmet_icon;
      ImageView deviceHelmetIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceHelmetIcon == null) {
        break missingId;
      }

      id = R.id.device_helmet_ll;
      LinearLayout deviceHelmetLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceHelmetLl == null) {
        break missingId;
      }

      id = R.id.device_hr_battery_iv;
      ImageView deviceHrBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceHrBatteryIv == null) {
        break missingId;
      }

      id = R.id.device_hr_icon;
      ImageView deviceHrIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceHrIcon == null) {
        break missingId;
      }

      id = R.id.device_hr_ll;
      LinearLayout deviceHrLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceHrLl == null) {
        break missingId;
      }

      id = R.id.device_jet_battery_iv;
      ImageView deviceJetBatteryIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceJetBatteryIv == null) {
        break missingId;
      }

      id = R.id.device_jet_icon;
      ImageView deviceJetIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceJetIcon == null) {
        break missingId;
      }

      id = R.id.device_jet_ll;
      LinearLayout deviceJetLl = ViewBindings.findChildViewById(rootView, id);
      if (deviceJetLl == null) {
        break missingId;
      }

      id = R.id.device_name_bp_tv;
      TextView deviceNameBpTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameBpTv == null) {
        break missingId;
      }

      id = R.id.device_name_cadence_tv;
      TextView deviceNameCadenceTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameCadenceTv == null) {
        break missingId;
      }

      id = R.id.device_name_helmet_tv;
      TextView deviceNameHelmetTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameHelmetTv == null) {
        break missingId;
      }

      id = R.id.device_name_hr_tv;
      TextView deviceNameHrTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameHrTv == null) {
        break missingId;
      }

      id = R.id.device_name_jet_tv;
      TextView deviceNameJetTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameJetTv == null) {
        break missingId;
      }

      id = R.id.frag_device_rv;
      RecyclerView fragDeviceRv = ViewBindings.findChildViewById(rootView, id);
      if (fragDeviceRv == null) {
        break missingId;
      }

      id = R.id.item_bp_rl;
      RelativeLayout itemBpRl = ViewBindings.findChildViewById(rootView, id);
      if (itemBpRl == null) {
        break missingId;
      }

      id = R.id.item_cadence_rl;
      RelativeLayout itemCadenceRl = ViewBindings.findChildViewById(rootView, id);
      if (itemCadenceRl == null) {
        break missingId;
      }

      id = R.id.item_helmet_rl;
      RelativeLayout itemHelmetRl = ViewBindings.findChildViewById(rootView, id);
      if (itemHelmetRl == null) {
        break missingId;
      }

      id = R.id.item_hr_rl;
      RelativeLayout itemHrRl = ViewBindings.findChildViewById(rootView, id);
      if (itemHrRl == null) {
        break missingId;
      }

      id = R.id.item_rock_rl;
      RelativeLayout itemRockRl = ViewBindings.findChildViewById(rootView, id);
      if (itemRockRl == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all twenty-eight lookups succeed; the cast assumes the inflated root is
      // a LinearLayout.
      return new FragmentDeviceBinding((LinearLayout) rootView, deviceBanner, deviceBpBatteryIv,
          deviceBpIcon, deviceBpLl, deviceCadenceBatteryIv, deviceCadenceIcon, deviceCadenceLl,
          deviceHelmetBatteryIv, deviceHelmetIcon, deviceHelmetLl, deviceHrBatteryIv, deviceHrIcon,
          deviceHrLl, deviceJetBatteryIv, deviceJetIcon, deviceJetLl, deviceNameBpTv,
          deviceNameCadenceTv, deviceNameHelmetTv, deviceNameHrTv, deviceNameJetTv, fragDeviceRv,
          itemBpRl, itemCadenceRl, itemHelmetRl, itemHrRl, itemRockRl, textView);
    }
    // Converts the failing numeric id into its resource name in package:type/entry form, so the
    // exception points at a layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no binding at all rather than one with a null field, which keeps the
    // non-null guarantee on every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
