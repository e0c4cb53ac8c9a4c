/*
 * Binds a screen with a ConstraintLayout root to typed fields for three buttons, one EditText and
 * five TextViews. Both inflate overloads build or attach the view tree and then pass it to bind.
 * bind searches for the nine children in a fixed order and stops at the first one that is absent.
 * The constructor runs only after all nine are found, and the binding then just holds those final
 * references.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class ActivityJieLiOtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatButton choiceFileBtn;

  @NonNull
  public final TextView connectStateTv;

  @NonNull
  public final EditText etFilter;

  @NonNull
  public final TextView filePathTv;

  @NonNull
  public final TextView otaStateTv;

  @NonNull
  public final AppCompatButton scanBtn;

  @NonNull
  public final AppCompatButton startBtn;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvTitle;

  private ActivityJieLiOtaBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatButton choiceFileBtn, @NonNull TextView connectStateTv,
      @NonNull EditText etFilter, @NonNull TextView filePathTv, @NonNull TextView otaStateTv,
      @NonNull AppCompatButton scanBtn, @NonNull AppCompatButton startBtn,
      @NonNull TextView textView, @NonNull TextView tvTitle) {
    // bind passes the arguments in parameter order, and several share the TextView or
    // AppCompatButton type. Reordering them would compile silently while wiring fields to the
    // wrong views.
    this.root = root;
    this.choiceFileBtn = choiceFileBtn;
    this.connectStateTv = connectStateTv;
    this.etFilter = etFilter;
    this.filePathTv = filePathTv;
    this.otaStateTv = otaStateTv;
    this.scanBtn = scanBtn;
    this.startBtn = startBtn;
    this.textView = textView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityJieLiOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no container's layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJieLiOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so the inflater returns the
    // inflated root rather than the parent. The optional addView that follows requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.activity_jie_li_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJieLiOtaBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Suppose etFilter is missing. The first two lookups succeed, the break leaves id equal to
    // R.id.etFilter, and the six views after it are never searched.
    missingId: {
      id = R.id.choice_file_btn;
      // findChildViewById returns a generic View subtype. A view that has this id but an unrelated
      // class therefore fails at this assignment with ClassCastException instead of returning
      // null.
      AppCompatButton choiceFileBtn = ViewBindings.findChildViewById(rootView, id);
      if (choiceFileBtn == null) {
        break missingId;
      }

      id = R.id.connect_state_tv;
      TextView connectStateTv = ViewBindings.findChildViewById(rootView, id);
      if (connectStateTv == null) {
        break missingId;
      }

      id = R.id.etFilter;
      EditText etFilter = ViewBindings.findChildViewById(rootView, id);
      if (etFilter == null) {
        break missingId;
      }

      id = R.id.file_path_tv;
      TextView filePathTv = ViewBindings.findChildViewById(rootView, id);
      if (filePathTv == null) {
        break missingId;
      }

      id = R.id.ota_state_tv;
      TextView otaStateTv = ViewBindings.findChildViewById(rootView, id);
      if (otaStateTv == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      AppCompatButton scanBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanBtn == null) {
        break missingId;
      }

      id = R.id.start_btn;
      AppCompatButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout, even when every child was found.
      return new ActivityJieLiOtaBinding((ConstraintLayout) rootView, choiceFileBtn, connectStateTv,
          etFilter, filePathTv, otaStateTv, scanBtn, startBtn, textView, tvTitle);
    }
    // Control arrives here only through a break, so id always holds the single view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
