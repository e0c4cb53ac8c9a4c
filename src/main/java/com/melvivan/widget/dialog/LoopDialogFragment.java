/*
 * Bottom-sheet picker dialog that shows one scrolling wheel for weight, height or sex, or three
 * wheels for a year-month-day date, and reports the choice to its host. The factory methods put a
 * type and a default value into the arguments; onCreate reads them, and onViewCreated builds the
 * string lists for that type, sets up the wheels through initLoopViews and moves each wheel to its
 * default entry. Wheel callbacks store the selected strings in fields, and onConfirmClick turns
 * those fields into the result it passes to the LoopCallback taken from the host in onAttach. A
 * fling flag, shared by the gesture listener and the selection handlers, blocks confirm while a
 * wheel is still moving.
 */
package com.melvivan.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.widget.loopview.LoopView;
import com.melvivan.widget.loopview.LoopGestureListener;
import com.melvivan.widget.loopview.LoopPopupHelper.LoopCallback;
import com.melvivan.widget.loopview.LoopPopupHelper.LoopConfirmCallback;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util3.AndroidUtils;

/**
 * 滚动选择弹窗
 * support single and three 滚动选择
 */
public class LoopDialogFragment extends BaseDialogFragment{
    //loop view
    private LoopView mainLoopView,secondLoopView, thirdLoopView;
    //显示单位的
    private boolean isPoundUnit ,isFeetUnit;
    //滚动监听器
    private LoopCallback popListener;

