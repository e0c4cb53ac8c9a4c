/*
 * Shows a live riding session: a speed dial, three selectable parameter slots, optional heart rate
 * and cadence, GPS strength, pause, continue and finish controls, a drag-to-unlock panel and a
 * voice chat entry. initView binds the views, and initData then builds a RidingPresenter2,
 * attaches this fragment as its RidingMetaView and starts its data callbacks. The presenter then
 * drives the screen back through the show and on methods below. Each incoming RidingMetaBean is
 * cached in latestMeta, converted to miles and feet when the mile preference is set, and written
 * to the slots chosen by updateParams; while the fragment is not resumed, drawing is deferred
 * through pendingUpdate and replayed in onResume. Finishing goes through showEndConfirm, which
 * records in recordEnding whether the ride is kept, and then onRidingEnded, which either opens the
 * track screen or closes the activity.
 */
package com.melvivan.module.riding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.location.androidLocation.AndroidLocationKit;
import com.melvivan.location.androidLocation.IAndroidLocation;
import com.melvivan.location.androidLocation.LocationPressionException;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.base.LowPowerHelper;
import com.melvivan.module.userInfoCollect.UserInfoCollector;
import com.melvivan.widget.CircleSpeedView;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.RidingChooseParamsDialogFragment;
import com.melvivan.widget.dialog.TalkDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.R;

import app.riding.RidingMetaView;
import app.riding.RidingPresenter2;
import app.pref.SharedPrefs;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DateUtils2;
import app.util3.NumberFormatter;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;
import app.voicecall.VoiceCallManager;

/**
 * Acts as the presenter's RidingMetaView and as the click listener for the five control buttons
 * wired in bindClicks. The fields hold view references plus the state shared across the lifecycle
 * callbacks.
 */
public class RidingDisplayFragment extends BaseFragment implements View.OnClickListener, RidingMetaView {
    /**
     * Set in onResume and cleared in onStop rather than onPause, and only gates the speed dial in
     * updateDisplay; showRidingMeta checks the fragment's own isResumed() instead.
     */
    private boolean resumed;
    private RelativeLayout switchLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout bottomLayout;
    /**
     * Created in initData with the application context; onDestroy calls into it without a check,
     * so initData must have run first.
     */
    private RidingPresenter2<RidingMetaView> presenter;

    private ImageView leftIcon;
    private CustomFontTextView leftValue;
    private TextView leftUnit;

    private ImageView middleIcon;
    private CustomFontTextView middleValue;
    private TextView middleUnit;

    private ImageView rightIcon;
    private CustomFontTextView rightValue;
    private TextView rightUnit;
    /**
     * Becomes true on the first heart-rate or cadence value; until then hrValue, cadValue,
     * hrLayout and cadLayout stay null.
     */
    private boolean paramsInflated;
    private TextView hrValue;
    private TextView cadValue;
    private LinearLayout hrLayout;
    private LinearLayout cadLayout;
    /**
     * Last meta pushed by the presenter. While it is null, onFinishClicked closes the activity
     * without a dialog and updateParams shows placeholder values.
     */
    private RidingMetaBean latestMeta;
    /**
     * Set when a meta arrives while the fragment isn't resumed, and also by onPause; onResume
     * clears it and redraws once.
     */
    private boolean pendingUpdate;

    /**
     * Selected parameter per slot, 1 to 4 in the order of paramIcons. They start at 0, so the
     * first updateParams call with valid indices redraws all three slots.
     */
    private int leftParamIndex;
    private int middleParamIndex;
    private int rightParamIndex;
    /**
     * Loaded from the keyMeasureUnitMile preference; when true, speeds and distances are shown in
     * miles and altitude in feet.
     */
    private boolean mileUnit;
    /**
     * Unit label resources indexed by parameter index minus 1, in the same order as paramIcons.
     */
    private int[] unitStrings;
    /**
     * 66dp converted to pixels in initData; the horizontal distance the pause and finish buttons
     * slide apart when the ride is paused.
     */
    private int slideOffset;

    // Icons of the selectable parameters: 1 altitude, 2 distance, 3 duration, 4 average speed
    private int[] paramIcons = new int[]{
            R.drawable.riding_elev_icon,
            R.drawable.riding_dis_icon,
            R.drawable.riding_time_icon,
            R.drawable.riding_speed_icon
    };

    private CircleSpeedView speedView;
    private ImageView pauseButton;
    private ImageView finishButton;
    private ImageView typeIcon;

    private ImageView settingButton;
    private ImageView lockButton;
    private ImageView mapButton;

