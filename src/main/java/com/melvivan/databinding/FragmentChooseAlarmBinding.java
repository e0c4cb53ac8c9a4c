/*
 * Gives the fragment_choose_alarm layout typed, final fields: a LinearLayout root holding a close
 * icon, a confirm icon and a LoopView. inflate builds the view tree and hands it to bind. bind
 * checks the three ids in order and either constructs the binding or throws with the first id that
 * is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.loopview.LoopView;
import com.elnoto.R;

public final class FragmentChooseAlarmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView confirmIv;

  @NonNull
  public final LoopView fragChooseLv;

  private FragmentChooseAlarmBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIv,
      @NonNull ImageView confirmIv, @NonNull LoopView fragChooseLv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.confirmIv = confirmIv;
    this.fragChooseLv = fragChooseLv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens separately
    // afterwards, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_choose_alarm, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseAlarmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The order is close_iv, then confirm_iv, then frag_choose_lv. If both icons were missing, the
    // exception would name close_iv.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.confirm_iv;
      ImageView confirmIv = ViewBindings.findChildViewById(rootView, id);
      if (confirmIv == null) {
        break missingId;
      }

      id = R.id.frag_choose_lv;
      LoopView fragChooseLv = ViewBindings.findChildViewById(rootView, id);
      if (fragChooseLv == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if bind is given a root of another type.
      return new FragmentChooseAlarmBinding((LinearLayout) rootView, closeIv, confirmIv,
          fragChooseLv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
