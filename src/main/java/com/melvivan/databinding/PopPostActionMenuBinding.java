/*
 * Gives typed access to the views of the pop_post_action_menu layout, whose root is a CardView.
 * inflate builds the tree and hands its root to bind. bind finds eight required views by id in
 * order and throws on the first one that is absent; otherwise it wraps them in a binding that does
 * not change afterwards. Two of the fields are typed as plain View, so only View methods are
 * available on them without a cast.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class PopPostActionMenuBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView favoriteAction;

  /**
   * Declared as View, so a view of any type that carries this id satisfies the lookup.
   */
  @NonNull
  public final View favoriteSplitView;

  @NonNull
  public final LinearLayout mgActionLl;

  @NonNull
  public final TextView mgShieldAction;

  @NonNull
  public final TextView mgSortAction;

  @NonNull
  public final TextView reportAction;

  @NonNull
  public final TextView shareAction;

  @NonNull
  public final View shareSplitView;

  /**
   * Several parameters share the TextView type, so a call that lists them in the wrong order still
   * compiles. Keep the argument list in bind aligned with this one.
   */
  private PopPostActionMenuBinding(@NonNull CardView rootView, @NonNull TextView favoriteAction,
      @NonNull View favoriteSplitView, @NonNull LinearLayout mgActionLl,
      @NonNull TextView mgShieldAction, @NonNull TextView mgSortAction,
      @NonNull TextView reportAction, @NonNull TextView shareAction, @NonNull View shareSplitView) {
    this.rootView = rootView;
    this.favoriteAction = favoriteAction;
    this.favoriteSplitView = favoriteSplitView;
    this.mgActionLl = mgActionLl;
    this.mgShieldAction = mgShieldAction;
    this.mgSortAction = mgSortAction;
    this.reportAction = reportAction;
    this.shareAction = shareAction;
    this.shareSplitView = shareSplitView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPostActionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPostActionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is done below, so the inflated root reaches
    // bind.
    View root = inflater.inflate(R.layout.pop_post_action_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPostActionMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.favorite_action;
      // A missing view shows up as a null result, not an exception; the check below turns it into
      // the error path.
      TextView favoriteAction = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAction == null) {
        break missingId;
      }

      id = R.id.favorite_split_view;
      // Because the local is typed View, this lookup matches whatever view carries
      // favorite_split_view.
      View favoriteSplitView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSplitView == null) {
        break missingId;
      }

      id = R.id.mg_action_ll;
      LinearLayout mgActionLl = ViewBindings.findChildViewById(rootView, id);
      if (mgActionLl == null) {
        break missingId;
      }

      id = R.id.mg_shield_action;
      TextView mgShieldAction = ViewBindings.findChildViewById(rootView, id);
      if (mgShieldAction == null) {
        break missingId;
      }

      id = R.id.mg_sort_action;
      TextView mgSortAction = ViewBindings.findChildViewById(rootView, id);
      if (mgSortAction == null) {
        break missingId;
      }

      id = R.id.report_action;
      TextView reportAction = ViewBindings.findChildViewById(rootView, id);
      if (reportAction == null) {
        break missingId;
      }

      id = R.id.share_action;
      TextView shareAction = ViewBindings.findChildViewById(rootView, id);
      if (shareAction == null) {
        break missingId;
      }

      id = R.id.share_split_view;
      View shareSplitView = ViewBindings.findChildViewById(rootView, id);
      if (shareSplitView == null) {
        break missingId;
      }

      // The cast needs the root to be a CardView; otherwise it throws ClassCastException rather
      // than the missing-view error.
      return new PopPostActionMenuBinding((CardView) rootView, favoriteAction, favoriteSplitView,
          mgActionLl, mgShieldAction, mgSortAction, reportAction, shareAction, shareSplitView);
    }
    // For example, if every view up to report_action is found but share_action is not, id holds
    // R.id.share_action and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
