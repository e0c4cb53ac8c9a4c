/*
 * Binds the record layout: a RelativeLayout root with twelve child text views in four groups named
 * cad, dis, speed and time. Each group has a des TextView, a CustomFontTextView and a unit
 * TextView. inflate builds the root detached, adds it to parent only when attachToParent is set,
 * and passes it to bind. bind resolves the twelve IDs in group order and either returns a binding
 * holding all of them or throws a NullPointerException naming the first ID it could not find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

/**
 * All twelve view fields are final and were each found under the root by bind, so none of them is
 * null in a constructed instance.
 */
public final class LayoutRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cadDesTv;

  /**
   * Each group's middle view has this type. The assignment in bind fails with ClassCastException
   * if the view under that ID is not a CustomFontTextView.
   */
  @NonNull
  public final CustomFontTextView cadTv;

  @NonNull
  public final TextView cadUnitTv;

  @NonNull
  public final TextView disDesTv;

  @NonNull
  public final CustomFontTextView disTv;

  @NonNull
  public final TextView disUnitTv;

  @NonNull
  public final TextView speedDesTv;

  @NonNull
  public final CustomFontTextView speedTv;

  @NonNull
  public final TextView speedUnitTv;

  @NonNull
  public final TextView timeDesTv;

  @NonNull
  public final CustomFontTextView timeTv;

  @NonNull
  public final TextView timeUnitTv;

  /**
   * Arguments follow the same order as the lookups in bind: within cad, dis, speed and time in
   * turn, des comes first, then the CustomFontTextView, then unit.
   */
  private LayoutRecordBinding(@NonNull RelativeLayout rootView, @NonNull TextView cadDesTv,
      @NonNull CustomFontTextView cadTv, @NonNull TextView cadUnitTv, @NonNull TextView disDesTv,
      @NonNull CustomFontTextView disTv, @NonNull TextView disUnitTv,
      @NonNull TextView speedDesTv, @NonNull CustomFontTextView speedTv,
      @NonNull TextView speedUnitTv, @NonNull TextView timeDesTv,
      @NonNull CustomFontTextView timeTv, @NonNull TextView timeUnitTv) {
    this.rootView = rootView;
    this.cadDesTv = cadDesTv;
    this.cadTv = cadTv;
    this.cadUnitTv = cadUnitTv;
    this.disDesTv = disDesTv;
    this.disTv = disTv;
    this.disUnitTv = disUnitTv;
    this.speedDesTv = speedDesTv;
    this.speedTv = speedTv;
    this.speedUnitTv = speedUnitTv;
    this.timeDesTv = timeDesTv;
    this.timeTv = timeTv;
    this.timeUnitTv = timeUnitTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent, when given, only shapes the layout parameters; adding the
    // view is left to the check below.
    View root = inflater.inflate(R.layout.layout_record, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with attachToParent true and parent null, this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the error path can name it after a break.
    int id;
    // Example: if layout_record_speed_tv and layout_record_time_tv are both missing, the seven
    // lookups before speed_tv succeed. The eighth then breaks out with id set to
    // layout_record_speed_tv, and only that name appears in the message.
    missingId: {
      id = R.id.layout_record_cad_des_tv;
      TextView cadDesTv = ViewBindings.findChildViewById(rootView, id);
      if (cadDesTv == null) {
        break missingId;
      }

      id = R.id.layout_record_cad_tv;
      CustomFontTextView cadTv = ViewBindings.findChildViewById(rootView, id);
      if (cadTv == null) {
        break missingId;
      }

      id = R.id.layout_record_cad_unit_tv;
      TextView cadUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (cadUnitTv == null) {
        break missingId;
      }

      id = R.id.layout_record_dis_des_tv;
      TextView disDesTv = ViewBindings.findChildViewById(rootView, id);
      if (disDesTv == null) {
        break missingId;
      }

      id = R.id.layout_record_dis_tv;
      CustomFontTextView disTv = ViewBindings.findChildViewById(rootView, id);
      if (disTv == null) {
        break missingId;
      }

      id = R.id.layout_record_dis_unit_tv;
      TextView disUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (disUnitTv == null) {
        break missingId;
      }

      id = R.id.layout_record_speed_des_tv;
      TextView speedDesTv = ViewBindings.findChildViewById(rootView, id);
      if (speedDesTv == null) {
        break missingId;
      }

      id = R.id.layout_record_speed_tv;
      CustomFontTextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.layout_record_speed_unit_tv;
      TextView speedUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (speedUnitTv == null) {
        break missingId;
      }

      id = R.id.layout_record_time_des_tv;
      TextView timeDesTv = ViewBindings.findChildViewById(rootView, id);
      if (timeDesTv == null) {
        break missingId;
      }

      id = R.id.layout_record_time_tv;
      CustomFontTextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.layout_record_time_unit_tv;
      TextView timeUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (timeUnitTv == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a RelativeLayout fails after all its
      // children were already found.
      return new LayoutRecordBinding((RelativeLayout) rootView, cadDesTv, cadTv, cadUnitTv,
          disDesTv, disTv, disUnitTv, speedDesTv, speedTv, speedUnitTv, timeDesTv, timeTv,
          timeUnitTv);
    }
    // getResourceName gives the full package:type/name string for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
