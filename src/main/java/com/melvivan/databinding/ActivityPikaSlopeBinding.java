package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Typed handles for the views of activity_pika_slope. The Pika slope setting: the slope seek bar, its value and the save button.
 */
public final class ActivityPikaSlopeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView slopeTv;

  @NonNull
  public final SeekBar slopeSeekBar;

  @NonNull
  public final Button saveBtn;

  private ActivityPikaSlopeBinding(@NonNull LinearLayout rootView, @NonNull TextView slopeTv, @NonNull SeekBar slopeSeekBar, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.slopeTv = slopeTv;
    this.slopeSeekBar = slopeSeekBar;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPikaSlopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPikaSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pika_slope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPikaSlopeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slope_tv;
      TextView slopeTv = ViewBindings.findChildViewById(rootView, id);
      if (slopeTv == null) {
        break missingId;
      }

      id = R.id.slope_seek_bar;
      SeekBar slopeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (slopeSeekBar == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      return new ActivityPikaSlopeBinding((LinearLayout) rootView, slopeTv, slopeSeekBar, saveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
