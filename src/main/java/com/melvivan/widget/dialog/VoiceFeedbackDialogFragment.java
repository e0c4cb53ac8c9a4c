/*
 * Presents up to four voice-feedback options, chosen by an integer mode passed in the arguments.
 * Mode 0 picks time or distance as the playing mode, modes 1 and 3 pick a distance interval, and
 * modes 2 and 4 pick a duration interval. The class supplies its layout through layoutResId and
 * fills it in bindViews, titling and labelling the items per mode from string arrays. A tap stores
 * the choice in RidingFeedbackSettings through applySelection, reports it to the OptionListener,
 * and then dismisses.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.pref.RidingFeedbackSettings;
import app.pref.SharedPrefs;

import com.elnoto.R;

public class VoiceFeedbackDialogFragment extends CommAlertDialog implements View.OnClickListener {
    /**
     * Set in onCreate from KEY_MODE; newInstance always supplies it, and it stays 0 if arguments
     * are missing.
     */
    private int mode;
    private TextView titleTv;
    private TextView item1Tv;
    private TextView item2Tv;
    private TextView item3Tv;
    private TextView item4Tv;
    private OptionListener optionListener;
    /**
     * Raw interval strings from the mode's array, without any unit; stays null in mode 0 and for
     * unknown modes.
     */
    private String[] intervals;

    public static VoiceFeedbackDialogFragment newInstance(int mode) {
        VoiceFeedbackDialogFragment voiceOverAlertDialogFragment = new VoiceFeedbackDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MODE", mode);
        voiceOverAlertDialogFragment.setArguments(bundle);
        return voiceOverAlertDialogFragment;
    }

    /**
     * Maps the tapped index to a stored setting. In mode 0, index 0 stores true and index 1 stores
     * false for the playing mode; other indices store nothing. Modes 1 and 2 store
     * intervals[index], so tapping item 3 in mode 1 stores intervals[2] as the distance interval.
     * The bounds check skips indices outside the array. Modes 3 and 4 store nothing here, so only
     * the listener learns of the choice.
     */
    private void applySelection(int index) {
        switch (mode) {
            case 0: // playing mode
                if (index == 0) {
                    RidingFeedbackSettings.getInstance().setVoiceFeedbackPlayingMode(true);
                } else if (index == 1) {
                    RidingFeedbackSettings.getInstance().setVoiceFeedbackPlayingMode(false);
                }
                break;
            case 1: // distance interval
                if (null != intervals && index >= 0 && index < intervals.length) {
                    RidingFeedbackSettings.getInstance().setDistanceInterval(intervals[index]);
                }
                break;
            case 2: // duration interval
                if (null != intervals && index >= 0 && index < intervals.length) {
                    RidingFeedbackSettings.getInstance().setDurationInterval(intervals[index]);
                }
                break;
            default:
                break;
        }
    }

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void onClick(View v) {
        // Each item applies its zero-based position and then passes that position, the mode and
        // its shown label (interval plus unit) to the listener, if one is set.
        switch (v.getId()) {
            case R.id.item1_tv:
                applySelection(0);
                if (null != optionListener)
                    optionListener.onOptionSelected(0, mode,item1Tv.getText().toString());
                break;
            case R.id.item2_tv:
                applySelection(1);
                if (null != optionListener)
                    optionListener.onOptionSelected(1, mode,item2Tv.getText().toString());
                break;
            case R.id.item3_tv:
                applySelection(2);
                if (null != optionListener)
                    optionListener.onOptionSelected(2, mode,item3Tv.getText().toString());
                break;
            case R.id.item4_tv:
                applySelection(3);
                if (null != optionListener)
                    optionListener.onOptionSelected(3, mode,item4Tv.getText().toString());
                break;
        }
        // Dismisses after every click, including one from a view id not matched above.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mode = bundle.getInt("KEY_MODE");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the view so that no callback reaches the caller after it.
        optionListener = null;
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_voice_over_alert;
    }

    @Override
    protected void bindViews(View dialogView) {
        titleTv = dialogView.findViewById(R.id.dialog_voice_title_tv);
        item1Tv = dialogView.findViewById(R.id.item1_tv);
        item2Tv = dialogView.findViewById(R.id.item2_tv);
        item3Tv = dialogView.findViewById(R.id.item3_tv);
        item4Tv = dialogView.findViewById(R.id.item4_tv);
        View split2 = dialogView.findViewById(R.id.split2);
        View split3 = dialogView.findViewById(R.id.split3);
        item1Tv.setOnClickListener(this);
        item2Tv.setOnClickListener(this);
        item3Tv.setOnClickListener(this);
        item4Tv.setOnClickListener(this);
        // Only mode 1 reads this unit preference; mode 3 always uses unit_km.
        boolean unitMile = SharedPrefs.getBoolean(getContext(), "keyMeasureUnitMile", false);
        // Mode 0 hides items 3 and 4 with their separators, leaving two choices. Modes 1 and 2
        // fill all four items, so their arrays need at least four entries. Modes 3 and 4 hide item
        // 4 and need at least three entries. Each label is the interval, a carriage return, then
        // the unit.
        switch (mode) {
            case 0: // playing mode
                titleTv.setText(getString(R.string.voice_over_mode));
                split2.setVisibility(View.GONE);
                split3.setVisibility(View.GONE);
                item3Tv.setVisibility(View.GONE);
                item4Tv.setVisibility(View.GONE);
                item1Tv.setText(getString(R.string.time));
                item2Tv.setText(getString(R.string.distance));
                break;
            case 1: // distance interval
                titleTv.setText(getString(R.string.play_distance));
                intervals = getResources().getStringArray(R.array.voice_over_dis_interval);
                String unit2 = getString(unitMile ? R.string.unit_km_mile : R.string.unit_km);
                item1Tv.setText(intervals[0] + "\r" + unit2);
                item2Tv.setText(intervals[1] + "\r" + unit2);
                item3Tv.setText(intervals[2] + "\r" + unit2);
                item4Tv.setText(intervals[3] + "\r" + unit2);
                break;
            case 2: // duration interval
                titleTv.setText(getString(R.string.play_time));
                intervals = getResources().getStringArray(R.array.voice_over_duration_interval);
                String unit3 = getString(R.string.minute);
                item1Tv.setText(intervals[0] + "\r" + unit3);
                item2Tv.setText(intervals[1] + "\r" + unit3);
                item3Tv.setText(intervals[2] + "\r" + unit3);
                item4Tv.setText(intervals[3] + "\r" + unit3);
                break;
            case 3: // distance interval, three options
                titleTv.setText(getString(R.string.play_distance));
                intervals = getResources().getStringArray(R.array.lq_voice_over_dis_interval);
                String unit = getString(R.string.unit_km);
                item1Tv.setText(intervals[0] + "\r" + unit);
                item2Tv.setText(intervals[1] + "\r" + unit);
                item3Tv.setText(intervals[2] + "\r" + unit);
                item4Tv.setVisibility(View.GONE);
                break;
            case 4: // duration interval, three options
                titleTv.setText(getString(R.string.play_time));
                intervals = getResources().getStringArray(R.array.lq_voice_over_duration_interval);
                String unit4 = getString(R.string.minute);
                item1Tv.setText(intervals[0] + "\r" + unit4);
                item2Tv.setText(intervals[1] + "\r" + unit4);
                item3Tv.setText(intervals[2] + "\r" + unit4);
                item4Tv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Called after applySelection has run, with pos from 0 to 3, the dialog's mode and the tapped
     * item's label.
     */
    public interface OptionListener {
        void onOptionSelected(int pos, int mode,String item);
    }
}
