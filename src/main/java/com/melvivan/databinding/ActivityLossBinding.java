/*
 * Binds a screen rooted in a PercentRelativeLayout to typed fields for a SlideLayout, two
 * ImageViews and a TextView. The inflate overloads create the tree and pass it to bind. bind
 * resolves the four children in a fixed order and constructs the binding only if all are present,
 * throwing with the first missing id otherwise. The resulting object just caches these references
 * for callers.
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

import com.melvivan.widget.SlideLayout;
import com.elnoto.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public final class ActivityLossBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout root;

  @NonNull
  public final SlideLayout actLossSlideRl;

  @NonNull
  public final ImageView helmetDisconnectedIv;

  @NonNull
  public final ImageView playVoiceIv;

  @NonNull
  public final TextView tvTips;

  private ActivityLossBinding(@NonNull PercentRelativeLayout root,
      @NonNull SlideLayout actLossSlideRl, @NonNull ImageView helmetDisconnectedIv,
      @NonNull ImageView playVoiceIv, @NonNull TextView tvTips) {
    // The two ImageView parameters sit next to each other and have the same type, so swapping
    // their arguments would compile but bind each field to the other view.
    this.root = root;
    this.actLossSlideRl = actLossSlideRl;
    this.helmetDisconnectedIv = helmetDisconnectedIv;
    this.playVoiceIv = playVoiceIv;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLossBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLossBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and the inflated root is returned. Attaching
    // is a separate step that fails if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_loss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLossBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Suppose play_voice_iv is missing. The first two lookups succeed, id is left at
    // R.id.play_voice_iv, tv_tips is never searched, and the exception names play_voice_iv.
    missingId: {
      id = R.id.act_loss_slide_rl;
      // The lookup is generic, so a view with this id that is not a SlideLayout throws
      // ClassCastException at this assignment instead of returning null.
      SlideLayout actLossSlideRl = ViewBindings.findChildViewById(rootView, id);
      if (actLossSlideRl == null) {
        break missingId;
      }

      id = R.id.helmet_disconnected_iv;
      ImageView helmetDisconnectedIv = ViewBindings.findChildViewById(rootView, id);
      if (helmetDisconnectedIv == null) {
        break missingId;
      }

      id = R.id.play_voice_iv;
      ImageView playVoiceIv = ViewBindings.findChildViewById(rootView, id);
      if (playVoiceIv == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Only reached when all four children exist; the root cast throws if the top view is not a
      // PercentRelativeLayout.
      return new ActivityLossBinding((PercentRelativeLayout) rootView, actLossSlideRl,
          helmetDisconnectedIv, playVoiceIv, tvTips);
    }
    // Control arrives here only through a break, so id is the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
