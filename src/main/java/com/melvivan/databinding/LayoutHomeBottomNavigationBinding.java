/*
 * Binds the home bottom navigation layout to typed fields. inflate adds the layout's views into a
 * caller-given parent, then hands that parent to bind. bind looks up eighteen child views by
 * resource ID and passes them, with the root, to the private constructor. If any lookup fails,
 * bind stops at the first missing ID and throws a NullPointerException naming that resource,
 * instead of returning a partly filled binding.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

/**
 * Holds the root plus one final reference per looked-up child. Every field is non-null in a
 * constructed instance, because bind returns only after every lookup has succeeded.
 */
public final class LayoutHomeBottomNavigationBinding implements ViewBinding {
  /**
   * Is the view that was given to bind. After inflate, this is the parent ViewGroup rather than a
   * view created from the layout, so getRoot returns the caller's container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView feedPointIv;

  @NonNull
  public final LinearLayout nagCmLl;

  /**
   * The cm entry is the only one with a RelativeLayout as well as a LinearLayout. bind requires
   * both and looks them up under different IDs.
   */
  @NonNull
  public final RelativeLayout nagCmRl;

  @NonNull
  public final LinearLayout nagHardwareLl;

  @NonNull
  public final LinearLayout nagMeLl;

  @NonNull
  public final LinearLayout nagRidingLl;

  @NonNull
  public final LinearLayout nagTeamLl;

  @NonNull
  public final ImageView nagCmIcon;

  @NonNull
  public final TextView nagCmTv;

  @NonNull
  public final ImageView nagHardwareIcon;

  @NonNull
  public final TextView nagHardwareTv;

  @NonNull
  public final ImageView nagMeIcon;

  @NonNull
  public final TextView nagMeTv;

  @NonNull
  public final ImageView nagRidingIcon;

  @NonNull
  public final TextView nagRidingTv;

  @NonNull
  public final ImageView nagTeamIcon;

  @NonNull
  public final TextView nagTeamTv;

  @NonNull
  public final ImageView newVersionPointIv;

  /**
   * Private, so instances come only from bind, which has already found every argument. It only
   * stores the references and does no checks of its own.
   */
  private LayoutHomeBottomNavigationBinding(@NonNull View rootView, @NonNull ImageView feedPointIv,
      @NonNull LinearLayout nagCmLl, @NonNull RelativeLayout nagCmRl,
      @NonNull LinearLayout nagHardwareLl, @NonNull LinearLayout nagMeLl,
      @NonNull LinearLayout nagRidingLl, @NonNull LinearLayout nagTeamLl,
      @NonNull ImageView nagCmIcon, @NonNull TextView nagCmTv, @NonNull ImageView nagHardwareIcon,
      @NonNull TextView nagHardwareTv, @NonNull ImageView nagMeIcon, @NonNull TextView nagMeTv,
      @NonNull ImageView nagRidingIcon, @NonNull TextView nagRidingTv,
      @NonNull ImageView nagTeamIcon, @NonNull TextView nagTeamTv,
      @NonNull ImageView newVersionPointIv) {
    this.rootView = rootView;
    this.feedPointIv = feedPointIv;
    this.nagCmLl = nagCmLl;
    this.nagCmRl = nagCmRl;
    this.nagHardwareLl = nagHardwareLl;
    this.nagMeLl = nagMeLl;
    this.nagRidingLl = nagRidingLl;
    this.nagTeamLl = nagTeamLl;
    this.nagCmIcon = nagCmIcon;
    this.nagCmTv = nagCmTv;
    this.nagHardwareIcon = nagHardwareIcon;
    this.nagHardwareTv = nagHardwareTv;
    this.nagMeIcon = nagMeIcon;
    this.nagMeTv = nagMeTv;
    this.nagRidingIcon = nagRidingIcon;
    this.nagRidingTv = nagRidingTv;
    this.nagTeamIcon = nagTeamIcon;
    this.nagTeamTv = nagTeamTv;
    this.newVersionPointIv = newVersionPointIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no attachToParent flag because the two-argument LayoutInflater.inflate attaches the views
   * to parent straight away. Calling it twice on the same parent adds a second copy of the views,
   * and bind then takes whichever copy of each ID it finds first in child order.
   */
  @NonNull
  public static LayoutHomeBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time. A null parent is therefore rejected
    // here, with a message naming the argument, before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored because the views now live under parent, and bind is run on
    // parent itself.
    inflater.inflate(R.layout.layout_home_bottom_navigation, parent);
    return LayoutHomeBottomNavigationBinding.bind(parent);
  }

