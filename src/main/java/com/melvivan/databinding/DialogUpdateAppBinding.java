/*
 * Exposes the dialog_update_app tree as a LinearLayout root plus six required children: title,
 * negative and positive TextViews, an ImageView, a LinearLayout row and a content TextView. The
 * inflate overloads build the tree and call bind. bind checks each id in turn and either returns a
 * fully populated holder or throws a NullPointerException carrying the resource name of the first
 * absent view. Its ids match those of DialogTipsLayoutBinding, but they are resolved against a
 * different layout resource.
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

public final class DialogUpdateAppBinding implements ViewBinding {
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
   * Private, with bind as its only caller, so a holder never exists with a missing child.
   */
  private DialogUpdateAppBinding(@NonNull LinearLayout rootView,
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
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but is told not to attach, so the inflated
    // root comes back and attaching stays under this method's control.
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAppBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup stores its id and leaves the block, skipping the remaining lookups
    // and the constructor.
    missingId: {
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, R.id.dialog_title_tv);
      if (dialogTitleTv == null) {
        id = R.id.dialog_title_tv;
        break missingId;
      }

      // The button TextViews are checked after the title; when the title is already missing, these
      // are never looked up.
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

      // update_content is checked last, so it is reported only when the five earlier views were
      // all found.
      TextView updateContent = ViewBindings.findChildViewById(rootView, R.id.update_content);
      if (updateContent == null) {
        id = R.id.update_content;
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type fails with ClassCastException
      // before the holder is built.
      return new DialogUpdateAppBinding((LinearLayout) rootView, dialogTitleTv, negativeTv,
          positiveTv, switchIv, switchNotAlterLl, updateContent);
    }
    // The message takes the id's resource name, for example one ending in id/update_content when
    // the content view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
