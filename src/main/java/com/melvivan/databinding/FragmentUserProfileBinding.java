/*
 * Gives typed access to the views of the fragment_user_profile layout: a scrolling form with
 * avatar, user id, nickname, gender checkboxes, birthday, height, weight rows and a submit
 * control. The inflate overloads build the layout and pass the root to bind, or a caller passes an
 * existing root to bind. bind looks up each child by id in a fixed order, builds the instance only
 * if every view is found, and otherwise throws, naming the first id that was absent. The fields
 * are final and set once by the private constructor. getRoot returns the ScrollView for the caller
 * to display or attach.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CircleImageView;
import com.elnoto.R;

public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts the passed root to ScrollView, so a layout with a different
   * top-level type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView birthdayTitleTv;

  @NonNull
  public final TextView birthdayTv;

  /**
   * femaleCb and maleCb are separate CheckBox fields; nothing in this class links their checked
   * states.
   */
  @NonNull
  public final CheckBox femaleCb;

  @NonNull
  public final ConstraintLayout birthdayLayout;

  @NonNull
  public final ConstraintLayout genderLayout;

  @NonNull
  public final ConstraintLayout heightLayout;

  @NonNull
  public final ConstraintLayout nicknameLayout;

  /**
   * Bound under the frag_submit_btn id but typed as TextView, so only TextView members are
   * reachable through this field.
   */
  @NonNull
  public final TextView submitBtn;

  /**
   * Typed as the custom CircleImageView, so the view under frag_user_avatar_iv must be that class
   * or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView avatarIv;

  @NonNull
  public final TextView userIdTv;

  @NonNull
  public final ConstraintLayout weightLayout;

  @NonNull
  public final LinearLayout genderRow;

  @NonNull
  public final TextView genderTitleTv;

  @NonNull
  public final TextView heightTitleTv;

  @NonNull
  public final TextView heightTv;

  @NonNull
  public final CheckBox maleCb;

  @NonNull
  public final TextView nicknameTitleTv;

  @NonNull
  public final TextView nicknameTv;

  @NonNull
  public final TextView weightTitleTv;

  @NonNull
  public final TextView weightTv;

  /**
   * Private, so every instance passes through bind's null checks first. The parameter order
   * matches the order of lookups in bind.
   */
  private FragmentUserProfileBinding(@NonNull ScrollView rootView,
      @NonNull TextView birthdayTitleTv, @NonNull TextView birthdayTv, @NonNull CheckBox femaleCb,
      @NonNull ConstraintLayout birthdayLayout, @NonNull ConstraintLayout genderLayout,
      @NonNull ConstraintLayout heightLayout, @NonNull ConstraintLayout nicknameLayout,
      @NonNull TextView submitBtn, @NonNull CircleImageView avatarIv, @NonNull TextView userIdTv,
      @NonNull ConstraintLayout weightLayout, @NonNull LinearLayout genderRow,
      @NonNull TextView genderTitleTv, @NonNull TextView heightTitleTv, @NonNull TextView heightTv,
      @NonNull CheckBox maleCb, @NonNull TextView nicknameTitleTv, @NonNull TextView nicknameTv,
      @NonNull TextView weightTitleTv, @NonNull TextView weightTv) {
    this.rootView = rootView;
    this.birthdayTitleTv = birthdayTitleTv;
    this.birthdayTv = birthdayTv;
    this.femaleCb = femaleCb;
    this.birthdayLayout = birthdayLayout;
    this.genderLayout = genderLayout;
    this.heightLayout = heightLayout;
    this.nicknameLayout = nicknameLayout;
    this.submitBtn = submitBtn;
    this.avatarIv = avatarIv;
    this.userIdTv = userIdTv;
    this.weightLayout = weightLayout;
    this.genderRow = genderRow;
    this.genderTitleTv = genderTitleTv;
    this.heightTitleTv = heightTitleTv;
    this.heightTv = heightTv;
    this.maleCb = maleCb;
    this.nicknameTitleTv = nicknameTitleTv;
    this.nicknameTv = nicknameTv;
    this.weightTitleTv = weightTitleTv;
    this.weightTv = weightTv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and stays unattached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, if any, only provides layout params, and
    // attaching is a separate step.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. After a break, it identifies exactly which view was
    // missing.
    int id;
    // The return inside this block runs only after all twenty lookups succeed. Any null result
    // skips to the error code after the block.
    missingId: {
      id = R.id.birthday_title_tv;
      TextView birthdayTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTitleTv == null) {
        break missingId;
      }

      id = R.id.birthday_tv;
      TextView birthdayTv = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTv == null) {
        break missingId;
      }

      id = R.id.female_cb;
      CheckBox femaleCb = ViewBindings.findChildViewById(rootView, id);
      if (femaleCb == null) {
        break missingId;
      }

      // Field names and layout ids differ here: birthdayLayout is found under frag_birthday_cl. A
      // rename on either side must keep the R.id reference in step with the layout.
      id = R.id.frag_birthday_cl;
      ConstraintLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.frag_gender_cl;
      ConstraintLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.frag_height_cl;
      ConstraintLayout heightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.frag_nickname_cl;
      ConstraintLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.frag_submit_btn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.frag_user_avatar_iv;
      // findChildViewById is generic, so the cast to CircleImageView happens on this assignment
      // rather than inside the lookup.
      CircleImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.frag_user_id_tv;
      TextView userIdTv = ViewBindings.findChildViewById(rootView, id);
      if (userIdTv == null) {
        break missingId;
      }

      id = R.id.frag_weight_cl;
      ConstraintLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.gender_ll;
      // genderRow is found under gender_ll, again a field name that differs from its id.
      LinearLayout genderRow = ViewBindings.findChildViewById(rootView, id);
      if (genderRow == null) {
        break missingId;
      }

      id = R.id.gender_title_tv;
      TextView genderTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (genderTitleTv == null) {
        break missingId;
      }

      id = R.id.height_title_tv;
      TextView heightTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (heightTitleTv == null) {
        break missingId;
      }

      id = R.id.height_tv;
      TextView heightTv = ViewBindings.findChildViewById(rootView, id);
      if (heightTv == null) {
        break missingId;
      }

      id = R.id.male_cb;
      CheckBox maleCb = ViewBindings.findChildViewById(rootView, id);
      if (maleCb == null) {
        break missingId;
      }

      id = R.id.nickname_title_tv;
      TextView nicknameTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTitleTv == null) {
        break missingId;
      }

      id = R.id.nickname_tv;
      TextView nicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTv == null) {
        break missingId;
      }

      id = R.id.weight_title_tv;
      TextView weightTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (weightTitleTv == null) {
        break missingId;
      }

      id = R.id.weight_tv;
      TextView weightTv = ViewBindings.findChildViewById(rootView, id);
      if (weightTv == null) {
        break missingId;
      }

      // The found views are passed positionally, so the argument order must track the
      // constructor's parameter list. Several neighbours share a type and would not be caught by
      // the compiler if swapped.
      return new FragmentUserProfileBinding((ScrollView) rootView, birthdayTitleTv, birthdayTv,
          femaleCb, birthdayLayout, genderLayout, heightLayout, nicknameLayout, submitBtn, avatarIv,
          userIdTv, weightLayout, genderRow, genderTitleTv, heightTitleTv, heightTv, maleCb,
          nicknameTitleTv, nicknameTv, weightTitleTv, weightTv);
    }
    // Converts the failing numeric id to its package:id/entry name, e.g. a missing weight_tv
    // yields a message ending in id/weight_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so callers receive either a fully populated binding or an
    // exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
