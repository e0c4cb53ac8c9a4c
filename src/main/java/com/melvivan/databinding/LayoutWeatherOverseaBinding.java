/*
 * Binds the layout_weather_oversea layout and exposes eleven child views as final fields under a
 * RelativeLayout root. It checks the same ids and view types in the same order as
 * LayoutWeatherBinding, but from a different resource, so that resource must also contain every
 * one of them. inflate creates the tree and optionally attaches it, then bind resolves each child
 * and throws on the first absent one.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class LayoutWeatherOverseaBinding implements ViewBinding {
  /**
   * This is the same object bind received, stored under its RelativeLayout type so getRoot needs
   * no cast.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView airIndexTv;

  @NonNull
  public final TextView pmTv;

  /**
   * ridingIndex1 through ridingIndex5 each have their own id and their own null check, so the
   * layout needs all five.
   */
  @NonNull
  public final ImageView ridingIndex1;

  @NonNull
  public final ImageView ridingIndex2;

  @NonNull
  public final ImageView ridingIndex3;

  @NonNull
  public final ImageView ridingIndex4;

  @NonNull
  public final ImageView ridingIndex5;

  @NonNull
  public final TextView ridingIndexTv;

  /**
   * splitLine is typed as a plain View, so the split_line entry may be any view class.
   */
  @NonNull
  public final View splitLine;

  @NonNull
  public final ImageView weatherIconIv;

  @NonNull
  public final TextView weatherTemperatureTv;

  private LayoutWeatherOverseaBinding(@NonNull RelativeLayout rootLayout,
      @NonNull TextView airIndexTv, @NonNull TextView pmTv, @NonNull ImageView ridingIndex1,
      @NonNull ImageView ridingIndex2, @NonNull ImageView ridingIndex3,
      @NonNull ImageView ridingIndex4, @NonNull ImageView ridingIndex5,
      @NonNull TextView ridingIndexTv, @NonNull View splitLine, @NonNull ImageView weatherIconIv,
      @NonNull TextView weatherTemperatureTv) {
    this.rootLayout = rootLayout;
    this.airIndexTv = airIndexTv;
    this.pmTv = pmTv;
    this.ridingIndex1 = ridingIndex1;
    this.ridingIndex2 = ridingIndex2;
    this.ridingIndex3 = ridingIndex3;
    this.ridingIndex4 = ridingIndex4;
    this.ridingIndex5 = ridingIndex5;
    this.ridingIndexTv = ridingIndexTv;
    this.splitLine = splitLine;
    this.weatherIconIv = weatherIconIv;
    this.weatherTemperatureTv = weatherTemperatureTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutWeatherOverseaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left detached and gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherOverseaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build LayoutParams for the root here. Attaching is done
    // separately so that inflate returns the root itself rather than the parent.
    View root = inflater.inflate(R.layout.layout_weather_oversea, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, and bind is never
    // reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherOverseaBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step records its id before searching, and a null result breaks out with that id kept.
    // Example: if only weather_temperature_tv is absent, the first ten lookups succeed, id ends as
    // R.id.weather_temperature_tv, and the exception below names it.
    missingId: {
      id = R.id.air_index_tv;
      TextView airIndexTv = ViewBindings.findChildViewById(rootView, id);
      if (airIndexTv == null) {
        break missingId;
      }

      id = R.id.pm_tv;
      TextView pmTv = ViewBindings.findChildViewById(rootView, id);
      if (pmTv == null) {
        break missingId;
      }

      id = R.id.riding_index_1;
      ImageView ridingIndex1 = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndex1 == null) {
        break missingId;
      }

      id = R.id.riding_index_2;
      ImageView ridingIndex2 = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndex2 == null) {
        break missingId;
      }

      id = R.id.riding_index_3;
      ImageView ridingIndex3 = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndex3 == null) {
        break missingId;
      }

      id = R.id.riding_index_4;
      ImageView ridingIndex4 = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndex4 == null) {
        break missingId;
      }

      id = R.id.riding_index_5;
      ImageView ridingIndex5 = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndex5 == null) {
        break missingId;
      }

      id = R.id.riding_index_tv;
      TextView ridingIndexTv = ViewBindings.findChildViewById(rootView, id);
      if (ridingIndexTv == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.weather_icon_iv;
      ImageView weatherIconIv = ViewBindings.findChildViewById(rootView, id);
      if (weatherIconIv == null) {
        break missingId;
      }

      id = R.id.weather_temperature_tv;
      TextView weatherTemperatureTv = ViewBindings.findChildViewById(rootView, id);
      if (weatherTemperatureTv == null) {
        break missingId;
      }

      // This point is reached only when all eleven lookups succeeded. A root that is not a
      // RelativeLayout fails at this cast with ClassCastException.
      return new LayoutWeatherOverseaBinding((RelativeLayout) rootView, airIndexTv, pmTv,
          ridingIndex1, ridingIndex2, ridingIndex3, ridingIndex4, ridingIndex5, ridingIndexTv,
          splitLine, weatherIconIv, weatherTemperatureTv);
    }
    // The numeric id is turned into its full resource name so the message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
