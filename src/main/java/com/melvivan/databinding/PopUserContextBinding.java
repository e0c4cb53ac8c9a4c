/*
 * Gives typed access to the pop_user_context layout: a CardView root holding one required
 * TextView. inflate builds the tree, and bind checks for that single view, throwing with its
 * resource name if it is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class PopUserContextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView itemAction;

  private PopUserContextBinding(@NonNull CardView rootView, @NonNull TextView itemAction) {
    this.rootView = rootView;
    this.itemAction = itemAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUserContextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopUserContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately, so the inflated root, not the parent, is what reaches bind;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_user_context, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopUserContextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.item_action;
      // This is the only lookup, so whenever the error path runs, id is R.id.item_action.
      TextView itemAction = ViewBindings.findChildViewById(rootView, id);
      if (itemAction == null) {
        break missingId;
      }

      // Requires the root to be a CardView, or the cast throws ClassCastException.
      return new PopUserContextBinding((CardView) rootView, itemAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
