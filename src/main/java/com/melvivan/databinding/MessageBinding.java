/*
 * Binds the message layout, whose root is itself a TextView with no child views to look up.
 * getRoot and messageText refer to that same TextView object, so changing the text through either
 * one changes what is shown.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnoto.R;

public final class MessageBinding implements ViewBinding {
  @NonNull
  private final TextView rootText;

  @NonNull
  public final TextView messageText;

  private MessageBinding(@NonNull TextView rootText, @NonNull TextView messageText) {
    this.rootText = rootText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootText;
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup happens here; the root is cast directly. A root that is not a TextView fails
    // with a ClassCastException instead of the missing-view exception used by the other bindings.
    TextView messageText = (TextView) rootView;

    return new MessageBinding((TextView) rootView, messageText);
  }
}
