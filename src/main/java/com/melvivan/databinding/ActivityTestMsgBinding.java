/*
 * Binds R.layout.activity_test_msg to its two required descendants, a RecyclerView and a Button.
 * inflate loads the layout and calls bind, which checks both ids in order. It builds the binding
 * with the FrameLayout root only when both are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityTestMsgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView actTestMsgRv;

  @NonNull
  public final Button btnGenerate;

  private ActivityTestMsgBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView actTestMsgRv, @NonNull Button btnGenerate) {
    this.rootView = rootView;
    this.actTestMsgRv = actTestMsgRv;
    this.btnGenerate = btnGenerate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. Attaching waits for the check below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_test_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestMsgBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // Lookups run in field order. If act_test_msg_rv is missing, btn_generate is never looked up,
    // and the message names act_test_msg_rv even when both are absent.
    missingId: {
      id = R.id.act_test_msg_rv;
      RecyclerView actTestMsgRv = ViewBindings.findChildViewById(rootView, id);
      if (actTestMsgRv == null) {
        break missingId;
      }

      id = R.id.btn_generate;
      Button btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityTestMsgBinding((FrameLayout) rootView, actTestMsgRv, btnGenerate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
