/*
 * Binds the record time layout by inflating it into a required parent, then finding an ImageView
 * and a TextView among that parent's descendants. The parent itself is the binding's root. Lookups
 * check the circle image first and the text second, and the first one missing is named in the
 * thrown NullPointerException.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutRecordTimeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView timeCircleIv;

  @NonNull
  public final TextView timeTv;

  private LayoutRecordTimeBinding(@NonNull View rootView, @NonNull ImageView timeCircleIv,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.timeCircleIv = timeCircleIv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no detached variant: the layout's views are attached to parent during inflation.
   * Parent must therefore be non-null, and it is what getRoot later returns.
   */
  @NonNull
  public static LayoutRecordTimeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_record_time, parent);
    return LayoutRecordTimeBinding.bind(parent);
  }

  @NonNull
  public static LayoutRecordTimeBinding bind(@NonNull View rootView) {
    // Left at the ID that failed, for the error message below.
    int id;
    missingId: {
      id = R.id.record_time_circle_iv;
      ImageView timeCircleIv = ViewBindings.findChildViewById(rootView, id);
      if (timeCircleIv == null) {
        break missingId;
      }

      id = R.id.record_time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Stores rootView as given; when called through inflate, that is the parent container.
      return new LayoutRecordTimeBinding(rootView, timeCircleIv, timeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
