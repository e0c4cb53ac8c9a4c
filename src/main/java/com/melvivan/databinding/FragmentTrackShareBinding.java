/*
 * Gives typed, non-null references to six child views of the fragment_track_share layout and to
 * its LinearLayout root. inflate builds the hierarchy and passes its root to bind. bind finds each
 * child by id in order and throws a NullPointerException naming the first id it cannot find;
 * otherwise it hands all six to the private constructor.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.MediaFrameLayout;
import com.melvivan.widget.TouchFrameLayout;
import com.elnoto.R;
import com.yalantis.ucrop.view.UCropView;

public final class FragmentTrackShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView defaultBgImage;

  @NonNull
  public final RecyclerView trackRecyclerView;

  @NonNull
  public final MediaFrameLayout sharePreviewFrame;

  @NonNull
  public final UCropView pictureView;

  /**
   * Refers to the stub itself: once ViewStub.inflate() runs, the stub leaves the hierarchy, so the
   * inflated content must be reached through the view that inflate() returns. The stub must still
   * be in place when bind runs, or its lookup fails.
   */
  @NonNull
  public final ViewStub trackShareInfoStub;

  @NonNull
  public final TouchFrameLayout shareMapContainer;

  private FragmentTrackShareBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView defaultBgImage, @NonNull RecyclerView trackRecyclerView,
      @NonNull MediaFrameLayout sharePreviewFrame, @NonNull UCropView pictureView,
      @NonNull ViewStub trackShareInfoStub, @NonNull TouchFrameLayout shareMapContainer) {
    this.rootLayout = rootLayout;
    this.defaultBgImage = defaultBgImage;
    this.trackRecyclerView = trackRecyclerView;
    this.sharePreviewFrame = sharePreviewFrame;
    this.pictureView = pictureView;
    this.trackShareInfoStub = trackShareInfoStub;
    this.shareMapContainer = shareMapContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentTrackShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root rather than the
    // parent, while the parent still supplies its LayoutParams. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_track_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackShareBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks to the throw below with id holding that view's id, and later
    // lookups are skipped.
    missingId: {
      id = R.id.default_bg_iv;
      ImageView defaultBgImage = ViewBindings.findChildViewById(rootView, id);
      if (defaultBgImage == null) {
        break missingId;
      }

      id = R.id.frag_track_rv;
      RecyclerView trackRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trackRecyclerView == null) {
        break missingId;
      }

      id = R.id.frag_track_share_preview_mfl;
      MediaFrameLayout sharePreviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (sharePreviewFrame == null) {
        break missingId;
      }

      id = R.id.picture_civ;
      UCropView pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = R.id.track_share_info_vsb;
      ViewStub trackShareInfoStub = ViewBindings.findChildViewById(rootView, id);
      if (trackShareInfoStub == null) {
        break missingId;
      }

      id = R.id.track_share_map_container;
      TouchFrameLayout shareMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareMapContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentTrackShareBinding((LinearLayout) rootView, defaultBgImage,
          trackRecyclerView, sharePreviewFrame, pictureView, trackShareInfoStub,
          shareMapContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
