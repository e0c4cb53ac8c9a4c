/*
 * Binds the dialog_voice_channel layout, giving typed access to its RelativeLayout root and twelve
 * required children. These fall into a region group (description image, switch row, title), a
 * voice channel group (two channel TextViews, close, description and FAQ images, switch row,
 * title), a RecyclerView and a region description TextView. The inflate overloads create the tree
 * and pass it to bind. bind looks up all twelve ids in a fixed order and builds the holder only
 * when every one is found. Otherwise it throws a NullPointerException that names the first id it
 * could not locate.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogVoiceChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This and the next two fields come from the dialog_region_channel ids; the following seven come
   * from the dialog_voice_channel ids.
   */
  @NonNull
  public final ImageView dialogRegionChannelDecIv;

  @NonNull
  public final LinearLayout dialogRegionChannelSwitchLl;

  @NonNull
  public final TextView dialogRegionChannelTitleTv;

  @NonNull
  public final TextView dialogVoiceChannel1Tv;

  @NonNull
  public final TextView dialogVoiceChannel2Tv;

  @NonNull
  public final ImageView dialogVoiceChannelCloseIv;

  @NonNull
  public final ImageView dialogVoiceChannelDecIv;

  @NonNull
  public final ImageView dialogVoiceChannelFaqIv;

  @NonNull
  public final LinearLayout dialogVoiceChannelSwitchLl;

  @NonNull
  public final TextView dialogVoiceChannelTitleTv;

  @NonNull
  public final RecyclerView regionChannelRv;

  @NonNull
  public final TextView regionDesTv;

  /**
   * Thirteen parameters in the same order bind passes them. Because several share a type, such as
   * the two TextViews or the three ImageViews, swapping two arguments would still compile but
   * would bind the wrong views.
   */
  private DialogVoiceChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogRegionChannelDecIv,
      @NonNull LinearLayout dialogRegionChannelSwitchLl,
      @NonNull TextView dialogRegionChannelTitleTv, @NonNull TextView dialogVoiceChannel1Tv,
      @NonNull TextView dialogVoiceChannel2Tv, @NonNull ImageView dialogVoiceChannelCloseIv,
      @NonNull ImageView dialogVoiceChannelDecIv, @NonNull ImageView dialogVoiceChannelFaqIv,
      @NonNull LinearLayout dialogVoiceChannelSwitchLl,
      @NonNull TextView dialogVoiceChannelTitleTv, @NonNull RecyclerView regionChannelRv,
      @NonNull TextView regionDesTv) {
    this.rootView = rootView;
    this.dialogRegionChannelDecIv = dialogRegionChannelDecIv;
    this.dialogRegionChannelSwitchLl = dialogRegionChannelSwitchLl;
    this.dialogRegionChannelTitleTv = dialogRegionChannelTitleTv;
    this.dialogVoiceChannel1Tv = dialogVoiceChannel1Tv;
    this.dialogVoiceChannel2Tv = dialogVoiceChannel2Tv;
    this.dialogVoiceChannelCloseIv = dialogVoiceChannelCloseIv;
    this.dialogVoiceChannelDecIv = dialogVoiceChannelDecIv;
    this.dialogVoiceChannelFaqIv = dialogVoiceChannelFaqIv;
    this.dialogVoiceChannelSwitchLl = dialogVoiceChannelSwitchLl;
    this.dialogVoiceChannelTitleTv = dialogVoiceChannelTitleTv;
    this.regionChannelRv = regionChannelRv;
    this.regionDesTv = regionDesTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's RelativeLayout root, which bind then
    // casts. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_voice_channel, parent, false);
    // Adding to the parent happens before bind, so a lookup failure still leaves the root attached
    // to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceChannelBinding bind(@NonNull View rootView) {
    int id;
    // All twelve lookups share this labeled block; each failure stores its id and jumps to the
    // single throw after the block.
    missingId: {
      // Region views are checked first. If dialog_region_channel_dec_iv is missing, none of the
      // other eleven are looked up.
      ImageView dialogRegionChannelDecIv = ViewBindings.findChildViewById(rootView, R.id.dialog_region_channel_dec_iv);
      if (dialogRegionChannelDecIv == null) {
        id = R.id.dialog_region_channel_dec_iv;
        break missingId;
      }

      LinearLayout dialogRegionChannelSwitchLl = ViewBindings.findChildViewById(rootView, R.id.dialog_region_channel_switch_ll);
      if (dialogRegionChannelSwitchLl == null) {
        id = R.id.dialog_region_channel_switch_ll;
        break missingId;
      }

      TextView dialogRegionChannelTitleTv = ViewBindings.findChildViewById(rootView, R.id.dialog_region_channel_title_tv);
      if (dialogRegionChannelTitleTv == null) {
        id = R.id.dialog_region_channel_title_tv;
        break missingId;
      }

      // The two numbered channel TextViews are checked in order, so when both are missing only
      // dialog_voice_channel_1_tv is reported.
      TextView dialogVoiceChannel1Tv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_1_tv);
      if (dialogVoiceChannel1Tv == null) {
        id = R.id.dialog_voice_channel_1_tv;
        break missingId;
      }

      TextView dialogVoiceChannel2Tv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_2_tv);
      if (dialogVoiceChannel2Tv == null) {
        id = R.id.dialog_voice_channel_2_tv;
        break missingId;
      }

      // The close, description and FAQ images are all typed ImageView; an id that points at
      // another view type would not be caught by the null check here.
      ImageView dialogVoiceChannelCloseIv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_close_iv);
      if (dialogVoiceChannelCloseIv == null) {
        id = R.id.dialog_voice_channel_close_iv;
        break missingId;
      }

      ImageView dialogVoiceChannelDecIv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_dec_iv);
      if (dialogVoiceChannelDecIv == null) {
        id = R.id.dialog_voice_channel_dec_iv;
        break missingId;
      }

      ImageView dialogVoiceChannelFaqIv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_faq_iv);
      if (dialogVoiceChannelFaqIv == null) {
        id = R.id.dialog_voice_channel_faq_iv;
        break missingId;
      }

      // The voice channel switch row is a LinearLayout, like the region switch row, and is checked
      // after all three images.
      LinearLayout dialogVoiceChannelSwitchLl = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_switch_ll);
      if (dialogVoiceChannelSwitchLl == null) {
        id = R.id.dialog_voice_channel_switch_ll;
        break missingId;
      }

      TextView dialogVoiceChannelTitleTv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_channel_title_tv);
      if (dialogVoiceChannelTitleTv == null) {
        id = R.id.dialog_voice_channel_title_tv;
        break missingId;
      }

      // The RecyclerView is checked near the end, so a missing list is reported only when the ten
      // views before it exist.
      RecyclerView regionChannelRv = ViewBindings.findChildViewById(rootView, R.id.region_channel_rv);
      if (regionChannelRv == null) {
        id = R.id.region_channel_rv;
        break missingId;
      }

      // region_des_tv is the last lookup; reaching the constructor means all twelve lookups
      // succeeded.
      TextView regionDesTv = ViewBindings.findChildViewById(rootView, R.id.region_des_tv);
      if (regionDesTv == null) {
        id = R.id.region_des_tv;
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException
      // rather than the missing-view error.
      return new DialogVoiceChannelBinding((RelativeLayout) rootView, dialogRegionChannelDecIv,
          dialogRegionChannelSwitchLl, dialogRegionChannelTitleTv, dialogVoiceChannel1Tv,
          dialogVoiceChannel2Tv, dialogVoiceChannelCloseIv, dialogVoiceChannelDecIv,
          dialogVoiceChannelFaqIv, dialogVoiceChannelSwitchLl, dialogVoiceChannelTitleTv,
          regionChannelRv, regionDesTv);
    }
    // id is assigned on every break path, so it always holds the id of a view that was not found,
    // turned here into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
