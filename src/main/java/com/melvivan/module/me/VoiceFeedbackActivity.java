/*
 * Screen for riding voice prompts: a master switch, the choice of time or distance playback, the
 * interval, one switch per prompt type and a sample playback. Most taps first write the new value
 * to the RidingFeedbackSettings singleton and then rebuild the views by reading it back, so stored
 * settings rather than view state decide what is shown. The scroll view that holds the detailed
 * options is measured once after the first layout. It is then collapsed to zero or animated
 * between zero and that height as the master switch changes. The sample button creates a
 * VoiceFeedbackManager and a language-specific prompt set on first use, and onDestroy shuts the
 * manager down.
 */
package com.melvivan.module.me;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.voicefeedback.VoiceFeedbackManager;
import com.melvivan.widget.dialog.VoiceFeedbackDialogFragment;
import com.elnoto.R;

import app.pref.RidingFeedbackSettings;
import app.pref.SharedPrefs;

import app.util3.DeviceUtils;
import app.util3.Logger2;

import app.voice.ChineseVoicePrompts;
import app.voice.EnglishVoicePrompts;
import app.voice.VoicePromptBase;

/**
 * 语音骑行提醒
 */

public class VoiceFeedbackActivity extends BaseActivity implements VoiceFeedbackDialogFragment.OptionListener {
    /**
     * Used only by onOptionSelected to log the dialog choice.
     */
    private Logger2 logger = new Logger2("VoiceOverActivity");
    private ScrollView scrollView;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_voice_over;
    }

    /**
     * Full height of the options scroll view, taken on the first global layout. It stays 0 until
     * then, so an animation started before that point runs from 0 to 0.
     */
    private int expandedHeight;

    @Override
    protected void initBar() {
        ImageView leftIcon = customFindViewById(R.id.top_bar_left_iv);
        leftIcon.setOnClickListener(this);
        leftIcon.setImageResource(R.drawable.left_back_icon);
        TextView title = customFindViewById(R.id.top_bar_title_tv);
        title.setText(getString(R.string.voice_setting));
    }

    @Override
    protected void initData() {
        // Defaults to false (kilometres) when nothing is stored. The unit picks the interval label
        // suffix and is passed to the sample distance and pace prompts.
        useMileUnit = SharedPrefs.getBoolean(getApplicationContext(), "keyMeasureUnitMile", Boolean.FALSE);
        // With false this only sets the master switch icon. The initial collapse is done by the
        // layout listener in initView, because the height is not known yet.
        animateVoiceOver(false);
        // These calls use the views assigned in initView, so initView must have run first.
        refreshSwitches();
        refreshPlayingLabels();
        refreshIntervalText();
        auditionText.setOnClickListener(this);
        voiceOverIcon.setOnClickListener(this);
        voiceModeLayout.setOnClickListener(this);
        voicePeriodLayout.setOnClickListener(this);
        disOverIcon.setOnClickListener(this);
        durationOverIcon.setOnClickListener(this);
        avgSpeedOverIcon.setOnClickListener(this);
        heartRateOverIcon.setOnClickListener(this);
        gpsLostIcon.setOnClickListener(this);
        batteryLowIcon.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        scrollView = customFindViewById(R.id.voice_sv);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // The listener removes itself so the height is measured once. Otherwise every layout pass
        // caused by the height animation would overwrite expandedHeight with an intermediate or
        // zero value.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured while the layout still has its natural size, before any collapse, so it
                // is the height to expand back to.
                expandedHeight = scrollView.getMeasuredHeight();
                boolean isVoiceOn = RidingFeedbackSettings.getInstance().isVoiceFeedbackOn();
                // When voice feedback is stored as off, the options are collapsed right after the
                // first layout, without animation.
                if (!isVoiceOn) {
                    ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                    lp.height = 0;
                    scrollView.setLayoutParams(lp);
                }
            }
        });
        voiceOverIcon = customFindViewById(R.id.voice_over_iv);
        voiceModeLayout = customFindViewById(R.id.voice_over_mode_rl);
        voicePeriodLayout = customFindViewById(R.id.voice_over_period_rl);
        disOverIcon = customFindViewById(R.id.dis_over_iv);
        durationOverIcon = customFindViewById(R.id.duration_over_iv);
        avgSpeedOverIcon = customFindViewById(R.id.avg_speed_over_iv);
        heartRateOverIcon = customFindViewById(R.id.heartrate_over_iv);
        gpsLostIcon = customFindViewById(R.id.gps_lost_iv);
        batteryLowIcon = customFindViewById(R.id.battery_low_iv);
        intervalText = customFindViewById(R.id.interval_tv);
        playingModeText = customFindViewById(R.id.playing_mode_tv);
        voiceFeedbackModeText = customFindViewById(R.id.voice_feedback_mode_tv);
        auditionText = customFindViewById(R.id.act_voice_audition_tv);
    }

    /**
     * A selected icon means that prompt type is on. All six icons are re-read on every call, so
     * any single toggle can call this.
     */
    private void refreshSwitches() {
        disOverIcon.setSelected(RidingFeedbackSettings.getInstance().isDistanceOn());
        durationOverIcon.setSelected(RidingFeedbackSettings.getInstance().isDurationOn());
        avgSpeedOverIcon.setSelected(RidingFeedbackSettings.getInstance().isAvgSpeedOn());
        heartRateOverIcon.setSelected(RidingFeedbackSettings.getInstance().isHeartRateOn());
        gpsLostIcon.setSelected(RidingFeedbackSettings.getInstance().isGpsLostOn());
        batteryLowIcon.setSelected(RidingFeedbackSettings.getInstance().isBatteryLowOn());
    }

    private void refreshPlayingLabels() {
        // True means time-based playback, which gets the time labels; false gets the distance
        // labels.
        boolean isTimeMode = RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode();
        if (isTimeMode) {
            playingModeText.setText(getString(R.string.play_time));
            voiceFeedbackModeText.setText(getString(R.string.duration));
        } else {
            playingModeText.setText(getString(R.string.play_distance));
            voiceFeedbackModeText.setText(getString(R.string.distance));
        }
    }

    /**
     * Builds the interval label from the stored value for the current mode. In time mode, a stored
     * "10" becomes "10", then "\r", then the minute string. TextUtils.isEmpty treats null and ""
     * alike, so either falls back to the first entry of the matching resource array.
     */
    private void refreshIntervalText() {
        boolean isTimeMode = RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode();
        String intervalLabel;
        if (isTimeMode) {
            intervalLabel = RidingFeedbackSettings.getInstance().getDurationInterval();
            if (TextUtils.isEmpty(intervalLabel)) {
                intervalLabel = getResources().getStringArray(R.array.voice_over_duration_interval)[0];
            }
            intervalLabel += "\r" + getString(R.string.minute);
        } else {
            // Distance mode uses the same fallback rule, with the distance array and a unit suffix
            // chosen by useMileUnit.
            intervalLabel = RidingFeedbackSettings.getInstance().getDistanceInterval();
            if (TextUtils.isEmpty(intervalLabel)) {
                intervalLabel = getResources().getStringArray(R.array.voice_over_dis_interval)[0];
            }
            intervalLabel += "\r";
            if (useMileUnit)
                intervalLabel += getString(R.string.unit_km_mile);
            else
                intervalLabel += getString(R.string.unit_km);
        }
        intervalText.setText(intervalLabel);
    }

    /**
     * Reads the state already written to settings, so callers must update the setting first.
     * needAnimation true expands from 0 to expandedHeight when on, or collapses to 0 when off.
     */
    private void animateVoiceOver(boolean needAnimation) {
        // The value is read after the caller has stored the new state, so the direction of the
        // animation matches the switch just tapped.
        boolean isVoiceOn = RidingFeedbackSettings.getInstance().isVoiceFeedbackOn();
        if (needAnimation) {
            if (isVoiceOn) {
                // Expanding runs from 0 to the measured height, and collapsing runs the reverse.
                animateHeight(0, expandedHeight);
            } else {
                animateHeight(expandedHeight, 0);
            }
        }
        voiceOverIcon.setSelected(isVoiceOn);
    }

    /**
     * Runs on each animation frame. It writes the current integer into the layout params and sets
     * them again so the scroll view is laid out at that height.
     */
    private void applyAnimatedHeight(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        lp.height = (Integer) animation.getAnimatedValue();
        scrollView.setLayoutParams(lp);
    }

    /**
     * Each call builds a new 200 ms animator that slows down towards the end.
     */
    private void animateHeight(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(200);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addUpdateListener(this::applyAnimatedHeight);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_iv:
                onBackPressed();
                break;
            case R.id.voice_over_iv:
                // The stored flag is flipped before animateVoiceOver runs, because that method
                // reads the flag back to decide the direction.
                boolean isOpen = !RidingFeedbackSettings.getInstance().isVoiceFeedbackOn();
                RidingFeedbackSettings.getInstance().setVoiceFeedbackOn(isOpen);
                animateVoiceOver(true);
                break;
            case R.id.voice_over_mode_rl:
                // Type 0 opens the playback mode dialog. Its choice comes back through
                // onOptionSelected because this activity is set as the listener.
                VoiceFeedbackDialogFragment dialogFragment = VoiceFeedbackDialogFragment.newInstance(0);
                dialogFragment.setOptionListener(VoiceFeedbackActivity.this);
                dialogFragment.show(getSupportFragmentManager(), "SelectedVoiceModeDialog");
                break;
            case R.id.voice_over_period_rl:
                boolean isModeDuration = RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode();
                // Passes 2 in time mode and 1 in distance mode, so the dialog opened is the one
                // for the current interval kind.
                int type = isModeDuration ? 2 : 1;
                VoiceFeedbackDialogFragment dialogFragment1 = VoiceFeedbackDialogFragment.newInstance(type);
                dialogFragment1.setOptionListener(VoiceFeedbackActivity.this);
                dialogFragment1.show(getSupportFragmentManager(), "SelectedVoiceModeDialog");
                break;
            case R.id.dis_over_iv:
                // Each per-prompt case flips one stored flag and then refreshes all the switch
                // icons from settings.
                boolean isDistanceOn = !RidingFeedbackSettings.getInstance().isDistanceOn();
                RidingFeedbackSettings.getInstance().setDistanceOn(isDistanceOn);
                refreshSwitches();
                break;
            case R.id.duration_over_iv:
                boolean isDurationOn = !RidingFeedbackSettings.getInstance().isDurationOn();
                RidingFeedbackSettings.getInstance().setDurationOn(isDurationOn);
                refreshSwitches();
                break;
            case R.id.avg_speed_over_iv:
                boolean isAvgSpeedOn = !RidingFeedbackSettings.getInstance().isAvgSpeedOn();
                RidingFeedbackSettings.getInstance().setAvgSpeedOn(isAvgSpeedOn);
                refreshSwitches();
                break;
            case R.id.heartrate_over_iv:
                boolean isHeartRateOn = !RidingFeedbackSettings.getInstance().isHeartRateOn();
                RidingFeedbackSettings.getInstance().setHeartRateOn(isHeartRateOn);
                refreshSwitches();
                break;
            case R.id.gps_lost_iv:
                boolean isGpsLostOn = !RidingFeedbackSettings.getInstance().isGpsLostOn();
                RidingFeedbackSettings.getInstance().setGpsLostOn(isGpsLostOn);
                refreshSwitches();
                break;
            case R.id.battery_low_iv:
                boolean isBatteryLowOn = !RidingFeedbackSettings.getInstance().isBatteryLowOn();
                RidingFeedbackSettings.getInstance().setBatteryLowOn(isBatteryLowOn);
                refreshSwitches();
                break;
            case R.id.act_voice_audition_tv:
                // Manager and prompt set are created together on the first tap only. The language
                // "cn" or "tw" selects Chinese prompts and any other language English;
                // manager.start runs once here.
                if (manager == null) {
                    manager = new VoiceFeedbackManager(getApplicationContext());
                    String language = DeviceUtils.getLanguage(getApplicationContext());
                    if (language.equals("cn") || language.equals("tw")) {
                        voiceProvider = new ChineseVoicePrompts();
                    } else {
                        voiceProvider = new EnglishVoicePrompts();
                    }
                    manager.start();
                }
                // Taps while a sample is still playing are ignored, so samples do not pile up in
                // the queue.
                boolean isPlaying = manager.isPlaying();
                if (!isPlaying) {
                    // Only the prompt types that are switched on are queued, in this fixed order,
                    // each with a fixed sample value.
                    if (RidingFeedbackSettings.getInstance().isDistanceOn()) {
                        manager.enqueue(voiceProvider.distanceCommands(1.0, useMileUnit));
                    }
                    if (RidingFeedbackSettings.getInstance().isDurationOn()) {
                        manager.enqueue(voiceProvider.durationCommands(62L));
                    }
                    if (RidingFeedbackSettings.getInstance().isAvgSpeedOn()) {
                        manager.enqueue(voiceProvider.paceCommands(25.0, useMileUnit));
                    }
                    if (RidingFeedbackSettings.getInstance().isHeartRateOn()) {
                        manager.enqueue(voiceProvider.heartRateCommands(65));
                    }
                    if (RidingFeedbackSettings.getInstance().isGpsLostOn()) {
                        manager.enqueue(voiceProvider.gpsLostCommands());
                    }
                    if (RidingFeedbackSettings.getInstance().isBatteryLowOn()) {
                        manager.enqueue(voiceProvider.lowBatteryCommands());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOptionSelected(int dialogId, int position, String item) {
        logger.debug("onItemClick -=" + position + "; value =" + item);
        switch (position) {
            case 0:
                refreshPlayingLabels();
                refreshIntervalText();
                break;
            case 1:
            case 2:
                intervalText.setText(item);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The manager exists only if the sample button was tapped, so it may be null here.
        if (null != manager) {
            manager.shutdown();
        }
        voiceProvider = null;
        super.onDestroy();
    }

    private ImageView voiceOverIcon;
    private RelativeLayout voiceModeLayout;
    private RelativeLayout voicePeriodLayout;
    private ImageView disOverIcon;
    private ImageView durationOverIcon;
    private ImageView avgSpeedOverIcon;
    private ImageView heartRateOverIcon;
    private ImageView gpsLostIcon;
    private ImageView batteryLowIcon;
    private TextView intervalText;
    private TextView playingModeText;
    private TextView voiceFeedbackModeText;
    private TextView auditionText;
    /**
     * Null until the first sample tap, then kept until onDestroy.
     */
    private VoiceFeedbackManager manager;
    //单位 true 代表是英里，false 代表是公里
    private boolean useMileUnit;
    /**
     * Prompt builder chosen from the device language together with manager.
     */
    private VoicePromptBase voiceProvider;
    /**
     * Starts this screen from any Context with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, VoiceFeedbackActivity.class);
        context.startActivity(intent);
    }
}