    private RelativeLayout lockScreenLayout;
    /**
     * Measured once in initView's layout listener; while hidden, the panel is parked this far
     * down.
     */
    private int lockPanelHeight;
    private int touchDownY;
    /**
     * Vertical distance of the current drag from touchDownY, updated on ACTION_MOVE; positive when
     * dragging down.
     */
    private int dragOffset;
    /**
     * True while the lock panel is up; read through isLockPanelShown.
     */
    private boolean lockPanelShown;

    private ImageView lockIcon;
    private AnimationDrawable lockAnimation;
    private ImageView gpsIcon;
    private TextView gpsHintText;
    /**
     * Mirrors the keep_screen_on_riding_page preference; read in initView and changed through the
     * params dialog's screen-on listener.
     */
    private boolean keepScreenOn;

    /**
     * False on the short-ride path of onFinishClicked and true on the normal path.
     */
    private boolean recordEnding;


    /**
     * Reloads the port modes from the presenter, the same call initData makes when it sets up the
     * slots.
     */
    private void onParamsCancelled() {
        presenter.loadPortModes();
    }

    /**
     * Persists the choice before applying it, so initView restores the same state the next time
     * the screen opens.
     */
    private void setKeepScreenOn(boolean keep) {
        this.keepScreenOn = keep;
        SharedPrefs.putBoolean(this.getContext(), "keep_screen_on_riding_page", this.keepScreenOn);
        this.updateWindowFlags();
    }

