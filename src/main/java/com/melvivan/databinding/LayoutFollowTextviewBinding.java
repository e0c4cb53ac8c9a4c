/*
 * Binds two text views that are inflated directly into a caller-supplied parent, which then serves
 * as the binding's root. inflate adds the layout's views to parent and runs bind on parent itself.
 * bind resolves both text views or throws with the name of the first one absent.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutFollowTextviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final TextView followedTv;

  private LayoutFollowTextviewBinding(@NonNull View rootView, @NonNull TextView followTv,
      @NonNull TextView followedTv) {
    this.rootView = rootView;
    this.followTv = followTv;
    this.followedTv = followedTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFollowTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is annotated non-null but still checked, so a null fails here with the message
    // "parent" rather than deeper in the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views to parent. Its return value is ignored
    // because bind runs on parent.
    inflater.inflate(R.layout.layout_follow_textview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFollowTextviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // id keeps the last id tried, so the thrown message names the text view that was not found.
    missingId: {
      id = R.id.follow_tv;
      TextView followTv = ViewBindings.findChildViewById(rootView, id);
      if (followTv == null) {
        break missingId;
      }

      id = R.id.followed_tv;
      TextView followedTv = ViewBindings.findChildViewById(rootView, id);
      if (followedTv == null) {
        break missingId;
      }

      // No cast is applied, so any View type works as the root here.
      return new LayoutFollowTextviewBinding(rootView, followTv, followedTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
