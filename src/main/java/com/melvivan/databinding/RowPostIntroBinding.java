/*
 * Holds typed references to the views of a post intro row: a ReadMoreTextView, its LinearLayout
 * container and a second TextView. inflate adds the layout's views into a caller-supplied parent
 * and binds that parent, so the parent becomes the root. bind looks up the three views by id in a
 * fixed order and throws on the first one missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.ReadMoreTextView;
import com.elnoto.R;

public final class RowPostIntroBinding implements ViewBinding {
  /**
   * After inflate this is the parent ViewGroup, not a view built from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ReadMoreTextView itemContentTv;

  @NonNull
  public final LinearLayout itemIntroContainerFl;

  @NonNull
  public final TextView itemTranslateTv;

  private RowPostIntroBinding(@NonNull View rootView, @NonNull ReadMoreTextView itemContentTv,
      @NonNull LinearLayout itemIntroContainerFl, @NonNull TextView itemTranslateTv) {
    this.rootView = rootView;
    this.itemContentTv = itemContentTv;
    this.itemIntroContainerFl = itemIntroContainerFl;
    this.itemTranslateTv = itemTranslateTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPostIntroBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and a null result breaks out with id set to that view. If all
    // three are absent, only item_content_tv is named.
    missingId: {
      id = R.id.item_content_tv;
      ReadMoreTextView itemContentTv = ViewBindings.findChildViewById(rootView, id);
      if (itemContentTv == null) {
        break missingId;
      }

      id = R.id.item_intro_container_fl;
      LinearLayout itemIntroContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (itemIntroContainerFl == null) {
        break missingId;
      }

      id = R.id.item_translate_tv;
      TextView itemTranslateTv = ViewBindings.findChildViewById(rootView, id);
      if (itemTranslateTv == null) {
        break missingId;
      }

      return new RowPostIntroBinding(rootView, itemContentTv, itemIntroContainerFl, itemTranslateTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RowPostIntroBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation on parent is not enforced at run time, so this gives a named exception before
    // inflate is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind below searches parent for
    // them.
    inflater.inflate(R.layout.row_post_intro, parent);
    return RowPostIntroBinding.bind(parent);
  }
}
