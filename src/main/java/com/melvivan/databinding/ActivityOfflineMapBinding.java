/*
 * Binds the activity_offline_map layout: a delete and a search image view, an ExpandableListView
 * and an AutoCompleteTextView, all under a LinearLayout root. inflate creates the view tree and
 * passes it to bind. bind looks each view up below the root in declaration order and, once all
 * four are found, hands them to the private constructor, so a returned binding never holds null
 * fields. If any id is absent, bind reports it through a NullPointerException instead of
 * returning.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityOfflineMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actOfflineMapDelIv;

  @NonNull
  public final ExpandableListView actOfflineMapElv;

  /**
   * Declared as AutoCompleteTextView, so the view with id act_offline_map_search_edt must be of
   * that type or bind fails with a ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView actOfflineMapSearchEdt;

  @NonNull
  public final ImageView actOfflineMapSearchIv;

  private ActivityOfflineMapBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actOfflineMapDelIv, @NonNull ExpandableListView actOfflineMapElv,
      @NonNull AutoCompleteTextView actOfflineMapSearchEdt,
      @NonNull ImageView actOfflineMapSearchIv) {
    this.rootView = rootView;
    this.actOfflineMapDelIv = actOfflineMapDelIv;
    this.actOfflineMapElv = actOfflineMapElv;
    this.actOfflineMapSearchEdt = actOfflineMapSearchEdt;
    this.actOfflineMapSearchIv = actOfflineMapSearchIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent, which bind then wraps; the caller places getRoot into the view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value while still letting parent supply
    // layout parameters; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_offline_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.act_offline_map_del_iv;
      ImageView actOfflineMapDelIv = ViewBindings.findChildViewById(rootView, id);
      if (actOfflineMapDelIv == null) {
        break missingId;
      }

      id = R.id.act_offline_map_elv;
      ExpandableListView actOfflineMapElv = ViewBindings.findChildViewById(rootView, id);
      if (actOfflineMapElv == null) {
        break missingId;
      }

      id = R.id.act_offline_map_search_edt;
      AutoCompleteTextView actOfflineMapSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (actOfflineMapSearchEdt == null) {
        break missingId;
      }

      id = R.id.act_offline_map_search_iv;
      ImageView actOfflineMapSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (actOfflineMapSearchIv == null) {
        break missingId;
      }

      // Cast to LinearLayout; any other root type throws ClassCastException.
      return new ActivityOfflineMapBinding((LinearLayout) rootView, actOfflineMapDelIv,
          actOfflineMapElv, actOfflineMapSearchEdt, actOfflineMapSearchIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
