/*
 * Binds the fragment_info layout, a LinearLayout root with a button, two nested LinearLayouts and
 * four text views. Both inflate overloads end in bind, which checks the child IDs one after
 * another and throws on the first absent one, so a returned binding never has a null field. The
 * root is exposed twice, through getRoot() and as containerLayout, and both refer to the same
 * object.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button historyBtn;

  @NonNull
  public final LinearLayout errorMsgLayout;

  /**
   * Same object as rootView. bind never searches for it, so it cannot trigger the missing-ID
   * exception.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout statusMsgLayout;

  @NonNull
  public final TextView addrTitleTv;

  @NonNull
  public final TextView deviceInfoTv;

  @NonNull
  public final TextView errorMsgTv;

  @NonNull
  public final TextView statusMsgTv;

  private FragmentInfoBinding(@NonNull LinearLayout rootView, @NonNull Button historyBtn,
      @NonNull LinearLayout errorMsgLayout, @NonNull LinearLayout containerLayout,
      @NonNull LinearLayout statusMsgLayout, @NonNull TextView addrTitleTv,
      @NonNull TextView deviceInfoTv, @NonNull TextView errorMsgTv, @NonNull TextView statusMsgTv) {
    this.rootView = rootView;
    this.historyBtn = historyBtn;
    this.errorMsgLayout = errorMsgLayout;
    this.containerLayout = containerLayout;
    this.statusMsgLayout = statusMsgLayout;
    this.addrTitleTv = addrTitleTv;
    this.deviceInfoTv = deviceInfoTv;
    this.errorMsgTv = errorMsgTv;
    this.statusMsgTv = statusMsgTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups stop at the first miss. For example, with btnHistory absent, the message names
      // btnHistory and the six IDs after it are never looked up.
      id = R.id.btnHistory;
      Button historyBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyBtn == null) {
        break missingId;
      }

      id = R.id.linearLayoutErrorMsg;
      LinearLayout errorMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgLayout == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's children and their descendants,
      // never the root itself, so the container is taken straight from rootView. id is left
      // unchanged here, and a root that is not a LinearLayout throws ClassCastException at this
      // cast.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.linearLayoutStatusMsg;
      LinearLayout statusMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusMsgLayout == null) {
        break missingId;
      }

      id = R.id.textViewAddrTitle;
      TextView addrTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (addrTitleTv == null) {
        break missingId;
      }

      id = R.id.textViewDeviceInfo;
      TextView deviceInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTv == null) {
        break missingId;
      }

      id = R.id.textViewErrorMsg;
      TextView errorMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgTv == null) {
        break missingId;
      }

      id = R.id.textViewStatusMsg;
      TextView statusMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (statusMsgTv == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Three LinearLayouts and four
      // TextViews share types, so a swap would still compile and bind the wrong views.
      return new FragmentInfoBinding((LinearLayout) rootView, historyBtn, errorMsgLayout,
          containerLayout, statusMsgLayout, addrTitleTv, deviceInfoTv, errorMsgTv, statusMsgTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
