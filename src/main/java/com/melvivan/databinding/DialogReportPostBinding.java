/*
 * Binds the report-post dialog layout to typed fields. inflate builds R.layout.dialog_report_post
 * and passes its root to bind, which finds five required children in a fixed order and hands them,
 * with the root, to the private constructor. The resulting object exposes those children through
 * public final fields and the root LinearLayout through getRoot. Only the first missing child is
 * reported, because bind stops at that lookup and throws a NullPointerException naming it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogReportPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final TextView negativeTv;

  @NonNull
  public final TextView positiveTv;

  @NonNull
  public final RecyclerView reportPostRcv;

  /**
   * Typed as plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View splitView;

  private DialogReportPostBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLl,
      @NonNull TextView negativeTv, @NonNull TextView positiveTv,
      @NonNull RecyclerView reportPostRcv, @NonNull View splitView) {
    this.rootView = rootView;
    this.bottomLl = bottomLl;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
    this.reportPostRcv = reportPostRcv;
    this.splitView = splitView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root, which bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.dialog_report_post, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportPostBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id set.
    int id;
    missingId: {
      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.negative_tv;
      TextView negativeTv = ViewBindings.findChildViewById(rootView, id);
      if (negativeTv == null) {
        break missingId;
      }

      id = R.id.positive_tv;
      TextView positiveTv = ViewBindings.findChildViewById(rootView, id);
      if (positiveTv == null) {
        break missingId;
      }

      id = R.id.report_post_rcv;
      RecyclerView reportPostRcv = ViewBindings.findChildViewById(rootView, id);
      if (reportPostRcv == null) {
        break missingId;
      }

      id = R.id.split_view;
      View splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogReportPostBinding((LinearLayout) rootView, bottomLl, negativeTv, positiveTv,
          reportPostRcv, splitView);
    }
    // id names the child whose lookup failed. For example, a missing report_post_rcv gives a
    // message ending in id/report_post_rcv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
