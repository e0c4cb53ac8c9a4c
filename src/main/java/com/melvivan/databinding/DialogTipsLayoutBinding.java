/*
 * Exposes the dialog_tips_layout tree as a LinearLayout root plus six required children: three
 * TextViews for title and buttons, an ImageView, a LinearLayout row and a content TextView.
 * Inflating passes the root to bind. bind resolves each child in declaration order and constructs
 * the holder only after all six are found; otherwise it throws for the first one missing. The same
 * ids and field set appear in DialogUpdateAppBinding, but each binding searches only the tree it
 * is given.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitleTv;

  @NonNull
  public final TextView negativeTv;

  @NonNull
  public final TextView positiveTv;

  @NonNull
  public final ImageView switchIv;

  @NonNull
  public final LinearLayout switchNotAlterLl;

  @NonNull
  public final TextView updateContent;

  /**
   * Private, so an instance exists only after bind has found all six children, which keeps every
   * public field non-null.
   */
  private DialogTipsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogTitleTv, @NonNull TextView negativeTv, @NonNull TextView positiveTv,
      @NonNull ImageView switchIv, @NonNull LinearLayout switchNotAlterLl,
      @NonNull TextView updateContent) {
    this.rootView = rootView;
    this.dialogTitleTv = dialogTitleTv;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
    this.switchIv = switchIv;
    this.switchNotAlterLl = switchNotAlterLl;
    this.updateContent = updateContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without attaching it, so the returned view is the LinearLayout root.
    View root = inflater.inflate(R.layout.dialog_tips_layout, parent, false);
    // With attachToParent true the root is added as the parent's last child before binding;
    // otherwise the caller places it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, negative, positive, switch image, switch row, then content. For example,
    // if negative_tv and switch_iv are both absent, the exception names negative_tv only, because
    // the first failure breaks out.
    missingId: {
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, R.id.dialog_title_tv);
      if (dialogTitleTv == null) {
        id = R.id.dialog_title_tv;
        break missingId;
      }

      TextView negativeTv = ViewBindings.findChildViewById(rootView, R.id.negative_tv);
      if (negativeTv == null) {
        id = R.id.negative_tv;
        break missingId;
      }

      TextView positiveTv = ViewBindings.findChildViewById(rootView, R.id.positive_tv);
      if (positiveTv == null) {
        id = R.id.positive_tv;
        break missingId;
      }

      ImageView switchIv = ViewBindings.findChildViewById(rootView, R.id.switch_iv);
      if (switchIv == null) {
        id = R.id.switch_iv;
        break missingId;
      }

      LinearLayout switchNotAlterLl = ViewBindings.findChildViewById(rootView, R.id.switch_not_alter_ll);
      if (switchNotAlterLl == null) {
        id = R.id.switch_not_alter_ll;
        break missingId;
      }

      TextView updateContent = ViewBindings.findChildViewById(rootView, R.id.update_content);
      if (updateContent == null) {
        id = R.id.update_content;
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogTipsLayoutBinding((LinearLayout) rootView, dialogTitleTv, negativeTv,
          positiveTv, switchIv, switchNotAlterLl, updateContent);
    }
    // Only reached through a break, so id always holds the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
