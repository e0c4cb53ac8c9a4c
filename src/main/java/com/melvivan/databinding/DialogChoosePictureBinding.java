/*
 * Binds the dialog_choose_picture layout, a LinearLayout root holding album, cancel and take
 * TextViews and a plain View, dialog_item_split_view. Both inflate overloads inflate the layout
 * and call bind, which looks up the four children in order and throws a NullPointerException
 * naming the first one absent. A returned binding exposes all four views. splitView is typed only
 * as View, so callers reach no TextView methods through it.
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

public final class DialogChoosePictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView takeView;

  @NonNull
  public final View splitView;

  private DialogChoosePictureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumView, @NonNull TextView cancelView, @NonNull TextView takeView,
      @NonNull View splitView) {
    this.rootView = rootView;
    this.albumView = albumView;
    this.cancelView = cancelView;
    this.takeView = takeView;
    this.splitView = splitView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoosePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoosePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; the attachToParent branch below adds the root
    // itself and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoosePictureBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // The lookup order album, cancel, take, split decides which ID is reported. For example, if
      // cancel and split are both missing, the break comes at the cancel check and only
      // dialog_choose_picture_cancel_tv is named.
      id = R.id.dialog_choose_picture_album_tv;
      TextView albumView = ViewBindings.findChildViewById(rootView, R.id.dialog_choose_picture_album_tv);
      if (albumView == null) {
        break missingId;
      }

      id = R.id.dialog_choose_picture_cancel_tv;
      TextView cancelView = ViewBindings.findChildViewById(rootView, R.id.dialog_choose_picture_cancel_tv);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.dialog_choose_picture_take_tv;
      TextView takeView = ViewBindings.findChildViewById(rootView, R.id.dialog_choose_picture_take_tv);
      if (takeView == null) {
        break missingId;
      }

      id = R.id.dialog_item_split_view;
      // splitView is found as a plain View, so a view of any type with this ID passes the check.
      View splitView = ViewBindings.findChildViewById(rootView, R.id.dialog_item_split_view);
      if (splitView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new DialogChoosePictureBinding((LinearLayout) rootView, albumView, cancelView,
          takeView, splitView);
    }
    // getResourceName gives the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
