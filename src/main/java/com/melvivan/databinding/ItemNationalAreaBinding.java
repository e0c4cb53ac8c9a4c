/*
 * Binds the LinearLayout root of item_national_area to six children: a LinearLayout, a
 * RelativeLayout, three TextViews and a plain dividing View. Inflating through either overload
 * ends in bind, which finds the children in the order back, body, divider, front, title layout,
 * title text, and stops at the first missing one by throwing a NullPointerException with its
 * resource name.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemNationalAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backText;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView frontText;

  /**
   * A LinearLayout child, separate from the LinearLayout root returned by getRoot.
   */
  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleText;

  private ItemNationalAreaBinding(@NonNull LinearLayout rootView, @NonNull TextView backText,
      @NonNull RelativeLayout bodyLayout, @NonNull View dividingLine,
      @NonNull TextView frontText, @NonNull LinearLayout titleLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backText = backText;
    this.bodyLayout = bodyLayout;
    this.dividingLine = dividingLine;
    this.frontText = frontText;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNationalAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNationalAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root only when asked; a null parent with attachToParent true
    // makes addView throw.
    View root = inflater.inflate(R.layout.item_national_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNationalAreaBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // Each failed lookup jumps past the return, so id still holds the last resource id searched
    // for, e.g. R.id.front_tv when back_tv, body_rl and dividing_line_view were found but front_tv
    // was not.
    missingId: {
      id = R.id.back_tv;
      TextView backText = ViewBindings.findChildViewById(rootView, id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.body_rl;
      RelativeLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.dividing_line_view;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.front_tv;
      TextView frontText = ViewBindings.findChildViewById(rootView, id);
      if (frontText == null) {
        break missingId;
      }

      id = R.id.title_ll;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ItemNationalAreaBinding((LinearLayout) rootView, backText, bodyLayout, dividingLine,
          frontText, titleLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
