/*
 * Binds a layout with a LinearLayout root that must contain one RecyclerView and exposes it as a
 * typed field. The inflate overloads create the view and delegate to bind, which looks the
 * RecyclerView up once and throws if it is missing.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityLanguageAndRelevanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView actLangRv;

  private ActivityLanguageAndRelevanceBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView actLangRv) {
    this.root = root;
    this.actLangRv = actLangRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLanguageAndRelevanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageAndRelevanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach stays false gives the root its layout params from the parent and
    // returns the root itself. The conditional addView then relies on parent being non-null.
    View root = inflater.inflate(R.layout.activity_language_and_relevance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageAndRelevanceBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // The search covers rootView's descendants. A RecyclerView placed elsewhere, or a view with
      // this id but another class, does not yield a usable reference.
      id = R.id.act_lang_rv;
      RecyclerView actLangRv = ViewBindings.findChildViewById(rootView, id);
      if (actLangRv == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a LinearLayout.
      return new ActivityLanguageAndRelevanceBinding((LinearLayout) rootView, actLangRv);
    }
    // Only the missing RecyclerView's id can be held here, so the message always names
    // act_lang_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
