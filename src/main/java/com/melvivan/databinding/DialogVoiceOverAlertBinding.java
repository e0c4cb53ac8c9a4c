/*
 * Exposes the dialog_voice_over_alert layout as a LinearLayout root with eight required children:
 * a title TextView, four numbered item TextViews, a hint TextView and two plain views named split2
 * and split3. The inflate overloads create the tree and call bind. bind resolves the children in
 * field order and returns the holder only when all are present; otherwise it throws for the first
 * missing one. All fields are final and are set once by the private constructor.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class DialogVoiceOverAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The title is the first view bind looks up, so a missing title is reported ahead of any other
   * missing child.
   */
  @NonNull
  public final TextView dialogVoiceTitleTv;

  @NonNull
  public final TextView item1Tv;

  @NonNull
  public final TextView item2Tv;

  @NonNull
  public final TextView item3Tv;

  @NonNull
  public final TextView item4Tv;

  @NonNull
  public final TextView msgHintTv;

  /**
   * split2 and split3 are typed as plain View, so any widget with these ids satisfies the lookup
   * and no narrower type is assumed.
   */
  @NonNull
  public final View split2;

  @NonNull
  public final View split3;

  /**
   * Private, so instances come only from bind after all eight lookups have succeeded.
   */
  private DialogVoiceOverAlertBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogVoiceTitleTv, @NonNull TextView item1Tv, @NonNull TextView item2Tv,
      @NonNull TextView item3Tv, @NonNull TextView item4Tv, @NonNull TextView msgHintTv,
      @NonNull View split2, @NonNull View split3) {
    this.rootView = rootView;
    this.dialogVoiceTitleTv = dialogVoiceTitleTv;
    this.item1Tv = item1Tv;
    this.item2Tv = item2Tv;
    this.item3Tv = item3Tv;
    this.item4Tv = item4Tv;
    this.msgHintTv = msgHintTv;
    this.split2 = split2;
    this.split3 = split3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceOverAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceOverAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is done below when the
    // caller asks for it.
    View root = inflater.inflate(R.layout.dialog_voice_over_alert, parent, false);
    // A true attachToParent adds the root as the parent's newest child and still returns this
    // binding rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceOverAlertBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup sets id and breaks out, so at most one missing view is reported per call.
    missingId: {
      TextView dialogVoiceTitleTv = ViewBindings.findChildViewById(rootView, R.id.dialog_voice_title_tv);
      if (dialogVoiceTitleTv == null) {
        id = R.id.dialog_voice_title_tv;
        break missingId;
      }

      // The four item TextViews are checked in numeric order, so if item2_tv and item4_tv are both
      // absent, the message names item2_tv.
      TextView item1Tv = ViewBindings.findChildViewById(rootView, R.id.item1_tv);
      if (item1Tv == null) {
        id = R.id.item1_tv;
        break missingId;
      }

      TextView item2Tv = ViewBindings.findChildViewById(rootView, R.id.item2_tv);
      if (item2Tv == null) {
        id = R.id.item2_tv;
        break missingId;
      }

      TextView item3Tv = ViewBindings.findChildViewById(rootView, R.id.item3_tv);
      if (item3Tv == null) {
        id = R.id.item3_tv;
        break missingId;
      }

      TextView item4Tv = ViewBindings.findChildViewById(rootView, R.id.item4_tv);
      if (item4Tv == null) {
        id = R.id.item4_tv;
        break missingId;
      }

      // The hint TextView is checked after all four items, so it is reported only when they were
      // all found.
      TextView msgHintTv = ViewBindings.findChildViewById(rootView, R.id.msg_hint_tv);
      if (msgHintTv == null) {
        id = R.id.msg_hint_tv;
        break missingId;
      }

      // The split views are looked up last. They are plain Views, so the null check is the only
      // requirement they must meet.
      View split2 = ViewBindings.findChildViewById(rootView, R.id.split2);
      if (split2 == null) {
        id = R.id.split2;
        break missingId;
      }

      View split3 = ViewBindings.findChildViewById(rootView, R.id.split3);
      if (split3 == null) {
        id = R.id.split3;
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException instead
      // of the missing-view message.
      return new DialogVoiceOverAlertBinding((LinearLayout) rootView, dialogVoiceTitleTv, item1Tv,
          item2Tv, item3Tv, item4Tv, msgHintTv, split2, split3);
    }
    // Converts the failing id into its resource name so the exception identifies the view, for
    // example one ending in id/split3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
