/*
 * Full-screen dialog for choosing one of four riding styles, each shown as an icon. onCreate picks
 * the starting type, onViewCreated binds and hides the icons and highlights the current one, and
 * the first onResume slides the icons up into place. Tapping an icon stores the new type in
 * SharedPrefs and WorkoutManager, repaints the highlight and tells the optional
 * StyleChangeListener. Tapping the background dismisses the dialog. activityType is the one piece
 * of state that the click handlers and updateStyleIcons share.
 */
package com.melvivan.module.riding.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.elnoto.R;

import app.pref.SharedPrefs;

import app.util3.SafeClickListener;

import listener.StyleChangeListener;

import io.reactivex.disposables.Disposable;

public class RidingStyleDialog extends BaseDialogFragment {

  private boolean entranceShown;//解决onResume调用2次及以上导致动效异常

  private ImageView scooterIcon;
  private ImageView bikeIcon;
  /**
   * Unselected bike image as inflated from the layout, captured in onViewCreated; updateStyleIcons
   * restores the bike icon from it, while the other three icons are reset from resource ids.
   */
  private Drawable bikeNormalDrawable;
  private ImageView electricBicycleIcon;
  private ImageView motorcycleIcon;
  private TextView countdownText;
  private Disposable countdownDisposable;

  /**
   * Current selection; setActivityType compares against it so a repeated tap changes nothing, and
   * it may be null, which updateStyleIcons accepts.
   */
  private ActivityType activityType;

  private StyleChangeListener styleChangeListener;
  private View rootView;

  /**
   * Arguments are an empty Bundle; the initial style comes from WorkoutManager, not from
   * arguments.
   */
  public static RidingStyleDialog newInstance() {
    Bundle args = new Bundle();
    RidingStyleDialog fragment = new RidingStyleDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle);
    // The type held in memory by WorkoutManager wins; the saved value is read only when that is
    // null.
    ActivityType tempActType = WorkoutManager.getInstance().getActivityType();
    if(tempActType == null){
      this.activityType = WorkoutManager.getInstance().loadSavedActivityType();
    }else {
      this.activityType = tempActType;
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_riding_style_layout, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    cancelCountdown();
    // Cleared so the dialog keeps no reference to its host after destruction.
    styleChangeListener = null;
  }

