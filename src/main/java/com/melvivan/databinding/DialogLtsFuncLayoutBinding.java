/*
 * Binds the dialog_lts_func_layout tree, rooted in a ConstraintLayout, to its one RecyclerView,
 * which bind must find or it throws.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogLtsFuncLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the view is bound; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView functionList;

  private DialogLtsFuncLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView functionList) {
    this.rootView = rootView;
    this.functionList = functionList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLtsFuncLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree with parent used only as a source of layout params, attaches it if asked, then
   * binds.
   */
  @NonNull
  public static DialogLtsFuncLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_lts_func_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLtsFuncLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing RecyclerView exits the block and the id's name goes into the exception.
    missingId: {
      id = R.id.dialog_lts_func_rv;
      RecyclerView functionList = ViewBindings.findChildViewById(rootView, id);
      if (functionList == null) {
        break missingId;
      }

      // The cast fixes the root type to ConstraintLayout.
      return new DialogLtsFuncLayoutBinding((ConstraintLayout) rootView, functionList);
    }
    // Resolved only on failure, so the resource-name lookup costs nothing when binding succeeds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
