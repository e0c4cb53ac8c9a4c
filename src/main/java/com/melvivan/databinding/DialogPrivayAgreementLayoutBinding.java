/*
 * Binds the privacy-agreement dialog layout to typed fields. inflate builds the view tree from
 * R.layout.dialog_privay_agreement_layout and hands its root to bind, which finds seven required
 * children by id and passes them, with the root, to the private constructor. Callers then reach
 * each child through the public final fields and the root through getRoot. If any child is
 * missing, bind throws a NullPointerException naming that child's resource, so a binding object
 * exists only when every field is non-null.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogPrivayAgreementLayoutBinding implements ViewBinding {
  /**
   * The same object that getRoot returns, kept as a RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pAIv;

  @NonNull
  public final TextView pvAgreeTv;

  @NonNull
  public final TextView pvCancelTv;

  @NonNull
  public final ScrollView pvContentSv;

  @NonNull
  public final TextView pvContentTv;

  @NonNull
  public final TextView pvTipsTv;

  @NonNull
  public final TextView pvTitleTv;

  private DialogPrivayAgreementLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView pAIv,
      @NonNull TextView pvAgreeTv, @NonNull TextView pvCancelTv, @NonNull ScrollView pvContentSv,
      @NonNull TextView pvContentTv, @NonNull TextView pvTipsTv, @NonNull TextView pvTitleTv) {
    this.rootView = rootView;
    this.pAIv = pAIv;
    this.pvAgreeTv = pvAgreeTv;
    this.pvCancelTv = pvCancelTv;
    this.pvContentSv = pvContentSv;
    this.pvContentTv = pvContentTv;
    this.pvTipsTv = pvTipsTv;
    this.pvTitleTv = pvTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivayAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivayAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // parent. Here parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_privay_agreement_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivayAgreementLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id set.
    int id;
    missingId: {
      id = R.id.pa_iv;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its result is
      // cast to ImageView at this assignment, so an id on another view type throws
      // ClassCastException rather than reaching the missing-view message.
      ImageView pAIv = ViewBindings.findChildViewById(rootView, id);
      if (pAIv == null) {
        break missingId;
      }

      id = R.id.pv_agree_tv;
      TextView pvAgreeTv = ViewBindings.findChildViewById(rootView, id);
      if (pvAgreeTv == null) {
        break missingId;
      }

      id = R.id.pv_cancel_tv;
      TextView pvCancelTv = ViewBindings.findChildViewById(rootView, id);
      if (pvCancelTv == null) {
        break missingId;
      }

      id = R.id.pv_content_sv;
      ScrollView pvContentSv = ViewBindings.findChildViewById(rootView, id);
      if (pvContentSv == null) {
        break missingId;
      }

      id = R.id.pv_content_tv;
      TextView pvContentTv = ViewBindings.findChildViewById(rootView, id);
      if (pvContentTv == null) {
        break missingId;
      }

      id = R.id.pv_tips_tv;
      TextView pvTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (pvTipsTv == null) {
        break missingId;
      }

      id = R.id.pv_title_tv;
      TextView pvTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (pvTitleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a RelativeLayout, even when all seven
      // children were found.
      return new DialogPrivayAgreementLayoutBinding((RelativeLayout) rootView, pAIv, pvAgreeTv,
          pvCancelTv, pvContentSv, pvContentTv, pvTipsTv, pvTitleTv);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if
    // pv_cancel_tv is absent, the message ends with its name in the form package:id/pv_cancel_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