  @NonNull
  public static LayoutHomeBottomNavigationBinding bind(@NonNull View rootView) {
    // Set before each lookup. When a lookup returns null and the block is left, id still holds the
    // resource that was missing.
    int id;
    // Labeled block whose only normal exit is the return at its end; any break jumps to the error
    // path below. Lookups run in a fixed order, so if both home_nag_me_icon and home_nag_team_tv
    // were absent, the message names home_nag_me_icon because it is checked first.
    missingId: {
      id = R.id.feed_point_iv;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null rather than throwing when nothing has the ID. A view of another type
      // under that ID fails with ClassCastException at this assignment.
      ImageView feedPointIv = ViewBindings.findChildViewById(rootView, id);
      if (feedPointIv == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_cm_ll;
      LinearLayout nagCmLl = ViewBindings.findChildViewById(rootView, id);
      if (nagCmLl == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_cm_rl;
      RelativeLayout nagCmRl = ViewBindings.findChildViewById(rootView, id);
      if (nagCmRl == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_hardware_ll;
      LinearLayout nagHardwareLl = ViewBindings.findChildViewById(rootView, id);
      if (nagHardwareLl == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_me_ll;
      LinearLayout nagMeLl = ViewBindings.findChildViewById(rootView, id);
      if (nagMeLl == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_riding_ll;
      LinearLayout nagRidingLl = ViewBindings.findChildViewById(rootView, id);
      if (nagRidingLl == null) {
        break missingId;
      }

      id = R.id.home_bottom_nag_team_ll;
      LinearLayout nagTeamLl = ViewBindings.findChildViewById(rootView, id);
      if (nagTeamLl == null) {
        break missingId;
      }

      id = R.id.home_nag_cm_icon;
      ImageView nagCmIcon = ViewBindings.findChildViewById(rootView, id);
      if (nagCmIcon == null) {
        break missingId;
      }

      id = R.id.home_nag_cm_tv;
      TextView nagCmTv = ViewBindings.findChildViewById(rootView, id);
      if (nagCmTv == null) {
        break missingId;
      }

      id = R.id.home_nag_hardware_icon;
      ImageView nagHardwareIcon = ViewBindings.findChildViewById(rootView, id);
      if (nagHardwareIcon == null) {
        break missingId;
      }

      id = R.id.home_nag_hardware_tv;
      TextView nagHardwareTv = ViewBindings.findChildViewById(rootView, id);
      if (nagHardwareTv == null) {
        break missingId;
      }

      id = R.id.home_nag_me_icon;
      ImageView nagMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (nagMeIcon == null) {
        break missingId;
      }

      id = R.id.home_nag_me_tv;
      TextView nagMeTv = ViewBindings.findChildViewById(rootView, id);
      if (nagMeTv == null) {
        break missingId;
      }

      id = R.id.home_nag_riding_icon;
      ImageView nagRidingIcon = ViewBindings.findChildViewById(rootView, id);
      if (nagRidingIcon == null) {
        break missingId;
      }

      id = R.id.home_nag_riding_tv;
      TextView nagRidingTv = ViewBindings.findChildViewById(rootView, id);
      if (nagRidingTv == null) {
        break missingId;
      }

      id = R.id.home_nag_team_icon;
      ImageView nagTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (nagTeamIcon == null) {
        break missingId;
      }

      id = R.id.home_nag_team_tv;
      TextView nagTeamTv = ViewBindings.findChildViewById(rootView, id);
      if (nagTeamTv == null) {
        break missingId;
      }

      id = R.id.new_version_point_iv;
      ImageView newVersionPointIv = ViewBindings.findChildViewById(rootView, id);
      if (newVersionPointIv == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups have returned a view.
      return new LayoutHomeBottomNavigationBinding(rootView, feedPointIv, nagCmLl, nagCmRl,
          nagHardwareLl, nagMeLl, nagRidingLl, nagTeamLl, nagCmIcon, nagCmTv, nagHardwareIcon,
          nagHardwareTv, nagMeIcon, nagMeTv, nagRidingIcon, nagRidingTv, nagTeamIcon, nagTeamTv,
          newVersionPointIv);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message
    // identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
