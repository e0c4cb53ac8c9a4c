/*
 * Binds the fragment_home layout: a FrameLayout root holding a NoScrollViewPager, a ViewStub and a
 * plain View. inflate turns the XML into views and forwards the root to bind. bind resolves the
 * three IDs in order and builds the binding only when all are present. The first missing one ends
 * the search and is named in the thrown exception.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.NoScrollViewPager;
import com.elnoto.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoScrollViewPager viewPager;

  /**
   * Holds the stub as found at bind time. A ViewStub takes itself out of its parent when inflated,
   * so this reference does not point at the inflated content.
   */
  @NonNull
  public final ViewStub promptStub;

  /**
   * Typed as plain View, so any widget carrying status_bar_bg in the layout satisfies the lookup.
   */
  @NonNull
  public final View statusBarBg;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull NoScrollViewPager viewPager,
      @NonNull ViewStub promptStub, @NonNull View statusBarBg) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.promptStub = promptStub;
    this.statusBarBg = statusBarBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each ID is noted before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.frag_home_nsvp;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.riding_moon_prompt_vtb;
      ViewStub promptStub = ViewBindings.findChildViewById(rootView, id);
      if (promptStub == null) {
        break missingId;
      }

      id = R.id.status_bar_bg;
      View statusBarBg = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBg == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout. Any other root type fails here with
      // a ClassCastException rather than the missing-ID exception.
      return new FragmentHomeBinding((FrameLayout) rootView, viewPager, promptStub, statusBarBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