    /**
     * Undoes the hiding done in onVoiceClick; used as the talk dialog's cancel listener.
     */
    private void showSwitchAndBottom() {
        this.switchLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as showSwitchAndBottom, attached as the talk dialog's dismiss listener so that
     * both ways of closing the dialog bring the layouts back.
     */
    private void restoreSwitchAndBottom() {
        this.switchLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showPauseIcon() {
        this.pauseButton.setImageResource(R.drawable.pause_icon);
    }

    /**
     * End action of animateToRidingState. The voice entry only exists when setupVoiceButton found
     * an entered chat room, hence the null check.
     */
    private void showVoiceHideFinish() {
        if (this.voiceLayout != null) {
            this.voiceLayout.setVisibility(View.VISIBLE);
        }
        this.finishButton.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLockTouch() {
        // Every touch on the lock panel goes to onLockTouch. That method consumes them all, so
        // controls underneath don't react while the screen is locked.
        this.lockScreenLayout.setOnTouchListener((v, event) -> {
            return this.onLockTouch(v, event);
        });
    }

    /**
     * Null args leave the fragment without arguments rather than with an empty bundle.
     */
    public static RidingDisplayFragment newInstance(Bundle args) {
        RidingDisplayFragment fragment = new RidingDisplayFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * Decides from the presenter's running state, not from the icon: a running ride is paused,
     * otherwise the ride continues. In both branches the animation starts before the presenter
     * call.
     */
    private void onPauseButtonClicked() {
        if (this.presenter.isSportRunning()) {
            this.animateToPausedState();
            this.pauseRiding();
            // The dial drops to 0 at once on pause instead of waiting for the next data push.
            this.speedView.setProgress(0.0F);
        } else {
            this.animateToRidingState();
            this.continueRiding();
        }
    }

    private void pauseRiding() {
        this.presenter.pauseSport();
    }

    /**
     * A null meta is ignored. Speed arrives in km/h and becomes mph when mileUnit is set; for
     * example, 20 km/h gives about 12.43. The dial is only touched while resumed, but the three
     * slot texts are always refreshed.
     */
    private void updateDisplay(RidingMetaBean meta) {
        if (meta != null) {
            float speed = (float) meta.speed;
            if (this.mileUnit) {
                // km/h to mph
                speed = (float) (speed * 0.6213712);
            }

            if (this.resumed) {
                // Formatting and parsing back feeds the dial the same one-decimal value that the
                // slot formatter produces.
                float shownSpeed = Float.parseFloat(NumberFormatter.formatOneDecimal(speed));
                this.speedView.setProgress(shownSpeed);
            }

            this.fillParamValue(this.leftParamIndex, meta, this.leftValue);
            this.fillParamValue(this.middleParamIndex, meta, this.middleValue);
            this.fillParamValue(this.rightParamIndex, meta, this.rightValue);
        }
    }

    /**
     * Builds a confirm/cancel dialog. Cancel only dismisses it; confirm asks the presenter to end
     * the ride asynchronously, and the outcome arrives later in onRidingEnded.
     */
    private void showEndConfirm(String message, boolean saveRecord) {
        // Stored so that onRidingEnded, which runs later, knows whether the ride is being kept. True
        // also unregisters the riding observer before the end is requested.
        this.recordEnding = saveRecord;
        final CommAlertDialog dialog = new CommAlertDialog();
        dialog.setMessage(message);
        dialog.setPositiveText(this.getString(R.string.confirm));
        dialog.setNegativeText(this.getString(R.string.cancel));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                if (recordEnding) {
                    WorkoutManager.getInstance().unregisterObserver();
                }

                presenter.endRidingAsync();
            }
        });
        dialog.show(this.getChildFragmentManager(), "CommAlertDialog");
    }

    /**
     * Writes one slot's text for the given parameter index; any index other than 1 to 4 leaves the
     * view unchanged. Distance and average speed use the km-to-mile factor when mileUnit is set,
     * and altitude uses the meter-to-foot factor; for example, 100 m becomes 328.08399 before
     * formatting. Duration is formatted from meta.second with no unit conversion.
     */
    private void fillParamValue(int paramIndex, RidingMetaBean meta, TextView targetView) {
        switch (paramIndex) {
            case 1:
                if (this.mileUnit) {
                    // meters to feet
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.altitude * 3.2808399D));
                } else {
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.altitude));
                }
                break;
            case 2:
                if (this.mileUnit) {
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.distance * 0.6213712));
                } else {
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.distance));
                }
                break;
            case 3:
                targetView.setText(DateUtils2.formatHms(meta.second));
                break;
            case 4:
                if (this.mileUnit) {
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.speed_ava * 0.6213712));
                } else {
                    targetView.setText(NumberFormatter.formatOneDecimal(meta.speed_ava));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Slides the panel from its parked offset back to 0 and fades it in over 200 ms. It then
     * disables all five control buttons, starts the lock animation and tells the host activity to
     * hide its back button. onLockTouch undoes each of these steps.
     */
    private void showLockScreen() {
        this.lockPanelShown = true;
        this.lockScreenLayout.setVisibility(View.VISIBLE);
        this.lockScreenLayout.animate().translationY(0.0F).alpha(1.0F).setDuration(200L).start();
        this.pauseButton.setEnabled(false);
        this.finishButton.setEnabled(false);
        this.lockButton.setEnabled(false);
        this.mapButton.setEnabled(false);
        this.settingButton.setEnabled(false);
        this.lockAnimation.start();
        this.notifyActivityLock(true);
    }

    /**
     * The index passed is the slot that was tapped, 1 to 3, and the setting button also uses 1.
     * Any dialog still registered under the same tag is removed in its own committed transaction
     * before the new one is shown.
     */
    private void showParamsDialog(int paramType) {
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        Fragment prev = this.getChildFragmentManager().findFragmentByTag("RidingChooseParamsDialogFragment");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        Bundle args = new Bundle();
        args.putBoolean("KEY_SCREEN_ON", this.keepScreenOn);
        args.putInt("key_index", paramType);
        RidingChooseParamsDialogFragment paramsDialog = RidingChooseParamsDialogFragment.newInstance(args);
        // Closing the dialog (its only exit, through dismiss) reloads the port modes from the presenter.
        paramsDialog.setDismissListener((RidingChooseParamsDialogFragment.DismissListener) () -> {
            this.onParamsConfirmed();
        });
        // Toggling screen-on in the dialog takes effect at once and is persisted through
        // setKeepScreenOn.
        paramsDialog.setScreenOnListener((screenOn) -> {
            this.setKeepScreenOn(screenOn);
        });
        paramsDialog.show(this.getChildFragmentManager(), "RidingChooseParamsDialogFragment");
    }

    /**
     * Called once from initData. If the ride is already paused when the screen opens, it puts the
     * two buttons straight into the positions animateToPausedState would leave them in, without
     * animation.
     */
    private void showPausedControls() {
        if (!this.presenter.isSportRunning()) {
            this.pauseButton.setTranslationX(-this.slideOffset);
            this.pauseButton.setImageResource(R.drawable.continue_icon);
            this.finishButton.setVisibility(View.VISIBLE);
            this.finishButton.setTranslationX(this.slideOffset);
        }

    }

    /**
     * Picks the type badge from the WorkoutManager's current activity type; a null type or an
     * unlisted one keeps the icon from the layout.
     */
    private void updateTypeIcon() {
        if (this.typeIcon != null) {
            ActivityType type = WorkoutManager.getInstance().getActivityType();
            if (type != null) {
                switch (type) {
                    case eBikeRide:
                        this.typeIcon.setImageResource(R.drawable.elnetro_icon_ebicycle_type);
                        break;
                    case motorcycleRide:
                        this.typeIcon.setImageResource(R.drawable.elnetro_icon_emotuo_type);
                        break;
                    case eScooter:
                        this.typeIcon.setImageResource(R.drawable.elnetro_icon_scooter_type);
                        break;
                    case ride:
                        this.typeIcon.setImageResource(R.drawable.elnetro_icon_bike_type);
                    default:
                        break;
                }
            }


        }
    }

    /**
     * KEY_TYPE 1 is passed through to TalkDialogFragment. Closing the dialog either way brings
     * back the layouts that onVoiceClick hid.
     */
    private void showTalkDialog() {
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", 1);
        BaseDialogFragment dialog = TalkDialogFragment.newInstance(args);
        dialog.setCancelListener(() -> {
            this.showSwitchAndBottom();
        });
        dialog.setDismissListener(() -> {
            this.restoreSwitchAndBottom();
        });
        dialog.show(this.getChildFragmentManager(), "TalkDialogFragment");
    }

    /**
     * Reverse of animateToPausedState over the same 160 ms. The pause icon returns at the start,
     * and only when the slide ends is the voice entry shown and the finish button removed, so the
     * finish button stays visible while it fades out.
     */
    private void animateToRidingState() {
        this.pauseButton.animate().translationX(0.0F).setDuration(160L).setInterpolator(null).withStartAction(() -> {
            this.showPauseIcon();
        }).withEndAction(() -> {
            this.showVoiceHideFinish();
        }).start();
        this.finishButton.animate().translationX(0.0F).alpha(0.0F).setInterpolator(null).setDuration(160L).start();
    }

    /**
     * The pause button slides left and the finish button slides right by slideOffset with
     * overshoot, while the finish button fades in. The start action swaps to the continue icon,
     * shows the finish button and hides the voice entry before anything moves.
     */
    private void animateToPausedState() {
        this.pauseButton.animate().translationX(-this.slideOffset).setInterpolator(new OvershootInterpolator()).setDuration(160L).withStartAction(new Runnable() {
            @Override
            public void run() {
                RidingDisplayFragment.this.pauseButton.setImageResource(R.drawable.continue_icon);
                RidingDisplayFragment.this.finishButton.setVisibility(View.VISIBLE);
                if (RidingDisplayFragment.this.voiceLayout != null) {
                    RidingDisplayFragment.this.voiceLayout.setVisibility(View.GONE);
                }

            }
        }).withEndAction(null).start();
        this.finishButton.animate().translationX(this.slideOffset).alpha(1.0F).setInterpolator(new OvershootInterpolator()).setDuration(160L).start();
    }


    /**
     * Adds or clears keep-screen-on on the host window to match keepScreenOn; does nothing when
     * the fragment is detached.
     */
    private void updateWindowFlags() {
        Activity activity = this.getActivity();
        if (activity != null) {
            // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            if (this.keepScreenOn) {
                activity.getWindow().addFlags(128);
            } else {
                activity.getWindow().clearFlags(128);
            }

        }
    }

    /**
     * Only a RidingDisplayActivity host is told about the lock state; any other host is left
     * alone.
     */
    private void notifyActivityLock(boolean locked) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof RidingDisplayActivity) {
            ((RidingDisplayActivity) activity).setBackButtonHidden(locked);
        }
    }

    /**
     * Each slot is touched only when its index changed, so repeating the same call costs nothing.
     * A changed slot takes its icon and unit from the arrays at index minus 1, so values must be 1
     * to 4 and unitStrings must already be loaded. Its value comes from latestMeta, or from
     * resetParamValue's placeholder before any meta exists. Example: (2, 3, 4) after (2, 1, 4)
     * only redraws the middle slot, as duration.
     */
    private void updateParams(int left, int center, int right) {
        if (this.leftParamIndex != left) {
            this.leftParamIndex = left;
            this.leftIcon.setImageResource(this.paramIcons[this.leftParamIndex - 1]);
            this.leftUnit.setText(this.unitStrings[this.leftParamIndex - 1]);
            if (this.latestMeta == null) {
                this.resetParamValue(this.leftParamIndex, this.leftValue);
            } else {
                this.fillParamValue(this.leftParamIndex, this.latestMeta, this.leftValue);
            }
        }

        if (this.middleParamIndex != center) {
            this.middleParamIndex = center;
            this.middleIcon.setImageResource(this.paramIcons[this.middleParamIndex - 1]);
            this.middleUnit.setText(this.unitStrings[this.middleParamIndex - 1]);
            if (this.latestMeta == null) {
                this.resetParamValue(this.middleParamIndex, this.middleValue);
            } else {
                this.fillParamValue(this.middleParamIndex, this.latestMeta, this.middleValue);
            }
        }

        if (this.rightParamIndex != right) {
            this.rightParamIndex = right;
            this.rightIcon.setImageResource(this.paramIcons[this.rightParamIndex - 1]);
            this.rightUnit.setText(this.unitStrings[this.rightParamIndex - 1]);
            if (this.latestMeta == null) {
                this.resetParamValue(this.rightParamIndex, this.rightValue);
            } else {
                this.fillParamValue(this.rightParamIndex, this.latestMeta, this.rightValue);
            }
        }

    }

    private void continueRiding() {
        this.presenter.continueSport();
    }

    /**
     * Guards against a detached fragment and against finishing twice; both onRidingResumed and
     * onRidingEnded route here.
     */
    private void finishActivity() {
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

    }

    /**
     * With no meta yet there is nothing to save, so the activity closes without confirmation.
     * Otherwise distance picks the dialog: 0.15 leads to the short-record message with saveRecord
     * false, and 0.2 or more leads to the normal end message with saveRecord true.
     */
    private void onFinishClicked() {
        if (this.latestMeta != null) {
            // Rides shorter than 0.2 are not kept
            if (this.latestMeta.distance < 0.2D) {
                this.showEndConfirm(this.getString(R.string.record_is_short_hint), false);
            } else {
                this.showEndConfirm(this.getString(R.string.record_end_hint), true);
            }
        } else {
            this.requireActivity().finish();
        }

    }

    /**
     * One-shot request: location updates stop after the first fix is recorded. Without location
     * permission nothing is reported.
     */
    private void startLocationUpdates() {
        try {
            AndroidLocationKit.getInstance().startLocation(new IAndroidLocation() {
                @Override
                public void onLocation(Location l, int locationStatus) {
                    // The position is sent as one text of the form lat:<latitude>,lng:<longitude>.
                    // A failure while stopping the updates is rethrown unchecked from inside the
                    // callback.
                    try {
                        UserInfoCollector.INSTANCE.updateLocationPosition("lat:" + l.getLatitude() + ",lng:" + l.getLongitude());
                        AndroidLocationKit.getInstance().stopLocation();
                    } catch (LocationPressionException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (LocationPressionException e) {
            // The location report is optional, so the screen carries on without it.
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_riding_display;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after a previous one are dropped before any id is examined.
        if (!AndroidUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.act_riding_display_lock_iv:
                    this.showLockScreen();
                    break;
                case R.id.act_riding_display_map_iv:
                    // The dial animation is cancelled before RidingDisplayActivity is opened with
                    // the current screen-on choice.
                    if (this.speedView != null) {
                        this.speedView.cancelAnimation();
                    }

                    RidingDisplayActivity.startWithScreenOn(this.getContext(), true, this.keepScreenOn);
                    break;
                case R.id.act_riding_display_setting_iv:
                    this.showParamsDialog(1);
                    break;
                case R.id.act_riding_finish_tv:
                    this.onFinishClicked();
                    break;
                case R.id.act_riding_pause_iv:
                    this.onPauseButtonClicked();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroy();
    }

    /**
     * Stops the riding-data and GPS callbacks while in the background and marks the display stale,
     * so onResume redraws even if no meta arrived in the meantime.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.pendingUpdate = true;
            this.presenter.unregisterRidingDataCallback();
            this.presenter.unregisterGpsCallback();
        }

    }

    /**
     * Callbacks are registered again first. A stale display is then drawn from the cached meta and
     * again from the presenter's current meta, and the second call wins wherever both have values;
     * latestMeta itself is not replaced here.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.presenter != null) {
            this.presenter.resumeRidingCallback();
            this.presenter.registerGpsCallback();
        }

        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            this.updateDisplay(this.latestMeta);
            if (this.presenter != null) {
                this.updateDisplay(this.presenter.getRidingMeta());
            }
        }

    }

    /**
     * Clearing resumed stops updateDisplay from moving the dial until the next onResume, and the
     * dial is reset without animation so it restarts from 0.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.resumed = false;
        this.speedView.setProgressNotAnim(0.0F);
    }

    /**
     * Inflates the sensor row on first use. The heart-rate block becomes visible with its first
     * value, while the cadence block stays invisible until a cadence value arrives.
     */
    @Override
    public void showHeartRate(int heartRate) {
        this.inflateHeartCadence();
        if (this.hrLayout != null && this.hrLayout.getVisibility() != View.VISIBLE) {
            this.hrLayout.setVisibility(View.VISIBLE);
        }

        this.hrValue.setText(String.valueOf(heartRate));
    }

    @Override
    public void showCadence(int cadence) {
        this.inflateHeartCadence();
        if (this.cadLayout != null && this.cadLayout.getVisibility() != View.VISIBLE) {
            this.cadLayout.setVisibility(View.VISIBLE);
        }

        this.cadValue.setText(String.valueOf(cadence));
    }

    @Override
    public void onRidingStarted() {
        // Before any sensor value arrives, the layouts are null and nothing happens.
        if (this.hrLayout != null && this.hrLayout.getVisibility() == View.VISIBLE) {
            this.hrLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRidingResumed() {
        // The presenter's resume notice closes the host activity.
        this.finishActivity();
    }

    /**
     * Always caches the meta, so a later updateParams or onResume can draw it. It is drawn now
     * only while the fragment is resumed; otherwise pendingUpdate defers it.
     */
    @Override
    public void showRidingMeta(RidingMetaBean data) {
        this.latestMeta = data;
        if (this.isResumed()) {
            this.updateDisplay(data);
        } else {
            this.pendingUpdate = true;
        }
    }

    @Override
    public void showRidingStats(int left, int center, int right) {
        this.updateParams(left, center, right);
    }

    @Override
    public void onRidingFinished() {
        // Hides the cadence block if it was shown; does nothing before the sensor row exists.
        if (this.cadLayout != null && this.cadLayout.getVisibility() == View.VISIBLE) {
            this.cadLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the session with work state 2, then branches on recordEnding. A kept ride with a valid
     * session id opens the track screen, resets the session and asks the presenter for a delayed
     * notification, leaving the activity open. A discarded ride unregisters the observer here,
     * since showEndConfirm only does that for kept rides. Every other path resets the session and
     * closes the activity, including a kept ride whose session id is -1.
     */
    @Override
    public void onRidingEnded() {
        WorkoutManager manager = WorkoutManager.getInstance();
        manager.updateWorkState(manager.getSessionId(), 2);
        if (this.recordEnding) {
            if (this.openHistoryTrack()) {
                manager.resetSession();
                this.presenter.postDelayedNotify();
                return;
            }
        } else {
            manager.unregisterObserver();
        }

        manager.resetSession();
        this.finishActivity();
    }

    /**
     * Order matters here. loadUnitStrings needs speedView, which initView binds, and the unit
     * strings are loaded before the presenter exists to push stats that index them. The presenter
     * is attached before its refresh and load calls, and showPausedControls reads the running
     * state only after initRidingData.
     */
    @Override
    protected void initData() {
        super.initData();
        this.loadUnitStrings();
        this.slideOffset = AndroidUtils.dp2px(this.requireActivity().getApplicationContext(), 66);
        this.presenter = new RidingPresenter2<>(this.requireActivity().getApplicationContext());
        this.presenter.attachView(this);
        this.presenter.refreshGpsLevel();
        this.presenter.loadPortModes();
        this.presenter.initRidingData();
        this.presenter.startDataCallback();
        this.showPausedControls();
        this.bindClicks();
        AppUtils.keepScreenOn(this.getActivity());
        LowPowerHelper.watchLowPower(this);
        this.updateTypeIcon();
        this.startLocationUpdates();
    }

    /**
     * Grades 0 and 1 zero the dial and show the weak-signal hint; grades 2 and up hide the hint,
     * with 3 and 4 sharing one icon. Any other grade changes nothing, and nothing happens once the
     * fragment is destroyed.
     */
    @Override
    public void showGpsLevel(int grade) {
        if (!this.isDestroyed) {
            if (grade == 0) {
                this.speedView.setProgress(0.0F);
                this.gpsIcon.setImageResource(R.drawable.gps_weak_icon);
                this.gpsHintText.setVisibility(View.VISIBLE);
            } else if (grade == 1) {
                this.speedView.setProgress(0.0F);
                this.gpsIcon.setImageResource(R.drawable.riding_gps_1);
                this.gpsHintText.setVisibility(View.VISIBLE);
            } else if (grade == 2) {
                this.gpsIcon.setImageResource(R.drawable.riding_gps_2);
                this.gpsHintText.setVisibility(View.GONE);
            } else if (grade == 3) {
                this.gpsIcon.setImageResource(R.drawable.riding_gps_3);
                this.gpsHintText.setVisibility(View.GONE);
            } else if (grade == 4) {
                this.gpsIcon.setImageResource(R.drawable.riding_gps_3);
                this.gpsHintText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds all views, prepares the lock animation, parks the lock panel and restores the
     * keep-screen-on preference. The three slot areas open the params dialog with their slot
     * numbers 1, 2 and 3.
     */
    @Override
    protected void initView() {
        super.initView();
        this.bindParamViews();
        this.speedView = this.customFindViewById(R.id.speed_csv);
        this.pauseButton = this.customFindViewById(R.id.act_riding_pause_iv);
        this.finishButton = this.customFindViewById(R.id.act_riding_finish_tv);
        this.typeIcon = this.customFindViewById(R.id.riding_type_iv);
        this.settingButton = this.customFindViewById(R.id.act_riding_display_setting_iv);
        this.lockButton = this.customFindViewById(R.id.act_riding_display_lock_iv);
        this.mapButton = this.customFindViewById(R.id.act_riding_display_map_iv);
        this.lockScreenLayout = this.customFindViewById(R.id.lock_screen_rl);
        this.lockIcon = this.customFindViewById(R.id.frag_riding_display_lock_iv);
        this.gpsIcon = this.customFindViewById(R.id.frag_riding_display_gps_iv);
        this.gpsHintText = this.customFindViewById(R.id.gps_state_hint_tv);
        this.gpsHintText.setVisibility(View.GONE);
        this.lockIcon.setBackgroundResource(R.drawable.riding_display_lock_anim);
        // The animation is the lock icon's background; showLockScreen starts it and onLockTouch
        // stops it.
        this.lockAnimation = (AnimationDrawable) this.lockIcon.getBackground();
        // Once laid out, move the lock panel below its own height and hide it
        this.lockScreenLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lockPanelHeight = lockScreenLayout.getHeight();
                lockScreenLayout.setTranslationY(lockPanelHeight);
                lockScreenLayout.setAlpha(0.0F);
                lockScreenLayout.setVisibility(View.GONE);
                // Removing the listener keeps later layout passes from hiding the panel again
                // after it has been shown.
                lockScreenLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        this.switchLayout = this.customFindViewById(R.id.switch_riding_rl);
        this.bottomLayout = this.customFindViewById(R.id.bottom_rl);
        this.setupVoiceButton();
        // Defaults to false when never set; updateWindowFlags then applies it to the window right
        // away.
        this.keepScreenOn = SharedPrefs.getBoolean(this.getContext(), "keep_screen_on_riding_page", Boolean.FALSE);
        this.updateWindowFlags();
        this.customFindViewById(R.id.riding_params_f).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                showParamsDialog(1);
            }
        });
        this.customFindViewById(R.id.riding_params_s).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                showParamsDialog(2);
            }
        });
        this.customFindViewById(R.id.riding_params_t).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                showParamsDialog(3);
            }
        });
    }

    /**
     * Placeholder for a slot before any meta exists: zero for altitude, distance and average
     * speed, and a zero clock for duration. Any other index leaves the text as it is.
     */
    private void resetParamValue(int paramIndex, CustomFontTextView targetView) {
        switch (paramIndex) {
            case 1:
                targetView.setText(this.getString(R.string.zero));
                break;
            case 2:
                targetView.setText(this.getString(R.string.zero));
                break;
            case 3:
                targetView.setText(this.getString(R.string.time_00_00_00));
                break;
            case 4:
                targetView.setText(this.getString(R.string.zero));
                break;
            default:
        }

    }

    /**
     * The body runs once. Both blocks start invisible rather than gone, so they keep their space
     * while only the one whose value has arrived is shown.
     */
    private void inflateHeartCadence() {
        if (!this.paramsInflated) {
            this.paramsInflated = true;
            this.customFindViewById(R.id.device_params_vs).setVisibility(View.VISIBLE);
            this.hrValue = this.customFindViewById(R.id.hr_value_tv);
            this.cadValue = this.customFindViewById(R.id.cad_value_tv);
            this.hrLayout = this.customFindViewById(R.id.riding_device_hr_ll);
            this.cadLayout = this.customFindViewById(R.id.riding_device_cad_ll);
            this.hrLayout.setVisibility(View.INVISIBLE);
            this.cadLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called from initData after the presenter exists, since onClick routes pause and finish
     * through it.
     */
    private void bindClicks() {
        this.pauseButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.mapButton.setOnClickListener(this);
        this.bindLockTouch();
    }

    private void bindParamViews() {
        this.leftIcon = this.customFindViewById(R.id.frag_riding_param_left_icon_iv);
        this.leftValue = this.customFindViewById(R.id.frag_riding_param_left_value_tv);
        this.leftUnit = this.customFindViewById(R.id.frag_riding_param_left_unit_tv);
        this.middleIcon = this.customFindViewById(R.id.frag_riding_param_middle_icon_iv);
        this.middleValue = this.customFindViewById(R.id.frag_riding_param_middle_value_tv);
        this.middleUnit = this.customFindViewById(R.id.frag_riding_param_middle_unit_tv);
        this.rightIcon = this.customFindViewById(R.id.frag_riding_param_right_icon_iv);
        this.rightValue = this.customFindViewById(R.id.frag_riding_param_right_value_tv);
        this.rightUnit = this.customFindViewById(R.id.frag_riding_param_right_unit_tv);
    }

    /**
     * Chooses the unit label set for the slots. Only the mile case changes the dial's bottom
     * label; otherwise the dial keeps its existing label.
     */
    private void loadUnitStrings() {
        this.mileUnit = SharedPrefs.getBoolean(this.getActivity(), "keyMeasureUnitMile", Boolean.FALSE);
        if (this.mileUnit) {
            this.unitStrings = new int[]{R.string.unit_m_mile, R.string.unit_km_mile, R.string.unit_h_m_s, R.string.unit_speed_mile};
            this.speedView.setBottomTextValue(this.getString(R.string.unit_speed_mile));
        } else {
            this.unitStrings = new int[]{R.string.unit_m, R.string.unit_km, R.string.unit_h_m_s, R.string.unit_speed};
        }
    }

    private void setupVoiceButton() {
        // The voice entry is set up only when ChatRoomUtils reports an entered room. Otherwise
        // voiceLayout stays null and the button area keeps its visibility from the layout.
        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            this.customFindViewById(R.id.data_voice_btn_layout).setVisibility(View.VISIBLE);
            this.voiceLayout = this.customFindViewById(R.id.voice_rl);
            this.voiceLayout.setOnClickListener((v) -> {
                this.onVoiceClick(v);
            });
        }
    }

    /**
     * Returns false without navigating when the session id is -1. Otherwise it opens
     * RidingTrackActivity for that session, marked as coming from this page.
     */
    private boolean openHistoryTrack() {
        WorkoutManager manager = WorkoutManager.getInstance();
        long sessionId = manager.getSessionId();
        if (sessionId != -1L) {
            Intent intent = new Intent(this.getContext(), RidingTrackActivity.class);
            intent.putExtra("KEY_HISTORY_TRACK_RECORD_ID", sessionId);
            intent.putExtra("KEY_FROM_RIDING_PAGE", true);
            this.startAct(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a network connection, shows a toast; during an ongoing call, does nothing. Otherwise
     * it hides the switch and bottom layouts and opens the talk dialog, whose close restores them.
     */
    private void onVoiceClick(View v) {
        if (!NetworkStatus.getInstance().isConnected()) {
            ToastUtils.show(R.string.net_is_not_open, getContext());
        } else if (!VoiceCallManager.getInstance().isTalking()) {
            this.switchLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.showTalkDialog();
        }

    }

    // Dragging the lock panel down by more than 200px unlocks the controls
    private boolean onLockTouch(View v, MotionEvent event) {
        // Example: a touch down at y=100 that moves to y=350 gives dragOffset 250, so releasing
        // unlocks. An upward drag is negative and never unlocks. The offset carries over between
        // gestures and is reset only after an unlock. Returning true for every event keeps the
        // whole touch sequence on this panel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.dragOffset > 200) {
                    this.dragOffset = 0;
                    this.lockAnimation.stop();
                    // The panel is animated back to its parked offset and alpha 0, so the next
                    // showLockScreen can slide it up from below; it is also set to gone at once.
                    this.lockScreenLayout.animate().translationY(this.lockPanelHeight).alpha(0.0F).setDuration(200L).start();
                    this.lockScreenLayout.setVisibility(View.GONE);
                    this.pauseButton.setEnabled(true);
                    this.finishButton.setEnabled(true);
                    this.lockButton.setEnabled(true);
                    this.mapButton.setEnabled(true);
                    this.settingButton.setEnabled(true);
                    this.lockPanelShown = false;
                    this.notifyActivityLock(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragOffset = (int) event.getY() - this.touchDownY;
        }

        return true;
    }

    /**
     * Dismiss listener of the params dialog; reloads the port modes just as initData does.
     */
    private void onParamsConfirmed() {
        this.presenter.loadPortModes();
    }

    /**
     * True from showLockScreen until a successful unlock drag.
     */
    public boolean isLockPanelShown() {
        return this.lockPanelShown;
    }
}
