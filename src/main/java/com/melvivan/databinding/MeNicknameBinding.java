/*
 * Binds the me_nickname layout, a LinearLayout holding a dismiss image and a nickname edit field,
 * and exposes both as typed fields. inflate inflates the layout and hands the root to bind. bind
 * looks up the two ids in order and throws a NullPointerException naming the first one not found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class MeNicknameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView dismissImage;

  @NonNull
  public final EditText nicknameEdit;

  private MeNicknameBinding(@NonNull LinearLayout rootView, @NonNull ImageView dismissImage,
      @NonNull EditText nicknameEdit) {
    this.rootLayout = rootView;
    this.dismissImage = dismissImage;
    this.nicknameEdit = nicknameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MeNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take its layout params from parent
    // while the layout root is still what gets returned; addView below attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.me_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeNicknameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The dismiss image is checked first, so if both views are missing the error names
      // me_nickname_dismiss_iv.
      id = R.id.me_nickname_dismiss_iv;
      ImageView dismissImage = ViewBindings.findChildViewById(rootView, R.id.me_nickname_dismiss_iv);
      if (dismissImage == null) {
        break missingId;
      }

      id = R.id.me_nickname_et;
      EditText nicknameEdit = ViewBindings.findChildViewById(rootView, R.id.me_nickname_et);
      if (nicknameEdit == null) {
        break missingId;
      }

      return new MeNicknameBinding((LinearLayout) rootView, dismissImage, nicknameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
