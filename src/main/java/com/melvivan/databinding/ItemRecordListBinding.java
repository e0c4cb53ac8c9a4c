/*
 * Turns the item_record_list layout into a typed holder for a record row. It holds a distance
 * layout, an event flag icon, title, time and distance texts, type and status icons, speed and
 * time icon-text pairs, and a not-uploaded icon with its text. inflate builds the tree and hands
 * its root to bind. bind resolves all fourteen children by ID and throws a NullPointerException
 * naming the first absent one. The root must be a RelativeLayout, which getRoot returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;

public final class ItemRecordListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout disLayout;

  @NonNull
  public final ImageView eventFlagIcon;

  @NonNull
  public final TextView newDistance;

  /**
   * Declared as CustomFontTextView, so a view of an unrelated class under
   * item_history_record_new_dis_value fails at the assignment in bind with ClassCastException
   * rather than with the missing-view exception.
   */
  @NonNull
  public final CustomFontTextView newDistanceValue;

  @NonNull
  public final ImageView newIcon;

  @NonNull
  public final TextView newTime;

  @NonNull
  public final TextView newTitle;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ImageView speedIcon;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView notUploadIcon;

  @NonNull
  public final TextView notUploadText;

  private ItemRecordListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout disLayout, @NonNull ImageView eventFlagIcon,
      @NonNull TextView newDistance, @NonNull CustomFontTextView newDistanceValue,
      @NonNull ImageView newIcon, @NonNull TextView newTime, @NonNull TextView newTitle,
      @NonNull ImageView typeIcon, @NonNull ImageView speedIcon, @NonNull TextView speedText,
      @NonNull ImageView timeIcon, @NonNull TextView timeText, @NonNull ImageView notUploadIcon,
      @NonNull TextView notUploadText) {
    this.rootView = rootView;
    this.disLayout = disLayout;
    this.eventFlagIcon = eventFlagIcon;
    this.newDistance = newDistance;
    this.newDistanceValue = newDistanceValue;
    this.newIcon = newIcon;
    this.newTime = newTime;
    this.newTitle = newTitle;
    this.typeIcon = typeIcon;
    this.speedIcon = speedIcon;
    this.speedText = speedText;
    this.timeIcon = timeIcon;
    this.timeText = timeText;
    this.notUploadIcon = notUploadIcon;
    this.notUploadText = notUploadText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation; attaching is a separate addView
    // that runs when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordListBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in a fixed order, each setting id first; the first null result breaks
    // out with id naming that view, so later views are never searched. For example, if
    // item_history_record_new_time and not_upload_tv are both absent, the sixth lookup stops the
    // search and not_upload_tv is never checked.
    missingId: {
      id = R.id.item_dis_ll;
      LinearLayout disLayout = ViewBindings.findChildViewById(rootView, id);
      if (disLayout == null) {
        break missingId;
      }

      id = R.id.item_event_flag_iv;
      ImageView eventFlagIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventFlagIcon == null) {
        break missingId;
      }

      id = R.id.item_history_record_new_dis;
      TextView newDistance = ViewBindings.findChildViewById(rootView, id);
      if (newDistance == null) {
        break missingId;
      }

      id = R.id.item_history_record_new_dis_value;
      CustomFontTextView newDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (newDistanceValue == null) {
        break missingId;
      }

      id = R.id.item_history_record_new_iv;
      ImageView newIcon = ViewBindings.findChildViewById(rootView, id);
      if (newIcon == null) {
        break missingId;
      }

      id = R.id.item_history_record_new_time;
      TextView newTime = ViewBindings.findChildViewById(rootView, id);
      if (newTime == null) {
        break missingId;
      }

      id = R.id.item_history_record_new_title;
      TextView newTitle = ViewBindings.findChildViewById(rootView, id);
      if (newTitle == null) {
        break missingId;
      }

      id = R.id.item_history_record_type_iv;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // The riding speed and time icons and texts are separate required views, so each of the four
      // must exist under its own ID.
      id = R.id.item_record_list_riding_speed_iv;
      ImageView speedIcon = ViewBindings.findChildViewById(rootView, id);
      if (speedIcon == null) {
        break missingId;
      }

      id = R.id.item_record_list_riding_speed_tv;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.item_record_list_riding_time_iv;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.item_record_list_riding_time_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.not_upload_iv;
      ImageView notUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (notUploadIcon == null) {
        break missingId;
      }

      id = R.id.not_upload_tv;
      TextView notUploadText = ViewBindings.findChildViewById(rootView, id);
      if (notUploadText == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ItemRecordListBinding((RelativeLayout) rootView, disLayout, eventFlagIcon,
          newDistance, newDistanceValue, newIcon, newTime, newTitle, typeIcon, speedIcon, speedText,
          timeIcon, timeText, notUploadIcon, notUploadText);
    }
    // The resource name identifies the missing view in the message; callers that handle binding
    // failures must expect a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
