/*
 * Binds the fragment_music_list layout to two typed fields: a RecyclerView for the list and a
 * TextView for the empty-list message. inflate builds the layout and passes its root to bind,
 * which looks up both views by id and constructs the binding only when both are present. If either
 * id is missing, bind throws a NullPointerException that names it.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentMusicListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fragMusicListRv;

  @NonNull
  public final TextView fragMusicNoDataTv;

  /**
   * Private, so bind is the only caller and both references are already checked for null.
   */
  private FragmentMusicListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragMusicListRv, @NonNull TextView fragMusicNoDataTv) {
    this.rootView = rootView;
    this.fragMusicListRv = fragMusicListRv;
    this.fragMusicNoDataTv = fragMusicNoDataTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null since addView is called on it; inflating
   * with parent but false gives the root layout params from the parent without attaching it yet.
   */
  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the list first and the empty-data label second, so when both are absent the error
   * names the list's id.
   */
  @NonNull
  public static FragmentMusicListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frag_music_list_rv;
      RecyclerView fragMusicListRv = ViewBindings.findChildViewById(rootView, id);
      if (fragMusicListRv == null) {
        break missingId;
      }

      id = R.id.frag_music_no_data_tv;
      TextView fragMusicNoDataTv = ViewBindings.findChildViewById(rootView, id);
      if (fragMusicNoDataTv == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout and throws ClassCastException
      // otherwise.
      return new FragmentMusicListBinding((RelativeLayout) rootView, fragMusicListRv,
          fragMusicNoDataTv);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