    //type:0:体重 1:身高 2：性别 3:日期
    private int type = -1;
    //默认值
    private int value = -1;
    //year date
    private List<String> yearList, monthList,dayList;
    //feet ,inch list
    private List<String> feetInchList;
    //lb list
    private List<String> lbList;
    //滚动中..
    private boolean isFlinging;
    /**
     * Raw default for the date type, read only when type is 3; onViewCreated splits it on "-" into
     * year, month and day, so it needs three parts such as YYYY-MM-DD, with month and day
     * zero-padded to match the list entries.
     */
    private String initialValueParam;
    //single select value
    private String selectedFirstValue, selectedMonth, selectedDay;
    //flicker gesture listener
    private LoopGestureListener.GestureCallback gestureListener = new LoopGestureListener.GestureCallback() {
        @Override
        public void onDown(MotionEvent e) {

        }

        @Override
        public void onFling(MotionEvent down, MotionEvent up, float eX, float eY) {
            // Set by a fling on any wheel and cleared only when a wheel reports a selected item,
            // so onConfirmClick ignores taps in between and never reads a value from a wheel that
            // has not settled.
            isFlinging = true;
        }
    };
    /**
     * get view width
     * @return float
     */
    private float getColumnWidth(){
           // One third of the screen width, so the three date wheels share the row equally; e.g. a
           // 1080 px wide screen gives each wheel 360 px.
           return getResources().getDisplayMetrics().widthPixels / 3.0F;
    }
    /**
     * get date
     */
    private void populateDateLists(){
        // Years run from 1900 to the current year inclusive, and months and days are zero-padded
        // to two digits, e.g. 7 becomes "07", the same form the date default and the birthday
        // result use.
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        for(int year = 1900; year < curYear + 1; year++){
            yearList.add("" + year);
        }
        for(int mon = 1; mon < 13; mon++){
            if(mon < 10){
                //small tan 10
                monthList.add("0" + mon);
            }else{
                monthList.add(""  + mon);
            }
        }
        // Every month gets 31 days here; onConfirmClick clamps the chosen day to the real length
        // of the selected month.
        for(int day = 1; day < 32; day ++){
            if(day < 10){
                //small tan 10
                dayList.add("0" + day);
            }else{
                dayList.add(""  + day);
            }
        }
    }
    /**
     * init loop views state
     * @param view - container
     */
    private void initLoopViews(View view) {
        int color = Color.parseColor("#000000");
        mainLoopView = view.findViewById(R.id.loopview_main_rl);
        // The main wheel starts at the full screen width for the single-wheel types; for the date
        // type it is narrowed again below.
        mainLoopView.disableLoop();
        mainLoopView.setTextSize(20);
        mainLoopView.setChoosedContentColor(color);
        mainLoopView.setMinWidth(getResources().getDisplayMetrics().widthPixels);
        mainLoopView.setGestureListenerCallBack(gestureListener);
        mainLoopView.setListener( (int item) -> onYearSelected(item));
        // Only the date type uses the second and third wheels; the other types stop here and leave
        // those fields null.
        if(type != 3) {
            return;
        }
        mainLoopView.setMinWidth(getColumnWidth());
        secondLoopView = view.findViewById(R.id.loopview_two_rl);
        secondLoopView.setVisibility(View.VISIBLE);
        secondLoopView.setChoosedContentColor(color);
        secondLoopView.setGestureListenerCallBack(gestureListener);
        secondLoopView.disableLoop();
        secondLoopView.setTextSize(20);
        secondLoopView.setMinWidth(getColumnWidth());
        secondLoopView.setListener((int item) -> onMonthSelected(item));
        thirdLoopView = view.findViewById(R.id.loopview_three_rl);
        thirdLoopView.setVisibility(View.VISIBLE);
        thirdLoopView.setChoosedContentColor(color);
        thirdLoopView.setGestureListenerCallBack(gestureListener);
        thirdLoopView.disableLoop();
        thirdLoopView.setTextSize(20);
        thirdLoopView.setMinWidth(getColumnWidth());
        thirdLoopView.setListener((int item) -> onDaySelected(item));
    }
    /**
     * click 1 confirm item
     * @param  item -position
     */
    private void onYearSelected(int item) {
        isFlinging = false;
        String value_selector;
        // In feet mode for height the wheel shows feetInchList, so the position must be looked up
        // there; every other case reads yearList, which holds weights, heights, the two sex labels
        // or years depending on the type.
        if(type == 1 && isFeetUnit) {
            value_selector = feetInchList.get(item);
        } else {
            value_selector = yearList.get(item);
        }
        selectedFirstValue = value_selector;
        if(popListener != null) {
            // Column index 0 identifies the first wheel to the listener; the month and day
            // handlers report 1 and 2.
            popListener.onItemSelected(0, item);
        }
    }
    /**
     * click 2 confirm data
     * @param item -position
     */
    private void onMonthSelected(int item) {
        isFlinging = false;
        selectedMonth = monthList.get(item);
        if(popListener != null) {
            popListener.onItemSelected(1, item);
        }
    }
    /**
     * click 3 confirm data
     * @param  item -position
     */
    private void onDaySelected(int item) {
        isFlinging = false;
        selectedDay = dayList.get(item);
        if(popListener != null) {
            popListener.onItemSelected(2, item);
        }
    }
    /**
     * click unit1 s change value
     * @param unitRight -unitRight tv
     * @param unitLeft -unitLeft tv
     */
    private void selectUnitOne(TextView unitRight, TextView unitLeft, View view){
        unitRight.setTextColor(getResources().getColor(R.color.color_333333));
        unitLeft.setTextColor(getResources().getColor(R.color.color_96));
        // Type 0 switches the wheel to pounds and any other type to feet and inches; value is
        // always the kg or cm default from the arguments, not the wheel's current position.
        if(type == 0) {
            isPoundUnit = true;
            mainLoopView.setArrayList(lbList);
            // Uses the same truncating value * 2.2f as the lbList entries, so the lookup finds a
            // match, e.g. 70 becomes "154".
            int value_lb = (int) (value * 2.2f);
            int lb_index = indexOfValue(lbList, value_lb);
            mainLoopView.setPosition(lb_index);
            mainLoopView.setOffset(2);
        } else {
            isFeetUnit = true;
            mainLoopView.setArrayList(feetInchList);
            // formatFeetInches gives strings in the same form as feetInchList, so the lookup finds
            // an entry within 4'0" to 7'11"; outside that range the wheel falls back to position
            // 0.
            String value_feet_inches = formatFeetInches(value);
            int feetInches_index = indexOfString(feetInchList, value_feet_inches);
            mainLoopView.setPosition(feetInches_index);
            mainLoopView.setOffset(2);
        }
    }
    /**
     * click unit2 s change value
     * @param unitLeft -unitLeft tv
     * @param unitRight -unitRight tv
     */
    private void selectUnitTwo(TextView unitLeft, TextView unitRight, View view){
        unitLeft.setTextColor(getResources().getColor(R.color.color_333333));
        unitRight.setTextColor(getResources().getColor(R.color.color_96));
        // value is the kg or cm default, and yearList holds kg or cm in both cases, so one lookup
        // serves both branches; a value with no entry gives position 0.
        int index = indexOfValue(yearList, value);
        if(type == 0) {
            isPoundUnit = false;
            mainLoopView.setArrayList(yearList);
            mainLoopView.setPosition(index);//default value
            mainLoopView.setOffset(2);
        } else {
            isFeetUnit = false;
            mainLoopView.setArrayList(yearList);
            mainLoopView.setPosition(index);
            mainLoopView.setOffset(2);
        }
    }
    /**
     * 取消
     * @param view -取消
     */
    private void onCancelClick(View view){
        dismiss();
    }
    /**
     * 确认
     * @param view -确定
     */
    private void onConfirmClick(View view) {
        // The tap is dropped rather than deferred, so the user has to tap again once the wheel has
        // settled.
        if(isFlinging) {
            //滑动中不做任何操作
            return;
        }
        if(popListener == null) {
            return;
        }
        String value = null;
        // Calendar is cleared and set to day 1 of the chosen month (months are zero-based, hence
        // the minus one) so getActualMaximum gives that month's length; e.g. day 31 in a non-leap
        // February gives maxDay 28 and dayList.get(27), which is "28".
        if(type == 3){
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(Integer.parseInt(selectedFirstValue), Integer.parseInt(selectedMonth) - 1, 1);
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (Integer.parseInt(selectedDay) > maxDay) {
                selectedDay = dayList.get(maxDay - 1);
            }
            // Year, month and day are put into a formatted string resource, so the layout of the
            // result is set by that resource.
            value =  getString(R.string.me_user_value_user_birthday, selectedFirstValue , selectedMonth , selectedDay);
            popListener.onValueConfirmed(value);
        } else if(type == 0 || type == 1) {
            value = selectedFirstValue;
            if(type == 1 && isFeetUnit && !TextUtils.isEmpty(value)) {
                //身高以cm为标准，数据回传给调用者时需要把英尺转换为厘米
                String first[] = selectedFirstValue.split("'");
                if(first.length == 2) {
                    String feet = first[0].trim();
                    String inch = first[1].replace("\"", "").trim();
                    // Feet times 30.48 plus inches times 2.54, truncated: 5'7" gives 152.4 + 17.78
                    // = 170.18, reported as 170, which maps back to 5'7" through formatFeetInches.
                    int value_cm = (int) (Integer.valueOf(feet) * 304.8f /10f + Integer.valueOf(inch) * 25.4f / 10f);
                    value = String.valueOf(value_cm);
                }
            }

            // Weight and height are reported only through the detailed callback, together with the
            // two unit flags; a listener that implements just LoopCallback receives nothing for
            // these types, though the dialog still closes.
            if(popListener instanceof LoopConfirmCallback) {
                ((LoopConfirmCallback) popListener).onConfirmDetailed(value, isPoundUnit, isFeetUnit);
            }
        } else {
            // Sex, or any type outside 0 to 3, reports the selected label unchanged.
            value = selectedFirstValue;
            popListener.onValueConfirmed(value);
        }
        dismiss();
    }