  private void cancelCountdown() {
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
      countdownDisposable = null;
    }
  }

  @Override public void onResume() {
    super.onResume();
    if(!entranceShown){
      entranceShown = true;
      // Icon height is only known after layout, so the setup waits for the first global layout
      // pass and unregisters itself at once so later layouts do not restart it.
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          // Each icon starts shifted down by the bike icon's height, is then made visible, and is
          // animated back to translationY 0.
          int iconH = bikeIcon.getMeasuredHeight();
          bikeIcon.setTranslationY(iconH);
          motorcycleIcon.setTranslationY(iconH);
          electricBicycleIcon.setTranslationY(iconH);
          scooterIcon.setTranslationY(iconH);
          bikeIcon.setVisibility(View.VISIBLE);
          motorcycleIcon.setVisibility(View.VISIBLE);
          electricBicycleIcon.setVisibility(View.VISIBLE);
          scooterIcon.setVisibility(View.VISIBLE);

          // Staggered start: the bike runs 400 ms from 20 ms and the others run 300 ms from 50, 80
          // and 110 ms, so they finish at 420, 350, 380 and 410 ms.
          slideInView(bikeIcon,400,20);
          slideInView(motorcycleIcon,300,50);
          slideInView(electricBicycleIcon,300,80);
          slideInView(scooterIcon,300,110);
        }
      });
    }
  }

  @Override public void onStart() {
    super.onStart();
    //配置DialogFragment
    setSizeRatio(1f, 1f);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;
    bikeIcon = view.findViewById(R.id.dialog_riding_style_bike_iv);
    bikeNormalDrawable = bikeIcon.getDrawable();
    motorcycleIcon = view.findViewById(R.id.dialog_riding_style_motorcycle_iv);
    electricBicycleIcon = view.findViewById(R.id.dialog_riding_style_electric_bicycle_iv);
    scooterIcon = view.findViewById(R.id.dialog_riding_style_scooter_iv);
    countdownText = view.findViewById(R.id.dialog_riding_style_countdown_tv);

    // INVISIBLE rather than GONE keeps the icons laid out and measured, so onResume can read a
    // real height before they appear.
    bikeIcon.setVisibility(View.INVISIBLE);
    motorcycleIcon.setVisibility(View.INVISIBLE);
    electricBicycleIcon.setVisibility(View.INVISIBLE);
    scooterIcon.setVisibility(View.INVISIBLE);

    // Each icon has its own listener, so a tap on an icon selects a style instead of reaching this
    // dismiss handler.
    rootView.setOnClickListener(new SafeClickListener() {
      @Override public void onViewClick(View v) {
        dismiss();
      }
    });

    bikeIcon.setOnClickListener(new SafeClickListener() {
      @Override public void onViewClick(View v) {
        setActivityType(ActivityType.ride);
      }
    });
    motorcycleIcon.setOnClickListener(new SafeClickListener() {
      @Override public void onViewClick(View v) {
        setActivityType(ActivityType.motorcycleRide);
      }
    });
    electricBicycleIcon.setOnClickListener(new SafeClickListener() {
      @Override public void onViewClick(View v) {
        setActivityType(ActivityType.eBikeRide);
      }
    });
    scooterIcon.setOnClickListener(new SafeClickListener() {
      @Override public void onViewClick(View v) {
        setActivityType(ActivityType.eScooter);
      }
    });
    // Runs last because updateStyleIcons uses all four icons and bikeNormalDrawable, which are
    // only assigned above.
    updateStyleIcons();
  }

  private void setActivityType(ActivityType activityType) {
    // Tapping the style that is already selected saves nothing and does not call the listener.
    if (this.activityType != activityType) {
      this.activityType = activityType;
      // The int code is saved under "activity_type", then WorkoutManager is updated and the icons
      // are repainted; only after that is the listener told, so it sees the new state everywhere.
      SharedPrefs.putInt(ElnetroApp.appContext, "activity_type", activityType.getType());
      WorkoutManager.getInstance().setActivityType(this.activityType);
      updateStyleIcons();
      if (styleChangeListener != null) {
        styleChangeListener.onStyleChanged(this.activityType);
      }
    }
  }

  /**
   * The four icons are reset first so the selected drawable set afterwards wins for the matching
   * icon. A null type applies no selected drawable.
   */
  private void updateStyleIcons() {
    scooterIcon.setImageResource(R.drawable.riding_icon_style_scooter);
    electricBicycleIcon.setImageResource(R.drawable.riding_icon_style_electric_bicycle);
    motorcycleIcon.setImageResource(R.drawable.riding_icon_style_motorcycle);
    bikeIcon.setImageDrawable(bikeNormalDrawable);
    if(activityType != null){
      switch (activityType){
        case ride:
          bikeIcon.setImageResource(R.drawable.riding_icon_style_bike_selected);
          break;
        case motorcycleRide:
          motorcycleIcon.setImageResource(R.drawable.riding_icon_sytle_motorcycle_selected);
          break;
        case eBikeRide:
          electricBicycleIcon.setImageResource(R.drawable.riding_icon_style_electric_bicycle_selected);
          break;
        case eScooter:
          scooterIcon.setImageResource(R.drawable.riding_icon_style_scooter_selected);
          break;
      }
    }
  }

  public void setStyleChangeListener(StyleChangeListener listener) {
    styleChangeListener = listener;
  }

  /**
   * OvershootInterpolator carries the view a little past translationY 0 before it settles back.
   */
  private void slideInView(View view,long duration,long startDelay) {
    view.animate()
        .translationY(0)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .setInterpolator(new OvershootInterpolator())
        .start();
  }
}
