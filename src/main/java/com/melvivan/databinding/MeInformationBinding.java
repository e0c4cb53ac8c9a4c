/*
 * Wraps the views of the me_information layout in one object, so callers reach the account, birth,
 * gender, height, nickname and weight rows, their text views, the scroll view and the spacer view
 * without calling findViewById themselves. Both inflate overloads end in bind. bind looks up every
 * view by id under the root and builds an instance only when all fourteen are present. The
 * instance holds the views it was given and does no further lookups, so it stays tied to that one
 * inflated tree.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class MeInformationBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the root view to LinearLayout, so a
   * layout whose top element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout accountLayout;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final RelativeLayout birthLayout;

  @NonNull
  public final TextView birthText;

  @NonNull
  public final RelativeLayout genderLayout;

  @NonNull
  public final TextView genderText;

  @NonNull
  public final RelativeLayout heightLayout;

  @NonNull
  public final TextView heightText;

  @NonNull
  public final ScrollView infoScroll;

  @NonNull
  public final RelativeLayout nicknameLayout;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final RelativeLayout weightLayout;

  @NonNull
  public final TextView weightText;

  @NonNull
  public final View emptyView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the fields are
   * final and are never reassigned.
   */
  private MeInformationBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout accountLayout,
      @NonNull TextView accountText, @NonNull RelativeLayout birthLayout,
      @NonNull TextView birthText, @NonNull RelativeLayout genderLayout,
      @NonNull TextView genderText, @NonNull RelativeLayout heightLayout,
      @NonNull TextView heightText, @NonNull ScrollView infoScroll,
      @NonNull RelativeLayout nicknameLayout, @NonNull TextView nicknameText,
      @NonNull RelativeLayout weightLayout, @NonNull TextView weightText,
      @NonNull View emptyView) {
    this.rootLayout = rootView;
    this.accountLayout = accountLayout;
    this.accountText = accountText;
    this.birthLayout = birthLayout;
    this.birthText = birthText;
    this.genderLayout = genderLayout;
    this.genderText = genderText;
    this.heightLayout = heightLayout;
    this.heightText = heightText;
    this.infoScroll = infoScroll;
    this.nicknameLayout = nicknameLayout;
    this.nicknameText = nicknameText;
    this.weightLayout = weightLayout;
    this.weightText = weightText;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static MeInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's own root and not the
    // parent. The parent is still passed, so its layout params apply to the root. Attaching is
    // then done by hand below, which means bind always receives the layout root.
    View root = inflater.inflate(R.layout.me_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when attachToParent is true and an id is missing, the
    // exception is thrown after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Needs a root that is a LinearLayout and contains all fourteen ids under it. It also works on a
   * view inflated elsewhere, as long as both conditions hold.
   */
  @NonNull
  public static MeInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so a null result and break leave id naming
      // exactly that view. Lookups run in a fixed order: with both me_birth_tv and v_empty
      // missing, the error names me_birth_tv.
      id = R.id.me_account_rl;
      RelativeLayout accountLayout = ViewBindings.findChildViewById(rootView, R.id.me_account_rl);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.me_account_tv;
      TextView accountText = ViewBindings.findChildViewById(rootView, R.id.me_account_tv);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.me_birth_rl;
      RelativeLayout birthLayout = ViewBindings.findChildViewById(rootView, R.id.me_birth_rl);
      if (birthLayout == null) {
        break missingId;
      }

      id = R.id.me_birth_tv;
      TextView birthText = ViewBindings.findChildViewById(rootView, R.id.me_birth_tv);
      if (birthText == null) {
        break missingId;
      }

      id = R.id.me_gender_rl;
      RelativeLayout genderLayout = ViewBindings.findChildViewById(rootView, R.id.me_gender_rl);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.me_gender_tv;
      TextView genderText = ViewBindings.findChildViewById(rootView, R.id.me_gender_tv);
      if (genderText == null) {
        break missingId;
      }

      id = R.id.me_height_rl;
      RelativeLayout heightLayout = ViewBindings.findChildViewById(rootView, R.id.me_height_rl);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.me_height_tv;
      TextView heightText = ViewBindings.findChildViewById(rootView, R.id.me_height_tv);
      if (heightText == null) {
        break missingId;
      }

      id = R.id.me_info_scroll;
      ScrollView infoScroll = ViewBindings.findChildViewById(rootView, R.id.me_info_scroll);
      if (infoScroll == null) {
        break missingId;
      }

      id = R.id.me_nickname_rl;
      RelativeLayout nicknameLayout = ViewBindings.findChildViewById(rootView, R.id.me_nickname_rl);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.me_nickname_tv;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, R.id.me_nickname_tv);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.me_weight_rl;
      RelativeLayout weightLayout = ViewBindings.findChildViewById(rootView, R.id.me_weight_rl);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.me_weight_tv;
      TextView weightText = ViewBindings.findChildViewById(rootView, R.id.me_weight_tv);
      if (weightText == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View emptyView = ViewBindings.findChildViewById(rootView, R.id.v_empty);
      if (emptyView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null.
      return new MeInformationBinding((LinearLayout) rootView, accountLayout, accountText,
          birthLayout, birthText, genderLayout, genderText, heightLayout, heightText, infoScroll,
          nicknameLayout, nicknameText, weightLayout, weightText, emptyView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id such as one ending in me_weight_tv rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a binding
    // with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
