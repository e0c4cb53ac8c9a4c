/*
 * Collects typed references for activity_lorvevel_main: two FrameLayout containers, a text view, a
 * ProgressBar, an overlay FrameLayout, and the included top bar, held as its own binding rather
 * than as a view. bind finds each plain child, then finds the include's root and passes it to
 * LayoutCommTopBarBinding.bind. The nested binding is therefore built before this one. inflate
 * adds nothing beyond inflating without attaching and calling bind.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Binding for activity_lorvevel_main. Besides plain views, it holds the nested binding of the
 * included top bar.
 */
public final class ActivityLorvevelMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout pageContainer;

  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final TextView otaDeviceOsVersionTv;

  @NonNull
  public final ProgressBar otaDeviceProgressBar;

  @NonNull
  public final FrameLayout otaOverlay;

  /**
   * Built in bind from the view found under R.id.ota_toolbar, so it covers that subtree rather
   * than the whole layout.
   */
  @NonNull
  public final LayoutCommTopBarBinding otaToolbar;

  /**
   * Private; bind supplies the views in field order, with the nested binding last.
   */
  private ActivityLorvevelMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout pageContainer, @NonNull FrameLayout statusContainer,
      @NonNull TextView otaDeviceOsVersionTv, @NonNull ProgressBar otaDeviceProgressBar,
      @NonNull FrameLayout otaOverlay, @NonNull LayoutCommTopBarBinding otaToolbar) {
    this.rootView = rootView;
    this.pageContainer = pageContainer;
    this.statusContainer = statusContainer;
    this.otaDeviceOsVersionTv = otaDeviceOsVersionTv;
    this.otaDeviceProgressBar = otaDeviceProgressBar;
    this.otaOverlay = otaOverlay;
    this.otaToolbar = otaToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLorvevelMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLorvevelMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_lorvevel_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLorvevelMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // Field names differ from the ids here: fragment_page_container goes to pageContainer, and
      // fragment_status_container goes to statusContainer.
      id = R.id.fragment_page_container;
      FrameLayout pageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.fragment_status_container;
      FrameLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      // The local names follow the ids (otaDeviceOsVTv, otaDevicePb, otaOverlayFl), but the values
      // are stored in otaDeviceOsVersionTv, otaDeviceProgressBar and otaOverlay.
      id = R.id.ota_device_os_v_tv;
      TextView otaDeviceOsVTv = ViewBindings.findChildViewById(rootView, id);
      if (otaDeviceOsVTv == null) {
        break missingId;
      }

      id = R.id.ota_device_pb;
      ProgressBar otaDevicePb = ViewBindings.findChildViewById(rootView, id);
      if (otaDevicePb == null) {
        break missingId;
      }

      id = R.id.ota_overlay_fl;
      FrameLayout otaOverlayFl = ViewBindings.findChildViewById(rootView, id);
      if (otaOverlayFl == null) {
        break missingId;
      }

      id = R.id.ota_toolbar;
      // Looked up as a plain View, because only its presence is checked here; its own children are
      // handled by the nested bind.
      View otaToolbar = ViewBindings.findChildViewById(rootView, id);
      if (otaToolbar == null) {
        break missingId;
      }
      // Runs inside the labeled block but after its null checks, so anything this call throws
      // propagates as is, not as the missing-id message below.
      LayoutCommTopBarBinding binding_otaToolbar = LayoutCommTopBarBinding.bind(otaToolbar);

      // The cast requires a LinearLayout root.
      return new ActivityLorvevelMainBinding((LinearLayout) rootView, pageContainer, statusContainer,
          otaDeviceOsVTv, otaDevicePb, otaOverlayFl, binding_otaToolbar);
    }
    // If everything up to ota_overlay_fl is found but ota_toolbar is missing, id is
    // R.id.ota_toolbar, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
