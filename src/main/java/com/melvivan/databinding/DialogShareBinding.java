/*
 * Holds typed references to the dialog_share layout's LinearLayout root, its cancel TextView and
 * its RecyclerView. The inflate overloads create the tree from the layout resource and pass it to
 * bind. bind looks up both children in a fixed order and either returns the holder or throws an
 * exception that names the first view it could not find. Every field is final, so callers read the
 * same views for the life of the object.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final RecyclerView shareRv;

  /**
   * Private so that bind is the only way to get an instance, which keeps all three references
   * non-null.
   */
  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull RecyclerView shareRv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.shareRv = shareRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater uses parent only for layout params and returns
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel first, then the list. If both are missing, only dialog_share_cancel_tv is
    // reported, because the first failure breaks out at once.
    missingId: {
      TextView cancelTv = ViewBindings.findChildViewById(rootView, R.id.dialog_share_cancel_tv);
      if (cancelTv == null) {
        id = R.id.dialog_share_cancel_tv;
        break missingId;
      }

      RecyclerView shareRv = ViewBindings.findChildViewById(rootView, R.id.dialog_share_rv);
      if (shareRv == null) {
        id = R.id.dialog_share_rv;
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root throws
      // ClassCastException.
      return new DialogShareBinding((LinearLayout) rootView, cancelTv, shareRv);
    }
    // The id recorded by the failing branch is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
