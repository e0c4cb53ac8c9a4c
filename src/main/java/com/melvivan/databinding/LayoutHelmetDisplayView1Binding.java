/*
 * Binds a hint text view, two image views and a LinearLayout that are inflated straight into a
 * caller-supplied parent, which is then the binding's root. inflate attaches the layout's views to
 * parent and calls bind on parent. bind looks the four children up in order and throws with the
 * first missing one's name. Because the root is the parent itself, any View type is accepted and
 * no cast is made.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutHelmetDisplayView1Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView deviceHintTv;

  @NonNull
  public final ImageView helmetLeft;

  @NonNull
  public final ImageView helmetRight;

  @NonNull
  public final LinearLayout lightLayout;

  private LayoutHelmetDisplayView1Binding(@NonNull View rootView, @NonNull TextView deviceHintTv,
      @NonNull ImageView helmetLeft, @NonNull ImageView helmetRight,
      @NonNull LinearLayout lightLayout) {
    this.rootView = rootView;
    this.deviceHintTv = deviceHintTv;
    this.helmetLeft = helmetLeft;
    this.helmetRight = helmetRight;
    this.lightLayout = lightLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHelmetDisplayView1Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked at runtime despite the annotation, so a null fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. Its result is dropped since bind is given
    // parent directly.
    inflater.inflate(R.layout.layout_helmet_display_view_1, parent);
    // bind searches under parent, so if parent already holds a view with one of these ids, that
    // view may be found instead of the newly added one.
    return bind(parent);
  }

  @NonNull
  public static LayoutHelmetDisplayView1Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // Lookups run in the order hint, left image, right image, light layout. The id left in id
    // after a break names the first one absent.
    missingId: {
      id = R.id.device_hint_tv;
      TextView deviceHintTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceHintTv == null) {
        break missingId;
      }

      id = R.id.helmet_left_iv;
      ImageView helmetLeft = ViewBindings.findChildViewById(rootView, id);
      if (helmetLeft == null) {
        break missingId;
      }

      id = R.id.helmet_right_iv;
      ImageView helmetRight = ViewBindings.findChildViewById(rootView, id);
      if (helmetRight == null) {
        break missingId;
      }

      id = R.id.light_ll;
      LinearLayout lightLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightLayout == null) {
        break missingId;
      }

      // The root is stored as a plain View, so the parent passed to inflate is what getRoot
      // returns.
      return new LayoutHelmetDisplayView1Binding(rootView, deviceHintTv, helmetLeft, helmetRight,
          lightLayout);
    }
    // For example, with only light_ll absent, id equals that id here and its resource name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
