/*
 * Binds the row_award_item layout to typed fields for its image and two text views, with a
 * ConstraintLayout as root. Either inflate overload creates a fresh view tree and passes it to
 * bind, which finds the three children by id and throws if any is absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class RowAwardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemAwardIv;

  @NonNull
  public final TextView itemAwardName;

  @NonNull
  public final TextView itemAwardRankingTv;

  private RowAwardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemAwardIv,
      @NonNull TextView itemAwardName, @NonNull TextView itemAwardRankingTv) {
    this.rootView = rootView;
    this.itemAwardIv = itemAwardIv;
    this.itemAwardName = itemAwardName;
    this.itemAwardRankingTv = itemAwardRankingTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAwardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAwardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from parent
    // without adding the view; adding happens below, and only on request.
    View root = inflater.inflate(R.layout.row_award_item, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws NullPointerException; the
      // one-argument overload avoids it by passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAwardItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_award_iv;
      ImageView itemAwardIv = ViewBindings.findChildViewById(rootView, id);
      if (itemAwardIv == null) {
        break missingId;
      }

      id = R.id.item_award_name;
      TextView itemAwardName = ViewBindings.findChildViewById(rootView, id);
      if (itemAwardName == null) {
        break missingId;
      }

      id = R.id.item_award_ranking_tv;
      TextView itemAwardRankingTv = ViewBindings.findChildViewById(rootView, id);
      if (itemAwardRankingTv == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type fails with
      // ClassCastException even after all three lookups succeeded.
      return new RowAwardItemBinding((ConstraintLayout) rootView, itemAwardIv, itemAwardName,
          itemAwardRankingTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
