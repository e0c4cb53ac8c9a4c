/*
 * Gives the fragment_community layout typed fields: a CoordinatorLayout root with an ImageView and
 * a NoScrollViewPager. The inflate overloads create the tree and pass its root to bind. bind finds
 * community_fb and then frag_community_viewpager, and returns a binding only when both exist;
 * otherwise it throws naming the first id not found.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.NoScrollViewPager;
import com.elnoto.R;

public final class FragmentCommunityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as ImageView, so a view of another class with the id community_fb throws
   * ClassCastException during bind.
   */
  @NonNull
  public final ImageView communityFb;

  @NonNull
  public final NoScrollViewPager fragCommunityViewpager;

  private FragmentCommunityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView communityFb, @NonNull NoScrollViewPager fragCommunityViewpager) {
    this.rootView = rootView;
    this.communityFb = communityFb;
    this.fragCommunityViewpager = fragCommunityViewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only. Attaching follows separately, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The order is community_fb, then frag_community_viewpager. If both were missing, only
    // community_fb would be named.
    missingId: {
      id = R.id.community_fb;
      ImageView communityFb = ViewBindings.findChildViewById(rootView, id);
      if (communityFb == null) {
        break missingId;
      }

      id = R.id.frag_community_viewpager;
      NoScrollViewPager fragCommunityViewpager = ViewBindings.findChildViewById(rootView, id);
      if (fragCommunityViewpager == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout.
      return new FragmentCommunityBinding((CoordinatorLayout) rootView, communityFb,
          fragCommunityViewpager);
    }
    // Turns the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
