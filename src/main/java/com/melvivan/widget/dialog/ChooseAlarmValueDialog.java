/*
 * Bottom-anchored picker for an alarm threshold. onCreate reads ALARM_TYPE_KEY. onViewCreated
 * wires the close and confirm icons, then calls setupPicker. For type 4 (cadence) or types 1 and 3
 * (heart rate), setupPicker builds the value list, moves the LoopView to the saved value and
 * tracks pendingValue as the wheel moves; any other type dismisses at once. Confirm hands
 * pendingValue to the listener, saves it in RidingFeedbackSettings by type, then dismisses, and
 * dismiss also drops the listener.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.application.ElnetroApp;
import com.melvivan.widget.loopview.LoopView;
import com.elnoto.R;

import java.util.ArrayList;

import callback.OnItemSelectedListener;
import app.pref.RidingFeedbackSettings;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.Logger2;

/**
 * 报警值选择
 */
public class ChooseAlarmValueDialog extends BaseDialogFragment{

    private LoopView loopView;
    /**
     * Stays 0 when there are no arguments or the key is missing, and type 0 makes setupPicker
     * dismiss.
     */
    private int alarmType;
    private ArrayList<String> values;
    private AlarmValueListener listener;
    /**
     * pendingValue is what confirm reports and saves. selectedValue is the saved value the wheel
     * starts on.
     */
    private String pendingValue;
    private String selectedValue;

    private Logger2 log = new Logger2("ChooseAlarmValueFragment");

    /**
     * 踏频报警值选择
     */
    private ArrayList<String> buildCadValues(){
        // Produces 14 entries: the "none" label at index 0, then "30" to "150" in steps of 10.
        ArrayList<String> values = new ArrayList<>();
        for(int i = 30;i<=150;i+=10){
            values.add(String.valueOf(i));
        }
        values.add(0, getString(R.string.none));
        return values;
    }

    /**
     * 心率报警值选择
     */
    private ArrayList<String> buildHeartValues(){
        ArrayList<String> lists = new ArrayList<>();
        // Produces 15 entries: the "none" label at index 0, then "90" to "220" in steps of 10.
        for(int i =90;i<=220;i+=10){
            lists.add(String.valueOf(i));
        }
        lists.add(0,getString(R.string.none));
        return lists;
    }

    /**
     * Needs an exact string match. Values such as "1000", the cadence default "0", or an age score
     * that is not a multiple of ten (say 185) match no entry, and the wheel keeps its default
     * position.
     */
    private void selectValue(String value){
        for(int i = 0;i<values.size();i++){
            if(value.equals(values.get(i))){
                loopView.setPosition(i);
                return;
            }
        }
    }

    private void setupPicker() {
        // An empty saved cadence value becomes "0", which no list entry equals.
        if(4 == alarmType){ //踏频报警
            values = buildCadValues();
            selectedValue = RidingFeedbackSettings.getInstance().getCadAlarmValue();
            if(TextUtils.isEmpty(selectedValue)){
                selectedValue = "0";
            }
        }else if(1 == alarmType){
            loadHeartAlarmValue();
        }else if(3 == alarmType){
            loadHeartAlarmValue();
        }else {
            // Returns before the LoopView is configured, so no list is set and no listener is
            // attached.
            dismiss();
            return;
        }
        // The list must be set before selectValue can move the wheel to an index in it.
        loopView.disableLoop();
        loopView.setArrayList(values);
        selectValue(selectedValue);
        // Confirming without moving the picker keeps the shown value.
        pendingValue = selectedValue;
        loopView.setTextSize(25.0f);
        loopView.setOffset(2);
        loopView.setMinWidth(AndroidUtils.getScreenWidth(getContext().getApplicationContext()));
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Index 0, the "none" row, is reported as the string "1000" rather than its label.
                // Any other index gives its text; for example, index 3 of the cadence list gives
                // "50".
                pendingValue = "";
                if(index == 0){
                    pendingValue = "1000";
                }else {
                    if(null != values && values.size()>0){
                        pendingValue = values.get(index);
                    }
                }
            }
        });
    }

    private void loadHeartAlarmValue() {
        values = buildHeartValues();
        selectedValue = RidingFeedbackSettings.getInstance().getHeartAlarmValue();
        // "" (or an old "0") means nothing was saved; the starting row then comes from the user's
        // age-group score with 220 passed in.
        if(TextUtils.isEmpty(selectedValue) || "0".equals(selectedValue)){
            selectedValue = String.valueOf(UserProfile.getInstance().getAgeGroupScore(220));
        }
    }

    public static ChooseAlarmValueDialog newInstance(Bundle bundle){
        ChooseAlarmValueDialog fragment = new ChooseAlarmValueDialog();
        if(null != bundle){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setListener(AlarmValueListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped on every dismissal, so a reused instance needs setListener called
     * again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(null != bundle){
            alarmType = bundle.getInt("ALARM_TYPE_KEY");
        }
        // The dialog has no frame and uses the app's CustomDialogStyle.
        setStyle(STYLE_NO_FRAME,R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_alarm,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(null != dialog){
            // 获取Dialog的window
            Window window = dialog.getWindow();
            if(null != window){
                // 为window设置动画
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams params = window.getAttributes();
                // 将x轴坐标移动0个单位
                params.x = 0;
                // 设置Y轴坐标（Y轴的正方向是竖直向下）
                params.y = AndroidUtils.getScreenHeight(getContext());
                // Applies the changed x and y to the dialog window.
                dialog.onWindowAttributesChanged(params);
            }
        }
        setSizeRatio(1.0f,0.0f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loopView = view.findViewById(R.id.frag_choose_lv);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener){
                    // The listener gets the value before it is saved to RidingFeedbackSettings.
                    listener.onValueChosen(pendingValue);
                }
                if(4 == alarmType){ //踏频
                    // Type 4 is saved as the cadence alarm, and types 1 and 3 as the same
                    // heart-rate alarm, where the screens and the ride's voice feedback read them.
                    RidingFeedbackSettings.getInstance().setCadAlarmValue(pendingValue);
                }else if(1 == alarmType){ //心率
                    RidingFeedbackSettings.getInstance().setHeartAlarmValue(pendingValue);
                }else if(3 == alarmType){ //心率
                    RidingFeedbackSettings.getInstance().setHeartAlarmValue(pendingValue);
                }
                // Dismissal comes last, because it sets the listener to null.
                dismiss();
            }
        });
        // Runs last: it needs loopView found above, and for an unknown type it dismisses the
        // dialog.
        setupPicker();
    }

    public interface AlarmValueListener{
        void onValueChosen(String value);
    }
}
