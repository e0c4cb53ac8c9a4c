/*
 * Gives the fragment_comment layout typed, final fields for its views. The RelativeLayout root
 * holds a comment EditText, its KeyboardRelativeLayout container, a RecyclerView, a send TextView,
 * a CustomSwipeRefreshLayout and two plain views. Both inflate overloads end in bind, which checks
 * seven ids in declared order and either builds the binding or throws naming the first one not
 * found. The private constructor sets each field once.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.melvivan.widget.KeyboardRelativeLayout;
import com.elnoto.R;

public final class FragmentCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText commentEdt;

  @NonNull
  public final KeyboardRelativeLayout commentEdtRl;

  @NonNull
  public final RecyclerView commentRcv;

  @NonNull
  public final TextView commentSendTv;

  /**
   * Typed as plain View, so any view class with the id overlay_view satisfies bind, and callers
   * get only View methods without a cast.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final CustomSwipeRefreshLayout refreshSrl;

  /**
   * Also a plain View, found by top_split_view with no check on its class.
   */
  @NonNull
  public final View topSplitView;

  /**
   * Only bind calls this constructor, after all seven lookups have succeeded. The parameter order
   * must match the call there.
   */
  private FragmentCommentBinding(@NonNull RelativeLayout rootView, @NonNull EditText commentEdt,
      @NonNull KeyboardRelativeLayout commentEdtRl, @NonNull RecyclerView commentRcv,
      @NonNull TextView commentSendTv, @NonNull View overlayView,
      @NonNull CustomSwipeRefreshLayout refreshSrl, @NonNull View topSplitView) {
    this.rootView = rootView;
    this.commentEdt = commentEdt;
    this.commentEdtRl = commentEdtRl;
    this.commentRcv = commentRcv;
    this.commentSendTv = commentSendTv;
    this.overlayView = overlayView;
    this.refreshSrl = refreshSrl;
    this.topSplitView = topSplitView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, in which case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If comment_rcv and overlay_view were both absent, the sequence stops at comment_rcv, so only
    // that name appears in the message.
    missingId: {
      id = R.id.comment_edt;
      // A view with this id that is not an EditText throws ClassCastException at this assignment,
      // not the missing-view error.
      EditText commentEdt = ViewBindings.findChildViewById(rootView, id);
      if (commentEdt == null) {
        break missingId;
      }

      id = R.id.comment_edt_rl;
      KeyboardRelativeLayout commentEdtRl = ViewBindings.findChildViewById(rootView, id);
      if (commentEdtRl == null) {
        break missingId;
      }

      id = R.id.comment_rcv;
      RecyclerView commentRcv = ViewBindings.findChildViewById(rootView, id);
      if (commentRcv == null) {
        break missingId;
      }

      id = R.id.comment_send_tv;
      TextView commentSendTv = ViewBindings.findChildViewById(rootView, id);
      if (commentSendTv == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      // The local is a plain View, so this lookup can fail only when the id is absent, never
      // because of the view's class.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.refresh_srl;
      CustomSwipeRefreshLayout refreshSrl = ViewBindings.findChildViewById(rootView, id);
      if (refreshSrl == null) {
        break missingId;
      }

      id = R.id.top_split_view;
      View topSplitView = ViewBindings.findChildViewById(rootView, id);
      if (topSplitView == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for a root of any other type.
      return new FragmentCommentBinding((RelativeLayout) rootView, commentEdt, commentEdtRl,
          commentRcv, commentSendTv, overlayView, refreshSrl, topSplitView);
    }
    // Resolves the int id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
