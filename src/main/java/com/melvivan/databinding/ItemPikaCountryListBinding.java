/*
 * Binds a ConstraintLayout row from item_pika_country_list to its single TextView found under
 * tv_country, throwing a NullPointerException with that resource name when the child is absent.
 * The inflate overloads create the row and pass it to bind.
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

public final class ItemPikaCountryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countryText;

  private ItemPikaCountryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countryText) {
    this.rootView = rootView;
    this.countryText = countryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPikaCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPikaCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pika_country_list, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPikaCountryListBinding bind(@NonNull View rootView) {
    int id = R.id.tv_country;
    // A null result means no view with tv_country was found below the root.
    TextView countryText = ViewBindings.findChildViewById(rootView, id);
    if (countryText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }
    // The cast requires a ConstraintLayout root.
    return new ItemPikaCountryListBinding((ConstraintLayout) rootView, countryText);
  }
}
