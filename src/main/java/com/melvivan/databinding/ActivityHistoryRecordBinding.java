/*
 * Binds a layout with a LinearLayout root that holds a single FrameLayout container. inflate
 * builds the tree and passes it to bind, which requires that container and throws naming its id
 * when it is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityHistoryRecordBinding implements ViewBinding {
  /**
   * The root supplied to bind, cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 历史记录容器Frame
   */
  @NonNull
  public final FrameLayout actHistoryRecordContainer;

  private ActivityHistoryRecordBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actHistoryRecordContainer) {
    this.rootView = rootView;
    this.actHistoryRecordContainer = actHistoryRecordContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView is called only when attachToParent is true, and then parent must be non-null.
   * Inflating with attachToRoot false keeps the returned view the layout root.
   */
  @NonNull
  public static ActivityHistoryRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_history_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryRecordBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // A lone required child: the block either returns the binding or leaves with id equal to
    // act_history_record_container.
    missingId: {
      id = R.id.act_history_record_container;
      FrameLayout actHistoryRecordContainer = ViewBindings.findChildViewById(rootView, id);
      if (actHistoryRecordContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityHistoryRecordBinding((LinearLayout) rootView,
          actHistoryRecordContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
