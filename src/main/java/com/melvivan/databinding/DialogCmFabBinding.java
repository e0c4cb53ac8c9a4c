/*
 * Binds the dialog_cm_fab layout to typed final fields: a LinearLayout root holding four TextViews
 * and two divider Views. Both inflate overloads end in bind, which can also take a root inflated
 * elsewhere. bind looks up each child in a fixed order and throws on the first one that is absent,
 * so every returned binding has all six fields set.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogCmFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView albumTv;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView takeTv;

  @NonNull
  public final View itemSplitView;

  @NonNull
  public final TextView scrollTopTv;

  @NonNull
  public final View temSplitView;

  private DialogCmFabBinding(@NonNull LinearLayout root, @NonNull TextView albumTv,
      @NonNull TextView cancelTv, @NonNull TextView takeTv, @NonNull View itemSplitView,
      @NonNull TextView scrollTopTv, @NonNull View temSplitView) {
    this.root = root;
    this.albumTv = albumTv;
    this.cancelTv = cancelTv;
    this.takeTv = takeTv;
    this.itemSplitView = itemSplitView;
    this.scrollTopTv = scrollTopTv;
    this.temSplitView = temSplitView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCmFabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCmFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here whatever attachToParent says. A non-null parent only shapes the root's
    // layout params, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.dialog_cm_fab, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCmFabBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // Lookup order decides which ID the exception names when several views are absent. If both
      // albumTv and takeTv are gone, it reports dialog_choose_picture_album_tv.
      id = R.id.dialog_choose_picture_album_tv;
      TextView albumTv = ViewBindings.findChildViewById(rootView, id);
      if (albumTv == null) {
        break missingId;
      }

      id = R.id.dialog_choose_picture_cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.dialog_choose_picture_take_tv;
      TextView takeTv = ViewBindings.findChildViewById(rootView, id);
      if (takeTv == null) {
        break missingId;
      }

      id = R.id.dialog_item_split_view;
      View itemSplitView = ViewBindings.findChildViewById(rootView, id);
      if (itemSplitView == null) {
        break missingId;
      }

      id = R.id.dialog_scroll_top_tv;
      TextView scrollTopTv = ViewBindings.findChildViewById(rootView, id);
      if (scrollTopTv == null) {
        break missingId;
      }

      id = R.id.tem_split_view;
      View temSplitView = ViewBindings.findChildViewById(rootView, id);
      if (temSplitView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; otherwise bind fails with
      // ClassCastException instead of the missing-view error.
      return new DialogCmFabBinding((LinearLayout) rootView, albumTv, cancelTv, takeTv,
          itemSplitView, scrollTopTv, temSplitView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
