/*
 * A full-width dialog where the user assigns one of four labels (the elevation, mileage, duration
 * and avg_speed strings) to each of three radio-button slots through a wheel picker, and toggles
 * keep-screen-on, foreground start and voice feedback. onAttach builds the label array and
 * onCreate reads the screen-on state and the starting slot from the arguments. onViewCreated then
 * binds the views, loads the slot values from SharedPrefs, fills the wheel and checks the starting
 * slot. Checking a slot moves the wheel to that slot's value. Picking on the wheel writes the
 * value into the checked slot, saves all three slots and relabels the buttons.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.me.VoiceFeedbackActivity;
import com.melvivan.widget.WheelView;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppFlags;

import app.pref.RidingFeedbackSettings;
import app.pref.SharedPrefs;

import app.util3.AndroidUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;
import app.util3.SafeClickListener;

public class RidingChooseParamsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private Logger2 logger = new Logger2("RidingChooseParamsDialogFragment");
    private TextView cancelText;
    private ImageView screenOnIcon;
    private RelativeLayout screenKeepLightLayout;

    private View leftLine;
    private View middleLine;
    private View rightLine;

    private RadioButton leftButton;
    private RadioButton middleButton;
    private RadioButton rightButton;
    private WheelView wheelView;
    private boolean screenOn;
    private String[] paramItems;
    /**
     * Slot values are 1-based positions in paramItems: setLabelTexts and the radio listeners both
     * subtract one before indexing.
     */
    private int leftValue;
    private int middleValue;
    private int rightValue;
    private boolean startForeground;
    private ScreenOnListener screenOnListener;
    private  DismissListener dismissListener;

    /**
     * The starting slot comes from the key_index argument: 1 is left, 2 is middle and 3 is right.
     * It defaults to 1 when the arguments lack the key, but stays 0 when there are no arguments,
     * and in that case no slot is checked at start.
     */
    private int initialIndex;

    /**
     * Index 0 shows the left underline, 1 shows the middle one, and any other value shows the
     * right one.
     */
    private void showIndicator(int index) {
        if (index == 0) {
            leftLine.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else if (1 == index) {
            leftLine.setVisibility(View.INVISIBLE);
            middleLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            leftLine.setVisibility(View.INVISIBLE);
            middleLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }


    private void bindRadioListeners() {
        screenKeepLightLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        leftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the checked transition acts. Wheel positions start at 0 and slot values
                    // start at 1, so a stored value of 2 selects wheel position 1.
                    wheelView.setSeletion(leftValue - 1);
                    showIndicator(0);
                }
            }
        });

        middleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wheelView.setSeletion(middleValue - 1);
                    showIndicator(1);
                }
            }
        });

        rightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wheelView.setSeletion(rightValue - 1);
                    showIndicator(2);
                }
            }
        });
    }


    private void loadParams() {
        // Each slot is stored as a string. Missing keys default to 2, 3 and 4, which are
        // paramItems[1], [2] and [3]. A stored value that is not numeric makes parseInt throw.
        leftValue = Integer.parseInt(SharedPrefs.getString(getContext().getApplicationContext(), "PORT_MODE_PARAM_1_DATA_TYPE", "2"));
        middleValue = Integer.parseInt(SharedPrefs.getString(getContext().getApplicationContext(), "PORT_MODE_PARAM_2_DATA_TYPE", "3"));
        rightValue = Integer.parseInt(SharedPrefs.getString(getContext().getApplicationContext(), "PORT_MODE_PARAM_3_DATA_TYPE", "4"));
        logger.log("initParams  mLeftValue ==" + leftValue + "; mMiddleValue ==" + middleValue + "; mRightValue ==" + rightValue);
        // This needs paramItems from onAttach and the three bound buttons, so it can only run
        // after both are set.
        setLabelTexts();
    }


    private void setupWheel() {
        List<String> itemList = new ArrayList<>(paramItems.length);
        Collections.addAll(itemList, paramItems);
        wheelView.setItems(itemList);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                logger.log("selectedIndex: " + selectedIndex + ", item: " + item);
                // Indices below zero or above the array length are dropped, as are callbacks that
                // arrive after the inherited destroyed flag is set.
                if (selectedIndex < 0 || selectedIndex > paramItems.length || destroyed) {
                    return;
                }
                // The wheel index goes to the first checked slot, testing left, then middle, then
                // right. If no slot is checked, no value changes, but all three are still saved
                // and relabeled.
                if (leftButton.isChecked()) {
                    leftValue = selectedIndex;
                } else if (middleButton.isChecked()) {
                    middleValue = selectedIndex;
                } else if (rightButton.isChecked()) {
                    rightValue = selectedIndex;
                }
                savePrefs();
                setLabelTexts();
            }
        });
    }

    private void showBestPractice(View v) {
        showBestPracticeHints();
    }

    private void onVoiceFeedbackClicked(View v) {
        VoiceFeedbackActivity.launch(getActivity());
        // This goes through the overridden dismiss(), so the DismissListener hears about it before
        // the dialog closes.
        dismiss();
    }

    public static RidingChooseParamsDialogFragment newInstance(Bundle bundle) {
        RidingChooseParamsDialogFragment fragment = new RidingChooseParamsDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void savePrefs() {
        SharedPrefs.putString(ElnetroApp.appContext, "PORT_MODE_PARAM_1_DATA_TYPE", "" + leftValue);
        SharedPrefs.putString(ElnetroApp.appContext, "PORT_MODE_PARAM_2_DATA_TYPE", "" + middleValue);
        SharedPrefs.putString(ElnetroApp.appContext, "PORT_MODE_PARAM_3_DATA_TYPE", "" + rightValue);
    }

    private void showBestPracticeHints() {
        // The six hint strings are joined with a blank line between each pair and shown in a
        // dialog titled with the best_practice string.
        StringBuilder hints = new StringBuilder();
        String bestPracticeLocationHint = getString(R.string.best_practice_location_hint);
        String bestPracticeBatteryHint = getString(R.string.best_practice_battery_hint);
        String bestPracticeSmHint = getString(R.string.best_practice_sm_hint);
        String bestPracticeHwHint = getString(R.string.best_practice_hw_hint);
        String bestPracticeXmHint = getString(R.string.best_practice_xm_hint);
        String bestPracticeOtherHint = getString(R.string.best_practice_other_hint);
        hints.append(bestPracticeLocationHint).append("\n\n")
                .append(bestPracticeBatteryHint).append("\n\n")
                .append(bestPracticeSmHint).append("\n\n")
                .append(bestPracticeHwHint).append("\n\n")
                .append(bestPracticeXmHint).append("\n\n")
                .append(bestPracticeOtherHint);
        DialogUtils.showTitledDialog(getContext(), hints.toString(), getString(R.string.best_practice), false);
    }


    private void updateScreenOnIcon() {
        if (screenOn) {
            screenOnIcon.setSelected(true);
        } else {
            screenOnIcon.setSelected(false);
        }
    }

    private void setLabelTexts() {
        leftButton.setText(paramItems[leftValue - 1]);
        middleButton.setText(paramItems[middleValue - 1]);
        rightButton.setText(paramItems[rightValue - 1]);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setScreenOnListener(ScreenOnListener listener) {
        this.screenOnListener = listener;
    }
    @Override
    public void dismiss() {
        if(null != dismissListener){
            dismissListener.onDismiss();
        }
        super.dismiss();
        logger.log("dismiss ============");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is built in onAttach because getString needs an attached context. The order of the
        // array fixes what each stored 1-based slot value means.
        paramItems = new String[]{getString(R.string.elevation),
                getString(R.string.mileage),
                getString(R.string.duration),
                getString(R.string.avg_speed)};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.screen_keep_light_rl:
                // Screen-on state is not saved here. The new value goes only to the icon and to
                // the listener.
                screenOn = !screenOn;
                updateScreenOnIcon();
                if (null != screenOnListener) {
                    screenOnListener.onScreenOnChanged(screenOn);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.RidingChooseParamsDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing KEY_SCREEN_ON reads as false.
            screenOn = bundle.getBoolean("KEY_SCREEN_ON");
            initialIndex = bundle.getInt("key_index", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_riding_choose_params, container, false);
    }

    @Override
    public void onDestroy() {
        // The listeners are cleared after super.onDestroy, so the destroyed fragment holds no host
        // callbacks.
        super.onDestroy();
        dismissListener = null;
        screenOnListener = null;
        logger.log("onDestroy ===");
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.log("onStart===============");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window is placed at x 0 and at a y equal to the screen height, and
                // onWindowAttributesChanged pushes the edited attributes to the window.
                window.setWindowAnimations(R.style.Riding_Choose_params_anim_style);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.x = 0;
                attributes.y = AndroidUtils.getScreenHeight(getContext());
                dialog.onWindowAttributesChanged(attributes);
                dialog.setCanceledOnTouchOutside(true);
            }
        }
        float width = 1.0F;
        float height = 0.0F;

        setSizeRatio(width, height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelText = view.findViewById(R.id.cancel);
        screenOnIcon = view.findViewById(R.id.screen_on_iv);
        screenKeepLightLayout = view.findViewById(R.id.screen_keep_light_rl);
        final ImageView startForegroundIcon = view.findViewById(R.id.start_foreground_iv);
        // When the preference was never written, the default is the inverse of
        // AppFlags.foregroundStartDisabled.
        startForeground = SharedPrefs.getBoolean(getContext().getApplicationContext(), "prefers_riding_start_foreground", !AppFlags.foregroundStartDisabled);
        startForegroundIcon.setSelected(startForeground);
        startForegroundIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // Each tap flips the flag, updates the icon and saves it. It also broadcasts the
                // value under action_riding_start_foreground with the riding_start_foreground
                // extra.
                startForeground = !startForeground;
                startForegroundIcon.setSelected(startForeground);
                SharedPrefs.putBoolean(getContext().getApplicationContext(), "prefers_riding_start_foreground", startForeground);
                Intent intent = new Intent("action_riding_start_foreground");
                intent.putExtra("riding_start_foreground", startForeground);
                getContext().sendBroadcast(intent);
            }
        });
        RelativeLayout bestPracticeLayout = view.findViewById(R.id.best_practice_rl);
        bestPracticeLayout.setOnClickListener(this::showBestPractice);
        ImageView voiceFeedbackIcon = view.findViewById(R.id.voice_feedback_iv);
        // The icon only mirrors RidingFeedbackSettings. Tapping it opens VoiceFeedbackActivity and
        // closes this dialog instead of toggling.
        voiceFeedbackIcon.setSelected(RidingFeedbackSettings.getInstance().isVoiceFeedbackOn());
        voiceFeedbackIcon.setOnClickListener(this::onVoiceFeedbackClicked);
        leftButton = view.findViewById(R.id.param_left_btn);
        middleButton = view.findViewById(R.id.param_middle_btn);
        rightButton = view.findViewById(R.id.param_right_btn);
        leftLine = view.findViewById(R.id.params_indicator_line);
        middleLine = view.findViewById(R.id.params_center_line);
        rightLine = view.findViewById(R.id.params_right_line);
        wheelView = view.findViewById(R.id.act_param_setting_exercise_wv);
        wheelView.setOffset(1);
        updateScreenOnIcon();
        // The order matters here. The labels need the buttons bound above, and the radio listeners
        // must be attached before the setChecked call below, so that checking the starting slot
        // also moves the wheel and shows its underline.
        loadParams();
        setupWheel();
        bindRadioListeners();
        setCancelable(false);
        switch (initialIndex){
            case 1:
                leftButton.setChecked(true);
                break;
            case 2:
                middleButton.setChecked(true);
                break;
            case 3:
                rightButton.setChecked(true);
                break;
        }
    }

    public interface ScreenOnListener {
        void onScreenOnChanged(boolean on);
    }
    public interface DismissListener{
        void onDismiss();
    }
}
