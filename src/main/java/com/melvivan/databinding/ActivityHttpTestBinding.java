/*
 * Inflates a layout, or wraps one that already exists, and hands out typed references to its root
 * LinearLayout and five TextViews. Both inflate overloads end in bind. bind resolves every child
 * once and throws if any is absent, so a constructed instance never holds a null view.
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

public final class ActivityHttpTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView tvEur;

  @NonNull
  public final TextView tvHk;

  @NonNull
  public final TextView tvRelease;

  @NonNull
  public final TextView tvTest;

  @NonNull
  public final TextView tvUsa;

  private ActivityHttpTestBinding(@NonNull LinearLayout root, @NonNull TextView tvEur,
      @NonNull TextView tvHk, @NonNull TextView tvRelease, @NonNull TextView tvTest,
      @NonNull TextView tvUsa) {
    // The arguments arrive in a fixed order from bind, and all five views are TextViews, so two
    // swapped arguments would still compile but point fields at the wrong views.
    this.root = root;
    this.tvEur = tvEur;
    this.tvHk = tvHk;
    this.tvRelease = tvRelease;
    this.tvTest = tvTest;
    this.tvUsa = tvUsa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHttpTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHttpTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach left false lets the inflater build layout params from the parent
    // but still return the inflated view itself. The later addView therefore needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_http_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHttpTestBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first one that fails breaks out here with id still
    // naming it. For example, if tv_hk is absent, tv_release, tv_test and tv_usa are never
    // searched, and the exception names tv_hk.
    missingId: {
      id = R.id.tv_eur;
      TextView tvEur = ViewBindings.findChildViewById(rootView, id);
      if (tvEur == null) {
        break missingId;
      }

      id = R.id.tv_hk;
      TextView tvHk = ViewBindings.findChildViewById(rootView, id);
      if (tvHk == null) {
        break missingId;
      }

      id = R.id.tv_release;
      TextView tvRelease = ViewBindings.findChildViewById(rootView, id);
      if (tvRelease == null) {
        break missingId;
      }

      id = R.id.tv_test;
      TextView tvTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTest == null) {
        break missingId;
      }

      id = R.id.tv_usa;
      TextView tvUsa = ViewBindings.findChildViewById(rootView, id);
      if (tvUsa == null) {
        break missingId;
      }

      // This is reached only after all five lookups succeed. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityHttpTestBinding((LinearLayout) rootView, tvEur, tvHk, tvRelease, tvTest,
          tvUsa);
    }
    // getResourceName gives the id in its full "package:type/entry" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