    /**
     * Pairs with types 0 to 2, because onCreate reads the default with getInt for every type
     * except the date.
     */
    public static LoopDialogFragment newInstance(int type, int defalutValue){
        LoopDialogFragment popup = new LoopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE_PARAMS", type);
        bundle.putInt("KEY_VALUE_PARAMS", defalutValue);
        popup.setArguments(bundle);
        return popup;
    }

    /**
     * Pairs with the date type only, since onCreate reads a string default only when type is 3.
     */
    public static LoopDialogFragment newInstanceWithString(int type, String defalutValue){
        LoopDialogFragment popup = new LoopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE_PARAMS", type);
        bundle.putString("KEY_VALUE_PARAMS", defalutValue);
        popup.setArguments(bundle);
        return popup;
    }

    /**
     * For sex the int default is mapped to a label first, 1 to the male string and any other
     * number to the female one; for other types it is the number's decimal text. A value with no
     * match gives position 0.
     */
    private int indexOfCurrentValue() {
        String value_s = value + "";
        if(type == 2) {
            value_s = getString(value == 1 ? R.string.male : R.string.female);
        }
        int index =0;
        for(int i = 0; i < yearList.size(); i++) {
            if(value_s.equals(yearList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Linear search for the decimal text of value_current that returns the first match, or 0 when
     * nothing matches, so a missing value selects the first entry.
     */
    private int indexOfValue(List<String> list, int value_current) {
        int index = 0;
        String v_s = "" + value_current;
        for(int i = 0; i < list.size(); i++) {
            if(v_s.equals(list.get(i))) {
                index=i;
                break;
            }
        }
        return index;
    }

    private int indexOfString(List<String> arr, String str) {
        int index = 0;
        for(int i = 0; i < arr.size(); i++) {
            if(str.equals(arr.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * value is a height in cm; times 10 gives millimetres, divided by 304.8 per foot and 25.4 per
     * inch. For 170: 1700 / 304.8 gives 5 feet, and the remainder 176 / 25.4 = 6.93 rounds to 7,
     * so the result is 5'7".
     */
    public String formatFeetInches(int value) {
        int cm = value * 10;
        int feet = (int) (cm/304.8f);
        int inches = Math.round((cm%304.8f)/25.4f);
        // Rounding can reach 12 inches, which carries into the next foot: for 182 the remainder
        // 296 / 25.4 = 11.65 rounds to 12, so the result is 6'0".
        if(inches > 11) {
            feet = feet + 1;
            inches = 0;
        }
        return "" + feet + "'" + inches + "\"";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is checked, so the host activity itself must implement LoopCallback; a
        // parent fragment that implements it does not count, and attaching then throws.
        if(context instanceof LoopCallback) {
            popListener = (LoopCallback) context;
        } else {
            throw new IllegalArgumentException("not implements LoopPopListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ChooseDialogStyle);
        // Without arguments type stays -1, which no list-building branch in onViewCreated handles,
        // so the wheel gets an empty list.
        Bundle args = getArguments();
        if(args != null) {
            type = args.getInt("KEY_TYPE_PARAMS");
            if(type == 3){
                initialValueParam = args.getString("KEY_VALUE_PARAMS");
            } else {
                value = args.getInt("KEY_VALUE_PARAMS");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loop, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            getDialog().setCanceledOnTouchOutside(true);
            if (window != null) {
                //popup animation
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                final WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.x = 0;
                attributes.y = AndroidUtils.getScreenHeight(getContext());
                // The window is placed at x 0 and y equal to the screen height, and
                // onWindowAttributesChanged applies the changed attributes to the dialog.
                getDialog().onWindowAttributesChanged(attributes);
            }
        }
        setSizeRatio(1.0f, 0.0f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unit flags are reset on every view creation, so each opening starts in kg or cm
        // whatever unit was picked before.
        isPoundUnit = false;
        isFeetUnit = false;
        //gone unit
        LinearLayout unitContainerLayout = view.findViewById(R.id.unit_container_ll);
        TextView unitRight = view.findViewById(R.id.unit_one_tv);
        TextView unitLeft = view.findViewById(R.id.unit_two_tv);
        unitRight.setOnClickListener((View _view) -> selectUnitOne(unitRight, unitLeft,_view));
        unitLeft.setOnClickListener((View _view) ->selectUnitTwo(unitLeft,unitRight, _view));
        // For weight and height the unit labels and colours are set, with the active unit in the
        // darker colour; the unit row itself is set GONE for every type.
        if(type == 1 || type == 0){
            boolean unitState;
            if(type == 0) {
                unitState = isPoundUnit;
                unitRight.setText("lb");
                unitLeft.setText("kg");
            } else {
                unitState = isFeetUnit;
                unitRight.setText("ft");
                unitLeft.setText("cm");
            }
            if(unitState){
                unitRight.setTextColor(getResources().getColor(R.color.color_333333));
                unitLeft.setTextColor(getResources().getColor(R.color.color_96));
            }else{
                unitLeft.setTextColor(getResources().getColor(R.color.color_333333));
                unitRight.setTextColor(getResources().getColor(R.color.color_96));
            }
            unitContainerLayout.setVisibility(TextView.GONE);
        } else {
            unitContainerLayout.setVisibility(TextView.GONE);
        }
        //取消
        ImageView cancelIv = view.findViewById(R.id.me_loopview_x_iv);
        cancelIv.setOnClickListener((View _view) -> onCancelClick(_view));
        //确定
        ImageView confirmIv = view.findViewById(R.id.me_loopview_conf_iv);
        confirmIv.setOnClickListener((View _view) -> onConfirmClick(_view));
        // yearList feeds the first wheel for every type: weights, heights, sex labels or years.
        yearList = new ArrayList<>();
        switch (type) {
            case 0: {
                lbList = new ArrayList<>();
                // Weights are 6..230 kg. lbList runs in parallel, so index i holds the same weight
                // in lb, e.g. 6 kg gives "13".
                for (int weight = 6; weight <= 230; weight++) {
                    yearList.add("" + weight);
                    lbList.add("" + (int) (weight * 2.2f));
                }
                break;
            }
            case 1: {
                //默认 cm
                for (int height = 60; height <= 230; height++) {
                    yearList.add("" + height);
                }
                feetInchList = new ArrayList<>();
                for (int feet = 4; feet < 8; feet++) {
                    String prefix = feet + "'";
                    for (int inch = 0; inch < 12; inch++) {
                        feetInchList.add(prefix + inch + "\"");
                    }
                }
                break;
            }
            case 2: {
                //男性
                yearList.add(getString(R.string.male));
                yearList.add(getString(R.string.female));
                break;
            }
            case 3:
                monthList = new ArrayList<>();
                dayList = new ArrayList<>();
                populateDateLists();
                break;
        }
        // initLoopViews runs after the lists are built and before the defaults below, which need
        // the wheels it looks up.
        initLoopViews(view);
        if(type == 3) {
            // The selected fields are filled straight from the default string, so confirming
            // without scrolling returns the default even when it has no matching entry in the
            // lists.
            String[] result= initialValueParam.split("-");
            String year = result[0];
            String month = result[1];
            String day = result[2];
            if (yearList != null) {
                mainLoopView.setArrayList(yearList);
                mainLoopView.setPosition(indexOfString(yearList, year)); //default value
                selectedFirstValue = year;
                mainLoopView.setOffset(2);
            }
            if (monthList != null) {
                secondLoopView.setArrayList(monthList);
                secondLoopView.setPosition(indexOfString(monthList, month));//default value
                selectedMonth = month;
                secondLoopView.setOffset(2);
            }
            if (dayList != null) {
                thirdLoopView.setArrayList(dayList);
                thirdLoopView.setPosition(indexOfString(dayList, day)); //default value
                selectedDay = day;
                thirdLoopView.setOffset(2);
            }
        } else {
            if (yearList != null) {
                if (type == 0 && isPoundUnit) {
                    mainLoopView.setArrayList(lbList);
                } else if (type == 1 && isFeetUnit) {
                    mainLoopView.setArrayList(feetInchList);
                    String value_feet_inches = formatFeetInches(value);
                    int feet_inches_index = indexOfString(feetInchList, value_feet_inches);
                    mainLoopView.setPosition(feet_inches_index);
                    mainLoopView.setOffset(2);
                    return ;
                } else {
                    mainLoopView.setArrayList(yearList);
                }
                //default value
                int index = indexOfCurrentValue();
                // Seeding selectedFirstValue lets confirm work without any scrolling; the empty
                // check covers a type that built no list.
                selectedFirstValue = yearList.isEmpty() ? null : yearList.get(index);
                mainLoopView.setPosition(index);
                mainLoopView.setOffset(2);
            }
        }
        if(yearList == null) {
            dismiss();
        }
    }
}
