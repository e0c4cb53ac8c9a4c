/*
 * Binds the riding-style dialog layout, whose root is a ConstraintLayout, to typed fields. inflate
 * builds R.layout.dialog_riding_style_layout and passes the root to bind. bind finds eleven
 * children by id and builds the object through the private constructor. Unlike the other fields,
 * dialogRidingStyleRootLayout is not searched for: it is the root itself, cast directly, so it and
 * getRoot return the same instance. Any missing child stops bind with a NullPointerException
 * naming that child's resource.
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

import com.elnoto.R;

public final class DialogRidingStyleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogRidingStyleBikeIv;

  @NonNull
  public final TextView dialogRidingStyleBikeTv;

  /**
   * A ConstraintLayout Guideline. It must still exist as a view with its id in the tree, or bind
   * fails like any other missing child.
   */
  @NonNull
  public final Guideline dialogRidingStyleBottomGl;

  @NonNull
  public final TextView dialogRidingStyleCountdownTv;

  @NonNull
  public final ImageView dialogRidingStyleElectricBicycleIv;

  @NonNull
  public final TextView dialogRidingStyleElectricBicycleTv;

  @NonNull
  public final ImageView dialogRidingStyleMotorcycleIv;

  @NonNull
  public final TextView dialogRidingStyleMotorcycleTv;

  /**
   * Same object as rootView and getRoot, stored again under the name of the layout's root id.
   */
  @NonNull
  public final ConstraintLayout dialogRidingStyleRootLayout;

  @NonNull
  public final ImageView dialogRidingStyleScooterIv;

  @NonNull
  public final TextView dialogRidingStyleScooterTv;

  @NonNull
  public final TextView dialogRidingStyleTv;

  /**
   * Arguments arrive in the field order used by bind. Most of them share the ImageView or TextView
   * type, so the compiler cannot catch two swapped arguments.
   */
  private DialogRidingStyleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogRidingStyleBikeIv, @NonNull TextView dialogRidingStyleBikeTv,
      @NonNull Guideline dialogRidingStyleBottomGl, @NonNull TextView dialogRidingStyleCountdownTv,
      @NonNull ImageView dialogRidingStyleElectricBicycleIv,
      @NonNull TextView dialogRidingStyleElectricBicycleTv,
      @NonNull ImageView dialogRidingStyleMotorcycleIv,
      @NonNull TextView dialogRidingStyleMotorcycleTv,
      @NonNull ConstraintLayout dialogRidingStyleRootLayout,
      @NonNull ImageView dialogRidingStyleScooterIv, @NonNull TextView dialogRidingStyleScooterTv,
      @NonNull TextView dialogRidingStyleTv) {
    this.rootView = rootView;
    this.dialogRidingStyleBikeIv = dialogRidingStyleBikeIv;
    this.dialogRidingStyleBikeTv = dialogRidingStyleBikeTv;
    this.dialogRidingStyleBottomGl = dialogRidingStyleBottomGl;
    this.dialogRidingStyleCountdownTv = dialogRidingStyleCountdownTv;
    this.dialogRidingStyleElectricBicycleIv = dialogRidingStyleElectricBicycleIv;
    this.dialogRidingStyleElectricBicycleTv = dialogRidingStyleElectricBicycleTv;
    this.dialogRidingStyleMotorcycleIv = dialogRidingStyleMotorcycleIv;
    this.dialogRidingStyleMotorcycleTv = dialogRidingStyleMotorcycleTv;
    this.dialogRidingStyleRootLayout = dialogRidingStyleRootLayout;
    this.dialogRidingStyleScooterIv = dialogRidingStyleScooterIv;
    this.dialogRidingStyleScooterTv = dialogRidingStyleScooterTv;
    this.dialogRidingStyleTv = dialogRidingStyleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRidingStyleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRidingStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root; any attaching happens by hand
    // just below.
    View root = inflater.inflate(R.layout.dialog_riding_style_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRidingStyleLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id set.
    int id;
    missingId: {
      id = R.id.dialog_riding_style_bike_iv;
      // findChildViewById searches only descendants, and the assignment casts the result. A view
      // of another class under this id throws ClassCastException rather than the missing-view
      // message.
      ImageView dialogRidingStyleBikeIv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleBikeIv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_bike_tv;
      TextView dialogRidingStyleBikeTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleBikeTv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_bottom_gl;
      Guideline dialogRidingStyleBottomGl = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleBottomGl == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_countdown_tv;
      TextView dialogRidingStyleCountdownTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleCountdownTv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_electric_bicycle_iv;
      ImageView dialogRidingStyleElectricBicycleIv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleElectricBicycleIv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_electric_bicycle_tv;
      TextView dialogRidingStyleElectricBicycleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleElectricBicycleTv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_motorcycle_iv;
      ImageView dialogRidingStyleMotorcycleIv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleMotorcycleIv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_motorcycle_tv;
      TextView dialogRidingStyleMotorcycleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleMotorcycleTv == null) {
        break missingId;
      }

      // The root's own id cannot be found by findChildViewById, which skips rootView itself, so
      // the root is cast here instead. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, before the scooter and title lookups run. A missing view
      // among the first eight is still reported first.
      ConstraintLayout dialogRidingStyleRootLayout = (ConstraintLayout) rootView;

      // Lookups resume after the root cast, still in field order, so a missing scooter view is
      // reported only when the eight earlier children exist.
      id = R.id.dialog_riding_style_scooter_iv;
      ImageView dialogRidingStyleScooterIv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleScooterIv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_scooter_tv;
      TextView dialogRidingStyleScooterTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleScooterTv == null) {
        break missingId;
      }

      id = R.id.dialog_riding_style_tv;
      TextView dialogRidingStyleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogRidingStyleTv == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, since the same cast already succeeded above.
      return new DialogRidingStyleLayoutBinding((ConstraintLayout) rootView,
          dialogRidingStyleBikeIv, dialogRidingStyleBikeTv, dialogRidingStyleBottomGl,
          dialogRidingStyleCountdownTv, dialogRidingStyleElectricBicycleIv,
          dialogRidingStyleElectricBicycleTv, dialogRidingStyleMotorcycleIv,
          dialogRidingStyleMotorcycleTv, dialogRidingStyleRootLayout, dialogRidingStyleScooterIv,
          dialogRidingStyleScooterTv, dialogRidingStyleTv);
    }
    // id still holds the last lookup attempted. For example, a missing dialog_riding_style_tv
    // yields a message ending in id/dialog_riding_style_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
