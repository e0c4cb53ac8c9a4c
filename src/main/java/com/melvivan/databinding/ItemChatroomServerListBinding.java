/*
 * Wraps the item_chatroom_server_list layout so callers reach its single text view through a field
 * instead of a lookup. The inflate overloads build the view tree and pass it to bind. bind
 * resolves the child, casts the root to ConstraintLayout and returns the binding. bind can also be
 * called on a tree inflated elsewhere.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ItemChatroomServerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemListTv;

  private ItemChatroomServerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemListTv) {
    this.rootView = rootView;
    this.itemListTv = itemListTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatroomServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatroomServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. parent is passed only so the inflater can build layout params
    // from it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_chatroom_server_list, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here with a NullPointerException. The
      // one-argument overload avoids this by always passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatroomServerListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      id = R.id.item_list_tv;
      TextView itemListTv = ViewBindings.findChildViewById(rootView, id);
      if (itemListTv == null) {
        break missingId;
      }

      return new ItemChatroomServerListBinding((ConstraintLayout) rootView, itemListTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
