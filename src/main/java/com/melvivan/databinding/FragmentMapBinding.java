/*
 * Wraps the views of the fragment_map layout, whose root is a PercentRelativeLayout, in final
 * typed fields. The inflate overloads inflate the layout and call bind; bind finds ten child views
 * by ID in order and builds the object only when all exist, otherwise throwing with the resource
 * name of the first missing one. One field is a ViewStub, so the binding holds the stub itself and
 * not any layout it inflates later.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView groupRv;

  @NonNull
  public final ImageView gpsIv;

  @NonNull
  public final ImageView groupIv;

  @NonNull
  public final ImageView locationIv;

  @NonNull
  public final ImageView satelliteIv;

  @NonNull
  public final TextView gpsStateHintTv;

  @NonNull
  public final RelativeLayout gpsStateRl;

  @NonNull
  public final FrameLayout groupContainerFl;

  /**
   * Inflating a ViewStub removes the stub from the hierarchy, so after that this reference no
   * longer points at a view in the layout; keep the view returned by its inflate call instead.
   */
  @NonNull
  public final ViewStub mapVoiceBtnLayout;

  private FragmentMapBinding(@NonNull PercentRelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull RecyclerView groupRv, @NonNull ImageView gpsIv, @NonNull ImageView groupIv,
      @NonNull ImageView locationIv, @NonNull ImageView satelliteIv,
      @NonNull TextView gpsStateHintTv, @NonNull RelativeLayout gpsStateRl,
      @NonNull FrameLayout groupContainerFl, @NonNull ViewStub mapVoiceBtnLayout) {
    this.rootView = rootView;
    this.container = container;
    this.groupRv = groupRv;
    this.gpsIv = gpsIv;
    this.groupIv = groupIv;
    this.locationIv = locationIv;
    this.satelliteIv = satelliteIv;
    this.gpsStateHintTv = gpsStateHintTv;
    this.gpsStateRl = gpsStateRl;
    this.groupContainerFl = groupContainerFl;
    this.mapVoiceBtnLayout = mapVoiceBtnLayout;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters, and false keeps the returned view the layout root;
    // attaching is done only by the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Labeled block: a null lookup breaks to the throw, and success returns from inside, so only
    // missing views reach the throw.
    missingId: {
      id = R.id.frag_map_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.frag_map_group_rv;
      RecyclerView groupRv = ViewBindings.findChildViewById(rootView, id);
      if (groupRv == null) {
        break missingId;
      }

      // IDs here mix the frag_map and frag_riding_map prefixes; each field depends on its exact
      // resource name, so renaming an ID in the layout makes that lookup return null.
      id = R.id.frag_riding_map_gps_iv;
      ImageView gpsIv = ViewBindings.findChildViewById(rootView, id);
      if (gpsIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_map_group_iv;
      ImageView groupIv = ViewBindings.findChildViewById(rootView, id);
      if (groupIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_map_location_iv;
      ImageView locationIv = ViewBindings.findChildViewById(rootView, id);
      if (locationIv == null) {
        break missingId;
      }

      id = R.id.frag_riding_map_satellite_iv;
      ImageView satelliteIv = ViewBindings.findChildViewById(rootView, id);
      if (satelliteIv == null) {
        break missingId;
      }

      id = R.id.gps_state_hint_tv;
      TextView gpsStateHintTv = ViewBindings.findChildViewById(rootView, id);
      if (gpsStateHintTv == null) {
        break missingId;
      }

      id = R.id.gps_state_rl;
      RelativeLayout gpsStateRl = ViewBindings.findChildViewById(rootView, id);
      if (gpsStateRl == null) {
        break missingId;
      }

      id = R.id.group_container_fl;
      FrameLayout groupContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (groupContainerFl == null) {
        break missingId;
      }

      id = R.id.map_voice_btn_layout;
      // The stub can be found only while it is still uninflated in the hierarchy; binding a root
      // after the stub has been inflated finds nothing here and throws.
      ViewStub mapVoiceBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapVoiceBtnLayout == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's top element is a PercentRelativeLayout.
      return new FragmentMapBinding((PercentRelativeLayout) rootView, container, groupRv, gpsIv,
          groupIv, locationIv, satelliteIv, gpsStateHintTv, gpsStateRl, groupContainerFl,
          mapVoiceBtnLayout);
    }
    // id still holds the ID whose lookup failed, because each ID is assigned just before its
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
