/*
 * Holds typed references into the tree inflated from R.layout.fragment_record_video_settings: a
 * list, a progress bar, a text view and a nested top-bar binding. inflate creates the tree and
 * passes its root to bind. bind checks each view in order, wraps the toolbar container in its own
 * LayoutCommTopBarBinding, and throws naming the first id it cannot find.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class FragmentRecordVideoSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final ProgressBar storeProgressBar;

  @NonNull
  public final TextView storeText;

  /**
   * Unlike the other fields, this holds a binding rather than a view, and the toolbar's own views
   * are reached through it.
   */
  @NonNull
  public final LayoutCommTopBarBinding toolbarBinding;

  private FragmentRecordVideoSettingsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView settingsList, @NonNull ProgressBar storeProgressBar,
      @NonNull TextView storeText, @NonNull LayoutCommTopBarBinding toolbarBinding) {
    this.rootLayout = rootLayout;
    this.settingsList = settingsList;
    this.storeProgressBar = storeProgressBar;
    this.storeText = storeText;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentRecordVideoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the other layouts, parent only supplies layout parameters here and must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_record_video_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordVideoSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frag_record_video_settings_rv;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.frag_record_video_store_pb;
      ProgressBar storeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storeProgressBar == null) {
        break missingId;
      }

      id = R.id.frag_record_video_store_tv;
      TextView storeText = ViewBindings.findChildViewById(rootView, id);
      if (storeText == null) {
        break missingId;
      }

      id = R.id.frag_record_video_toolbar;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from binding it in the next step.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Runs only after the container was found, so a missing toolbar container is reported under
      // frag_record_video_toolbar by this method rather than reaching the nested bind.
      LayoutCommTopBarBinding toolbarBinding = LayoutCommTopBarBinding.bind(toolbarView);

      // The cast requires a ConstraintLayout root; any other root class throws ClassCastException.
      return new FragmentRecordVideoSettingsBinding((ConstraintLayout) rootView, settingsList,
          storeProgressBar, storeText, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
