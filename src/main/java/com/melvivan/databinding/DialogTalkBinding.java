/*
 * Binds the dialog_talk layout, exposing its RelativeLayout root twice, through getRoot and
 * through the content field, along with a required TeamTalkLayout. Inflation hands the new tree to
 * bind. bind finds the talk layout, reuses the root as content, and throws a NullPointerException
 * naming the id when the talk layout is missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.TeamTalkLayout;
import com.elnoto.R;

public final class DialogTalkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TeamTalkLayout talkLayout;

  /**
   * Parameters come as root, talk layout, content, which differs from the field order, so the root
   * goes in the first and third positions.
   */
  private DialogTalkBinding(@NonNull RelativeLayout rootView, @NonNull TeamTalkLayout talkLayout,
      @NonNull RelativeLayout content) {
    this.rootView = rootView;
    this.content = content;
    this.talkLayout = talkLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; adding to it happens below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTalkBinding bind(@NonNull View rootView) {
    int id;
    // Only one child is looked up, so the break path carries at most dialog_talk_ttl.
    missingId: {
      TeamTalkLayout talkLayout = ViewBindings.findChildViewById(rootView, R.id.dialog_talk_ttl);
      if (talkLayout == null) {
        id = R.id.dialog_talk_ttl;
        break missingId;
      }

      // The root layout doubles as the content view.
      RelativeLayout content = (RelativeLayout) rootView;

      return new DialogTalkBinding(content, talkLayout, content);
    }
    // The resource name of the missing id goes into the message, so a mismatched layout can be
    // traced to the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
