/*
 * Binds the four TextViews of the item_user_info_collected layout, whose top view is a
 * LinearLayout, to typed fields. inflate builds the tree and passes its root to bind. bind
 * resolves tv_content, tv_info_name, tv_scenario and tv_time in that order and returns a binding
 * only if all four exist; otherwise it throws, naming the first absent id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemUserInfoCollectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvInfoName;

  @NonNull
  public final TextView tvScenario;

  @NonNull
  public final TextView tvTime;

  private ItemUserInfoCollectedBinding(@NonNull LinearLayout root, @NonNull TextView tvContent,
      @NonNull TextView tvInfoName, @NonNull TextView tvScenario, @NonNull TextView tvTime) {
    this.root = root;
    this.tvContent = tvContent;
    this.tvInfoName = tvInfoName;
    this.tvScenario = tvScenario;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemUserInfoCollectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserInfoCollectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item's own root, not parent; any attaching is
    // done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_info_collected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserInfoCollectedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_info_name;
      TextView tvInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoName == null) {
        break missingId;
      }

      id = R.id.tv_scenario;
      TextView tvScenario = ViewBindings.findChildViewById(rootView, id);
      if (tvScenario == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ItemUserInfoCollectedBinding((LinearLayout) rootView, tvContent, tvInfoName,
          tvScenario, tvTime);
    }
    // If tv_content and tv_info_name resolve but tv_scenario does not, id still holds
    // R.id.tv_scenario, so the message ends with <package>:id/tv_scenario and tv_time is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
