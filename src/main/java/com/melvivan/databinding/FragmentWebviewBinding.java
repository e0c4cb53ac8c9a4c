/*
 * Gives typed access to the single WebViewWithProgress inside the fragment_webview layout, with a
 * LinearLayout as the root. The inflate overloads build the layout and hand the root to bind. bind
 * finds the web view by id and builds the instance, or throws naming the missing id.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.WebViewWithProgress;
import com.elnoto.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebViewWithProgress progressWebView;

  private FragmentWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull WebViewWithProgress progressWebView) {
    this.rootView = rootView;
    this.progressWebView = progressWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach. The parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one lookup, id is either this value or the method returns, so a failure message can
      // only name webview_with_progress.
      id = R.id.webview_with_progress;
      WebViewWithProgress progressWebView = ViewBindings.findChildViewById(rootView, id);
      if (progressWebView == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new FragmentWebviewBinding((LinearLayout) rootView, progressWebView);
    }
    // Turns the id into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
