/*
 * Displays and edits the logged-in user's profile: id, nickname, gender, birthday, height and
 * weight. Tapping a row stores a code in pendingPick (17 gender, 68 birthday, 34 height, 51
 * weight) and opens a wheel picker from PickerPopup. onPickerConfirm later reads the chosen index
 * fields for that code, updates the shown text and calls the matching update method. Each update
 * sends the whole profile to ApiClient.updateUserInfo, replacing only the changed value and taking
 * the rest from the stored UserInfo. The nickname row opens InfoChangeActivity, and onCreate opens
 * an RxBus subscription to UpdateAccountEvent.
 */
package com.elnoto.module.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import lib.base.util.AppUtils;
import lib.base.util.LanguageUtils;
import lib.base.util.Logger;
import lib.base.util.SystemUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvivan.rxbus.RxBus;
import com.melvivan.widget.loopview.PickerDataSource;
import com.melvivan.widget.loopview.PickerPopup;
import com.elnoto.R;
import com.elnoto.api.ApiClient;
import com.elnoto.engine.user.UserManager;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.UpdateAccountEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity {
    private PickerPopup pickerHelper;
    private RelativeLayout rowNickname;
    private RelativeLayout rowGender;
    private RelativeLayout rowBirthday;
    private RelativeLayout rowHeight;
    private RelativeLayout rowWeight;
    private RelativeLayout rowAvatar;

    TextView nicknameText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView heightText;
    private TextView weightText;
    private TextView userIdText;

    private ScrollView scrollView;
    private RequestManager glideManager;
    private PickerDataSource dataSource;
    Logger logger = new Logger("InformationActivity");
    PopupWindow singlePicker, multiPicker;
    /**
     * Positions within each picker list; initData sets their starting values and onPickerConfirm
     * reads them to choose the label.
     */
    int genderIndex = 0;
    int heightIndex = 0;
    int weightIndex = 0;
    int yearIndex = 0;
    int monthIndex = 0;
    int dateIndex = 0;
    /**
     * Code of the picker last opened, -1 before any; onPickerConfirm switches on the code it is
     * given.
     */
    int pendingPick = -1;
    private View mainView;
    /**
     * Gender values sent to the server; getTitleText shows male for 0 and female for anything
     * else.
     */
    final int maleIndex = 0;
    final int femaleIndex = 1;

    /**
     * yearList holds the list returned by getMonthList and monthList the one from getDayList;
     * adjustDateWheel compares fresh lists against them by reference.
     */
    private ArrayList<String> yearList = new ArrayList<>();//用来加载空数据
    private ArrayList<String> monthList = new ArrayList<>();//用来加载空数据


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.webView_back:
                finish();
                break;
            case R.id.profile_nickname:
                launchIntent(new Intent(this, InfoChangeActivity.class));
                break;
            case R.id.profile_gender:
                pendingPick = 17;
                // Opens the gender list at genderIndex with 2 as groupNum and a height worked out
                // from the row.
                showSinglePicker(dataSource.getGenderList(), genderIndex, 2, getPickerHeight(rowGender));
                break;
            case R.id.profile_birthday:
                pendingPick = 68;
                // The year passed is yearIndex + 1900, so index 90 requests the months and days of
                // 1990; monthIndex is zero-based, so 0 asks for month 1.
                showDatePicker(dataSource.getYearList(), yearIndex,
                        dataSource.getMonthList(yearIndex + 1900), monthIndex,
                        dataSource.getDayList(yearIndex + 1900, monthIndex + 1), dateIndex);
                break;
            case R.id.profile_height:
                pendingPick = 34;
                showSinglePicker(dataSource.getHeightList(), heightIndex, 2, getPickerHeight(rowHeight));
                break;
            case R.id.profile_weight:
                pendingPick = 51;
                showSinglePicker(dataSource.getWeightList(), weightIndex, 2, getPickerHeight(rowWeight));
                break;
            case R.id.profile_avatar:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in rxSubscription, declared outside this class; UpdateAccountConsumer is given the
        // UpdateAccountEvent items and UpdateAccountErrorHandler is passed as the second handler.
        rxSubscription = RxBus.getInstance().toObservable(UpdateAccountEvent.class)
                .a(AndroidSchedulers.mainThread())
                .a(new UpdateAccountConsumer(this), new UpdateAccountErrorHandler(this));
    }

    /**
     * Sends the formatted birthday string; if the version name cannot be read, an empty version is
     * sent instead of stopping.
     */
    protected void updateBirthday(String cday) {
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            String lang = LanguageUtils.getLanguage(getApplicationContext());
            String appVersion = "";
            try {
                appVersion = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance().updateUserInfo("", "", cday, info.weight, info.height, info.gender, "",
                    UserManager.getInstance().getToken(), appVersion, lang, new BirthdayUpdateCallback(this, info, cday));
        }
    }

    protected void updateHeight(String height) {
        // The value is parsed before the login check, and a non-numeric string throws
        // NumberFormatException; "170 cm" arrives as "170" after onPickerConfirm splits it.
        int rHeight = Integer.valueOf(height);
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            String lang = LanguageUtils.getLanguage(getApplicationContext());
            // Unlike updateBirthday, a failed version lookup leaves the version null here.
            String appVersion = null;
            try {
                appVersion = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Sends the new height together with the stored weight and gender; the callback
            // receives info and the new height.
            ApiClient.getInstance().updateUserInfo("", "", "", info.weight, rHeight, info.gender, "",
                    UserManager.getInstance().getToken(), appVersion, lang, new WeightUpdateCallback(this, info, rHeight));
        }
    }

    protected void updateWeight(String rWeight) {
        // Parsed the same way as height: "65 kg" arrives as "65".
        int weight = Integer.valueOf(rWeight);
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            String lang = LanguageUtils.getLanguage(getApplicationContext());
            String appVersion = null;
            try {
                appVersion = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance().updateUserInfo("", "", "", weight, info.height, info.gender, "",
                    UserManager.getInstance().getToken(), appVersion, lang, new HeightUpdateCallback(this, info, weight));
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        ImageView backView = findViewOf(R.id.webView_back);
        backView.setImageResource(R.mipmap.ic_arrow_back);
        backView.setOnClickListener(this);
        TextView titleView = findViewOf(R.id.title_tv_title);
        titleView.setText(getString(R.string.grzx_info_title));
    }

    @Override
    protected void initData() {
        super.initData();
        // Glide request manager bound to this activity.
        glideManager = Glide.with(this);
        //个人信息相关
        genderIndex = 0;
        // Default picker positions used until a wheel is moved; yearIndex 90 maps to the year 1990
        // through the +1900 offset used throughout.
        heightIndex = 115;
        weightIndex = 64;
        yearIndex = 90;
        monthIndex = 0;
        dateIndex = 0;

        dataSource = PickerDataSource.getInstance(getApplicationContext());
        // Preloads the month and day lists for that default date, so adjustDateWheel has lists to
        // compare against and onPickerConfirm has lists to read.
        yearList = dataSource.getMonthList(yearIndex + 1900);
        monthList = dataSource.getDayList(yearIndex + 1900, monthIndex + 1);

        //用户信息
        if (UserManager.getInstance().isLoggedIn()) {
            // getTitleText fills the rows from the stored profile and needs the text views found
            // in initPage.
            getTitleText();
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        initViews();
        rowNickname = findViewOf(R.id.profile_nickname);
        rowGender = findViewOf(R.id.profile_gender);
        rowBirthday = findViewOf(R.id.profile_birthday);
        rowHeight = findViewOf(R.id.profile_height);
        rowWeight = findViewOf(R.id.profile_weight);
        rowAvatar = findViewOf(R.id.profile_avatar);

        rowNickname.setOnClickListener(this);
        rowGender.setOnClickListener(this);
        rowBirthday.setOnClickListener(this);
        rowHeight.setOnClickListener(this);
        rowWeight.setOnClickListener(this);
        rowAvatar.setOnClickListener(this);

        nicknameText = findViewOf(R.id.profile_nickname_tv);
        genderText = findViewOf(R.id.profile_gender_tv);
        birthdayText = findViewOf(R.id.profile_birthday_tv);
        heightText = findViewOf(R.id.profile_height_tv);
        weightText = findViewOf(R.id.profile_weight_tv);

        userIdText = findViewOf(R.id.tv_uid);
        scrollView = findViewOf(R.id.main_scrollView);
        mainView = findViewOf(R.id.main_content);
    }

    /**
     * Closes the screen when no UserInfo is stored; otherwise writes uid, nickname, gender,
     * birthday, height and weight into the rows.
     */
    protected void getTitleText() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user == null) {
            finish();
            return;
        }
        Long uid = user.userId;
        userIdText.setText(String.valueOf(uid));
        logger.info("getUserInfo: " + uid);

        String nickName = user.nickName;
        nicknameText.setText(nickName);

        // Any gender other than 0 is shown as female.
        if (user.gender == 0) {
            genderText.setText(getString(R.string.male));
        } else {
            genderText.setText(getString(R.string.female));
        }
        String birthday = user.birthday;
        birthdayText.setText(birthday);

        int height = user.height;
        StringBuffer heightBuffer = new StringBuffer(String.valueOf(height));
        // Height 170 is shown as "170 cm"; weight below gets " kg" the same way.
        heightText.setText(heightBuffer.append(" cm"));

        int weight = user.weight;
        StringBuffer weightBuffer = new StringBuffer(String.valueOf(weight));
        weightText.setText(weightBuffer.append(" kg"));
    }

    /**
     * Requests fresh month and day lists for the given values and compares each with the cached
     * one by reference. When a list object differs, it replaces the cache, the matching index is
     * clamped to its last position and the picker wheel is refreshed. For example, dateIndex 30
     * with a new 28-entry day list becomes 27.
     */
    final void adjustDateWheel(int newYearIndex, int newMonthIndex) {
        ArrayList<String> newDateList = dataSource.getDayList(newYearIndex, newMonthIndex);
        ArrayList<String> newMonthList = dataSource.getMonthList(newYearIndex);
        if (newMonthList != yearList) {
            logger.verbose("adjustDateLoopView: " + newDateList);
            yearList = newMonthList;
            if (monthIndex > yearList.size() - 1)
                monthIndex = yearList.size() - 1;
            pickerHelper.updateMonths(yearList, monthIndex);
        }

        if (monthList != newDateList) {
            logger.verbose("adjustDateLoopView: " + newDateList);
            monthList = newDateList;
            if (dateIndex > monthList.size() - 1)
                dateIndex = monthList.size() - 1;
            pickerHelper.updateDays(monthList, dateIndex);
        }

        logger.verbose("adjustDateLoopView: mYearIndex = " + yearIndex + "; mMonthIndex = " + monthIndex + "; mDateIndex = " + dateIndex);
    }

    final void onPickerConfirm(int pendingPick) {
        switch (pendingPick) {
            case 17:
                // Returns without changes when the data source has no gender list.
                if (dataSource.getGenderList() == null) return;
                String selected = genderText.getText().toString().trim();
                String data = dataSource.getGenderList().get(genderIndex);
                // Choosing the label already shown sends nothing.
                if (data.equals(selected)) {
                    return;
                }
                // A label that matches neither string resource keeps the default 0.
                int nGender = 0;
                if (data.equals(getString(R.string.female))) {
                    nGender = femaleIndex;
                } else if (data.equals(getString(R.string.male))) {
                    nGender = maleIndex;
                }
                genderText.setText(data);
                updateGender(nGender);
                break;
            case 34:
                if (dataSource.getHeightList() == null) return;
                //身高
                String height = dataSource.getHeightList().get(heightIndex);
                heightText.setText(height);
                // Sends the label's first space-separated token, e.g. "170 cm" sends "170".
                updateHeight(height.split(" ")[0]);
                break;
            case 51:
                if (dataSource.getWeightList() == null) return;
                String weight = dataSource.getWeightList().get(weightIndex);
                updateWeight(weight.split(" ")[0]);
                break;
            case 68:
                if (dataSource.getYearList() == null || yearList == null || monthList == null) return;
                // birthday_format receives the selected year, month and day labels in that order,
                // and the same string is both shown and sent.
                String birthday = String.format(getString(R.string.birthday_format),
                        dataSource.getYearList().get(yearIndex), yearList.get(monthIndex), monthList.get(dateIndex));
                birthdayText.setText(birthday);
                updateBirthday(birthday);
                break;
        }
    }

    protected void updateGender(int gender) {
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            String lang = LanguageUtils.getLanguage(getApplicationContext());
            String appVersion = null;
            try {
                appVersion = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Sends the new gender with the stored weight and height.
            ApiClient.getInstance().updateUserInfo("", "", "", info.weight, info.height, gender, "",
                    UserManager.getInstance().getToken(), appVersion, lang, new GenderUpdateCallback(this, info, gender));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    /**
     * Display height minus the row's bottom minus 56 dp: on a 1920 px display with the row ending
     * at 600 px and density 3, 1920 - 600 - 168 = 1152 px.
     */
    private int getPickerHeight(View view) {
        return getWindowManager().getDefaultDisplay().getHeight() - view.getBottom() - SystemUtils.dpToPx(getApplicationContext(),56);
    }

    /**
     * 显示一个队列选择控件
     *
     * @param curSelect 当前选中
     */
    public void showSinglePicker(ArrayList<String> data, int curSelect, int groupNum, int height) {
        // The PickerPopup and its window are created once and reused; each call only loads new
        // data and a new WheelSelectListener before showing.
        if (singlePicker == null) {
            if (pickerHelper == null) pickerHelper = PickerPopup.create(this);
            singlePicker = pickerHelper.getSinglePickerWindow();
        }
        pickerHelper.setSingleData(data, curSelect, groupNum, new WheelSelectListener(this));
        singlePicker.setFocusable(true);
        singlePicker.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable so that a tap outside the
        // popup can dismiss it.
        singlePicker.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the scroll view, the popup appears at the bottom of the screen, centred
        // horizontally.
        singlePicker.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showDatePicker(ArrayList<String> years, int curYear, ArrayList<String> months, int curMonth,
                                ArrayList<String> days, int curDay) {
        // Shares one PickerPopup with the single picker, but the date window is fetched separately
        // and cached in multiPicker.
        if (pickerHelper == null) {
            pickerHelper = PickerPopup.create(this);
        }
        if (multiPicker == null) {
            multiPicker = pickerHelper.getDatePickerWindow();
        }
        pickerHelper.setDateData(years, curYear, months, curMonth, days, curDay, new DatePickerListener(this));
        multiPicker.setFocusable(true);
        multiPicker.setOutsideTouchable(true);
        multiPicker.setBackgroundDrawable(new BitmapDrawable());
        multiPicker.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
