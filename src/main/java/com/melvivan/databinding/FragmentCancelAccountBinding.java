/*
 * Binds the cancel-account layout so its views become typed final fields: a confirmation check
 * box, two pairs of numbered text views, a submit text and a title. inflate creates the view tree
 * and hands it to bind. bind looks up eight children in a fixed order and either returns a
 * complete holder or throws with the first absent id. The instance holds only view references,
 * with no other state.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Every public field is final and non-null once construction finishes, so views cannot be swapped
 * after binding.
 */
public final class FragmentCancelAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox confirmCb;

  @NonNull
  public final TextView confirmContentTv;

  @NonNull
  public final TextView serial1ContentTv;

  @NonNull
  public final TextView serial1Tv;

  @NonNull
  public final TextView serial2ContentTv;

  @NonNull
  public final TextView serial2Tv;

  @NonNull
  public final TextView submitTv;

  @NonNull
  public final TextView titleTv;

  /**
   * The argument order must match the order bind passes them in. Seven of the arguments are
   * TextViews, so swapping two of them would still compile but would wire the wrong views to the
   * fields.
   */
  private FragmentCancelAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox confirmCb, @NonNull TextView confirmContentTv,
      @NonNull TextView serial1ContentTv, @NonNull TextView serial1Tv,
      @NonNull TextView serial2ContentTv, @NonNull TextView serial2Tv, @NonNull TextView submitTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.confirmCb = confirmCb;
    this.confirmContentTv = confirmContentTv;
    this.serial1ContentTv = serial1ContentTv;
    this.serial1Tv = serial1Tv;
    this.serial2ContentTv = serial2ContentTv;
    this.serial2Tv = serial2Tv;
    this.submitTv = submitTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the same result as the three-argument form called with no container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cancel_account, parent, false);
    // Attaching happens separately, after a detached inflate, so the returned root stays this
    // layout's top view. When the flag is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The lookups run top to bottom and stop at the first failure, so later ids are never checked.
    // A layout missing both serial_2_tv and title_tv reports only serial_2_tv.
    missingId: {
      id = R.id.confirm_cb;
      AppCompatCheckBox confirmCb = ViewBindings.findChildViewById(rootView, id);
      if (confirmCb == null) {
        break missingId;
      }

      id = R.id.confirm_content_tv;
      TextView confirmContentTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmContentTv == null) {
        break missingId;
      }

      id = R.id.serial_1_content_tv;
      TextView serial1ContentTv = ViewBindings.findChildViewById(rootView, id);
      if (serial1ContentTv == null) {
        break missingId;
      }

      id = R.id.serial_1_tv;
      TextView serial1Tv = ViewBindings.findChildViewById(rootView, id);
      if (serial1Tv == null) {
        break missingId;
      }

      id = R.id.serial_2_content_tv;
      TextView serial2ContentTv = ViewBindings.findChildViewById(rootView, id);
      if (serial2ContentTv == null) {
        break missingId;
      }

      id = R.id.serial_2_tv;
      TextView serial2Tv = ViewBindings.findChildViewById(rootView, id);
      if (serial2Tv == null) {
        break missingId;
      }

      id = R.id.submit_tv;
      TextView submitTv = ViewBindings.findChildViewById(rootView, id);
      if (submitTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ConstraintLayout, even though
      // all eight lookups have already succeeded.
      return new FragmentCancelAccountBinding((ConstraintLayout) rootView, confirmCb,
          confirmContentTv, serial1ContentTv, serial1Tv, serial2ContentTv, serial2Tv, submitTv,
          titleTv);
    }
    // id still holds the id of the failed lookup, and its resource name becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
