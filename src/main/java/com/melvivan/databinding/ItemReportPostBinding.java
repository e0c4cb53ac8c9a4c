/*
 * Wraps a report-post row so callers reach its image and text views through typed fields instead
 * of repeated lookups. Both inflate overloads build the item_report_post view and hand it to bind,
 * which resolves the children and creates the instance. bind looks up the image first and the text
 * second, and throws at the first one that is absent, so a returned binding always holds both
 * views.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemReportPostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView reportImage;

  @NonNull
  public final TextView reportText;

  private ItemReportPostBinding(@NonNull RelativeLayout root, @NonNull ImageView reportImage,
      @NonNull TextView reportText) {
    this.root = root;
    this.reportImage = reportImage;
    this.reportText = reportText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemReportPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_report_post, parent, false);
    if (attachToParent) {
      // The inflater above gets the parent but not the attach flag, so it can take layout params
      // from the parent while the row is added only here; a true attachToParent with a null parent
      // throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportPostBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.item_report_iv;
      ImageView reportImage = ViewBindings.findChildViewById(rootView, id);
      if (reportImage == null) {
        break missingId;
      }

      id = R.id.item_report_tv;
      TextView reportText = ViewBindings.findChildViewById(rootView, id);
      if (reportText == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root element is not a RelativeLayout
      // throws ClassCastException here.
      return new ItemReportPostBinding((RelativeLayout) rootView, reportImage, reportText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
