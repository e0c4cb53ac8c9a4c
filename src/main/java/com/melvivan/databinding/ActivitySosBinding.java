/*
 * Binds the SOS screen layout to typed view references. inflate loads R.layout.activity_sos and
 * hands the root to bind, which looks up eight required descendants by id and passes them, with
 * the root, to the private constructor. A caller gets either a binding with every field set or a
 * NullPointerException naming the first id not found, so no half-filled binding exists. The root
 * must be a PercentRelativeLayout because bind casts it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleSosView;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class ActivitySosBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final SlideLayout actSosSlideRl;

  @NonNull
  public final ImageView sendSosStateIv;

  @NonNull
  public final CircleSosView sosCsv;

  @NonNull
  public final TextView sosImmediateSendTv;

  @NonNull
  public final TextView sosOperationTv;

  @NonNull
  public final ImageView sosSendCompleteIv;

  @NonNull
  public final TextView sosSendTv;

  @NonNull
  public final TextView sosTriggerTv;

  private ActivitySosBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull SlideLayout actSosSlideRl, @NonNull ImageView sendSosStateIv,
      @NonNull CircleSosView sosCsv, @NonNull TextView sosImmediateSendTv,
      @NonNull TextView sosOperationTv, @NonNull ImageView sosSendCompleteIv,
      @NonNull TextView sosSendTv, @NonNull TextView sosTriggerTv) {
    this.rootView = rootView;
    this.actSosSlideRl = actSosSlideRl;
    this.sendSosStateIv = sendSosStateIv;
    this.sosCsv = sosCsv;
    this.sosImmediateSendTv = sosImmediateSendTv;
    this.sosOperationTv = sosOperationTv;
    this.sosSendCompleteIv = sosSendCompleteIv;
    this.sosSendTv = sosSendTv;
    this.sosTriggerTv = sosTriggerTv;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySosBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and gets no layout params from a container. The
    // caller places it, for example by passing getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout's own top view rather than the
    // parent. A non-null parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_sos, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySosBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // The block's only normal exit is the return. Each failed lookup breaks out with id still
    // holding that view's id and falls through to the throw. Example: if sos_csv is absent,
    // act_sos_slide_rl and send_sos_state_iv are found, id stays R.id.sos_csv and the message
    // names it, whatever later views are also missing.
    missingId: {
      id = R.id.act_sos_slide_rl;
      SlideLayout actSosSlideRl = ViewBindings.findChildViewById(rootView, id);
      if (actSosSlideRl == null) {
        break missingId;
      }

      id = R.id.send_sos_state_iv;
      ImageView sendSosStateIv = ViewBindings.findChildViewById(rootView, id);
      if (sendSosStateIv == null) {
        break missingId;
      }

      id = R.id.sos_csv;
      CircleSosView sosCsv = ViewBindings.findChildViewById(rootView, id);
      if (sosCsv == null) {
        break missingId;
      }

      id = R.id.sos_immediately_send_tv;
      TextView sosImmediateSendTv = ViewBindings.findChildViewById(rootView, id);
      if (sosImmediateSendTv == null) {
        break missingId;
      }

      id = R.id.sos_operation_tv;
      TextView sosOperationTv = ViewBindings.findChildViewById(rootView, id);
      if (sosOperationTv == null) {
        break missingId;
      }

      id = R.id.sos_send_complete_iv;
      ImageView sosSendCompleteIv = ViewBindings.findChildViewById(rootView, id);
      if (sosSendCompleteIv == null) {
        break missingId;
      }

      id = R.id.sos_send_tv;
      TextView sosSendTv = ViewBindings.findChildViewById(rootView, id);
      if (sosSendTv == null) {
        break missingId;
      }

      id = R.id.sos_trigger_tv;
      TextView sosTriggerTv = ViewBindings.findChildViewById(rootView, id);
      if (sosTriggerTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed in is not a PercentRelativeLayout, such as
      // the root of another layout.
      return new ActivitySosBinding((PercentRelativeLayout) rootView, actSosSlideRl, sendSosStateIv,
          sosCsv, sosImmediateSendTv, sosOperationTv, sosSendCompleteIv, sosSendTv, sosTriggerTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
