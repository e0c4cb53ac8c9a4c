/*
 * Binds the dialog_comment_item_long_event_layout layout, whose root is a ConstraintLayout, to
 * three option TextViews and two divider Views. Either inflate overload inflates and then calls
 * bind, and bind can also wrap a root inflated elsewhere. Each child is looked up in a fixed
 * order, and the first one absent aborts with a NullPointerException naming its ID, so the private
 * constructor only receives views that were found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogCommentItemLongEventLayoutBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, unlike the LinearLayout roots of DialogCmFabBinding and
   * DialogCommAlterBinding, and getRoot returns that type.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView copyTv;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final View itemCancelSplitView;

  @NonNull
  public final View itemSplitView;

  private DialogCommentItemLongEventLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull TextView cancelTv, @NonNull TextView copyTv, @NonNull TextView delTv,
      @NonNull View itemCancelSplitView, @NonNull View itemSplitView) {
    this.root = root;
    this.cancelTv = cancelTv;
    this.copyTv = copyTv;
    this.delTv = delTv;
    this.itemCancelSplitView = itemCancelSplitView;
    this.itemSplitView = itemSplitView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCommentItemLongEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentItemLongEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent only lends layout params, and
    // the manual addView below does the attach.
    View root = inflater.inflate(R.layout.dialog_comment_item_long_event_layout, parent, false);
    // A true attachToParent requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentItemLongEventLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.dialog_cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.dialog_copy_tv;
      TextView copyTv = ViewBindings.findChildViewById(rootView, id);
      if (copyTv == null) {
        break missingId;
      }

      id = R.id.dialog_del_tv;
      TextView delTv = ViewBindings.findChildViewById(rootView, id);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.dialog_item_cancel_split_view;
      View itemCancelSplitView = ViewBindings.findChildViewById(rootView, id);
      if (itemCancelSplitView == null) {
        break missingId;
      }

      // DialogCmFabBinding looks up the same dialog_item_split_view ID, so both layouts name their
      // divider alike.
      id = R.id.dialog_item_split_view;
      View itemSplitView = ViewBindings.findChildViewById(rootView, id);
      if (itemSplitView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogCommentItemLongEventLayoutBinding((ConstraintLayout) rootView, cancelTv,
          copyTv, delTv, itemCancelSplitView, itemSplitView);
    }
    // Here id is the last ID tried, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
