/*
 * Shows the logged-in user's profile fields from UserProfile and lets the user edit gender,
 * height, weight and birthday through wheel popups built by LoopPopupHelper. Tapping a row sets
 * pickerType and opens a popup; the popup's callback records wheel positions into the index
 * fields, and on confirm submitPickerValue turns those positions into values. Each value goes to
 * UserApi2.updateUserInfo, and a reply with code 0 updates the local database and the in-memory
 * UserInfo before refreshUserInfo redraws every field. Nickname changes arrive separately as
 * UpdateAccountEvent through the RxBus subscription made in onCreate.
 */
package com.melvivan.module.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.UpdateAccountEvent;
import com.melvivan.widget.loopview.LoopPopupHelper;
import com.elnoto.R;

import app.remote.UserApi2;
import app.db.RidingDatabaseManager;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.Logger2;

import net.melsatia.StringCallback;

import picker.PickerDataSource;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 * 已弃用
 */
@Deprecated
public class InformationActivity extends BaseActivity {

    private Logger2 log = new Logger2(InformationActivity.class.getSimpleName());

    private RequestManager requestManager;

    /**
     * One helper is shared by both popups and created lazily by whichever picker opens first;
     * adjustDateLoopView uses it without a null check, which holds because only the date callback
     * calls it, after showDatePicker has created the helper.
     */
    private LoopPopupHelper loopPicker;

    /**
     * Supplies the string lists for every wheel; the index fields below are positions in these
     * lists, not measured values.
     */
    private PickerDataSource pickerData;

    private RelativeLayout nicknameRl;
    private RelativeLayout genderRl;
    private RelativeLayout birthRl;
    private RelativeLayout heightRl;
    private RelativeLayout weightRl;
    private RelativeLayout accountRl;

    private TextView nicknameTv;
    private TextView genderTv;
    private TextView birthTv;
    private TextView heightTv;
    private TextView weightTv;
    private TextView accountTv;

    /**
     * Wheel positions kept across popup openings; the year column maps to 1900 + yearIndex and the
     * month column to monthIndex + 1.
     */
    private int genderIndex =0;
    private int heightIndex =0;
    private int weightIndex =0;
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dateIndex = 0;
    //选择器类型：17 性别，34 身高，51 体重，68 生日
    private int pickerType = -1;
    /**
     * Month and day lists currently loaded in the date wheel; adjustDateLoopView compares them by
     * reference to decide whether to reload a column.
     */
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();

    private ScrollView scrollView;
    private View emptyView;
    /**
     * Each popup is created once and reused on later openings, with its items reloaded each time.
     */
    private PopupWindow optionPopup;
    private PopupWindow datePopup;

    @Override
    protected int attachLayoutRes() {
        return R.layout.me_information;
    }

    @Override
    protected void initBar() {
        super.initBar();
        // The back arrow is routed through onClick, where its id finishes the activity.
        ImageView leftIv = customFindViewById(R.id.top_bar_left_iv);
        leftIv.setImageResource(R.drawable.left_back_icon);
        leftIv.setOnClickListener(this);
        TextView title= customFindViewById(R.id.top_bar_title_tv);
        String str= getString(R.string.information);
        title.setText(str);
    }

    @Override
    protected void initData() {
        super.initData();
        requestManager = Glide.with(this);
        //默认选中数值
        genderIndex = 0;
        // These defaults are positions in the picker lists; yearIndex 90 stands for 1900 + 90 =
        // 1990.
        heightIndex = 115;
        weightIndex = 64;
        yearIndex = 90;
        monthIndex = 0;
        dateIndex = 0;
        pickerData = PickerDataSource.getInstance(getApplicationContext());
        // The starting month and day lists are built for 1990 and month monthIndex + 1 = 1,
        // matching the default yearIndex of 90.
        monthList = pickerData.getMonths(1990);
        dayList = pickerData.getDays(1990,monthIndex+1);
        // Fields are filled only for a logged-in user, and refreshUserInfo writes to the text
        // views, so initView must already have looked them up.
        if (UserProfile.getInstance().isLoggedIn()) {
            refreshUserInfo();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        initBar();
        nicknameRl = customFindViewById(R.id.me_nickname_rl);
        genderRl = customFindViewById(R.id.me_gender_rl);
        birthRl = customFindViewById(R.id.me_birth_rl);
        heightRl = customFindViewById(R.id.me_height_rl);
        weightRl = customFindViewById(R.id.me_weight_rl);
        accountRl = customFindViewById(R.id.me_account_rl);
        // All six rows share onClick, which tells them apart by view id.
        nicknameRl.setOnClickListener(this);
        genderRl.setOnClickListener(this);
        birthRl.setOnClickListener(this);
        heightRl.setOnClickListener(this);
        weightRl.setOnClickListener(this);
        accountRl.setOnClickListener(this);
        nicknameTv = customFindViewById(R.id.me_nickname_tv);
        genderTv = customFindViewById(R.id.me_gender_tv);
        birthTv = customFindViewById(R.id.me_birth_tv);
        heightTv = customFindViewById(R.id.me_height_tv);
        weightTv = customFindViewById(R.id.me_weight_tv);
        accountTv = customFindViewById(R.id.me_account_tv);
        scrollView = customFindViewById(R.id.me_info_scroll);
        emptyView = customFindViewById(R.id.v_empty);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each picker row sets pickerType before opening, because the option and date callbacks
        // read that field to know which value to submit on confirm.
        switch (v.getId()){
            case R.id.me_nickname_rl:
                startActivityWithAnim(new Intent(this, InfoChangeActivity.class));
                break;
            case R.id.me_weight_rl:
                pickerType = 51;
                showOptionPicker(pickerData.getWeights(), weightIndex,2, getPopupOffset(weightRl));
                break;
            case R.id.me_height_rl:
                pickerType = 34;
                showOptionPicker(pickerData.getHeights(), heightIndex,2, getPopupOffset(heightRl));
                break;
            case R.id.me_birth_rl:
                pickerType = 68;
                // Month and day lists are rebuilt from the stored indexes; with the defaults,
                // yearIndex 90 and monthIndex 0 ask for the months of 1990 and the days of January
                // 1990.
                showDatePicker(pickerData.getYears(),yearIndex,pickerData.getMonths(yearIndex+1900), monthIndex, pickerData.getDays(yearIndex+1900, monthIndex+1),dateIndex);
                break;
            case R.id.me_gender_rl:
                pickerType = 17;
                showOptionPicker(pickerData.getGenders(), genderIndex,2, getPopupOffset(genderRl));
                break;
            case R.id.top_bar_left_iv:
            {
                finish();
                break;
            }
        }

    }

    /**
     * Rebuilds the month and day lists for the chosen year and month and reloads a wheel column
     * only when pickerData hands back a different list object. If the current index falls past the
     * end of a new list it is clamped to the last entry; for example, dateIndex 30 (the 31st)
     * becomes 29 when the new month has 30 days. The day list uses the month passed in by the
     * caller, before any month clamp.
     */
    private void adjustDateLoopView(int year,int month){
        ArrayList<String> days = pickerData.getDays(year, month);
        ArrayList<String> months = pickerData.getMonths(year);
        if(months != this.monthList){
            log.debug("adjustDateLoopView: "+ days);
            this.monthList = months;
            if(monthIndex>this.monthList.size()-1) monthIndex = monthList.size() -1;
            loopPicker.setCenterItems(monthList,monthIndex);
        }
        if(days != this.dayList){
            log.debug("adjustDateLoopView: "+ days);
            this.dayList = days;
            if(dateIndex>this.dayList.size()-1) dateIndex = dayList.size() -1;
            loopPicker.setRightItems(this.dayList,dateIndex);
        }
        log.debug("adjustDateLoopView: mYearIndex = "+yearIndex+"; mMonthIndex = "+monthIndex+"; mDateIndex = "+dateIndex);

    }
    /**
     * 刷新最新的用户信息
     */
    protected void refreshUserInfo() {
        // Without user info there is nothing to show, so the screen closes instead of writing
        // empty fields.
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        Long uid = userInfo.userId;
        accountTv.setText(String.valueOf(uid));
        log.info("getUserInfo: " + uid);
        String nickname = userInfo.nickName;
        nicknameTv.setText(nickname);

        int gender = userInfo.gender;
        // Gender code 0 shows the female label and any other code shows the male label.
        if (gender==0) {
            genderTv.setText(getString(R.string.female));
        } else {
            genderTv.setText(getString(R.string.male));
        }

        String birth = userInfo.birthday;
        birthTv.setText(birth);
        int height = userInfo.height;
        // The unit is appended to the plain number, so a height of 175 displays as "175 cm".
        StringBuffer heightText = new StringBuffer(String.valueOf(height));
        heightTv.setText(heightText.append(" cm"));
        int weight = userInfo.weight;
        StringBuffer weightText = new StringBuffer(String.valueOf(weight));
        weightTv.setText(weightText.append(" kg"));
    }


    /**
     * Shared by the gender, height and weight pickers. Selections only update the index matching
     * pickerType, and the column number is ignored because these popups have a single wheel. On
     * confirm, the value string passed in is not used; submitPickerValue rereads the value from
     * the stored index.
     */
    private LoopPopupHelper.LoopCallback optionPickerCallback = new LoopPopupHelper.LoopCallback(){
        @Override
        public void onValueConfirmed(String value) {
            submitPickerValue(pickerType);
            optionPopup.dismiss();
        }

        @Override
        public void onItemSelected(int loopColumn, int selection) {
            if(17==pickerType){
                genderIndex = selection;
            }else if(34==pickerType){
                heightIndex = selection;
            }else if(51==pickerType){
                weightIndex = selection;
            }
        }


    };
    /**
     * Creates the helper and option popup on first use, then reloads the wheel items and callback
     * on every call. Making the popup focusable and outside-touchable and giving it a background
     * lets a touch outside close it. It is shown at the bottom centre of the scroll view's window.
     */
    public void showOptionPicker(ArrayList<String> options, int selectedIndex, int index, int popupOffset){
        if (optionPopup == null) {
            if(loopPicker == null) {
                loopPicker = LoopPopupHelper.create(this);
            }
            optionPopup= loopPicker.createLoopPopup();
        }
        loopPicker.setSingleItems(options, selectedIndex, index, optionPickerCallback);
        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        optionPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    /**
     * Drives the three-column birthday wheel: column 1 is year, 2 is month, 3 is day. A year or
     * month change rebuilds the dependent lists through adjustDateLoopView; for example, picking
     * year position 100 asks for the months of 2000 and the days of month monthIndex + 1 of 2000.
     * A day change only stores its index.
     */
    private LoopPopupHelper.LoopCallback datePickerCallback = new LoopPopupHelper.LoopCallback(){

        @Override
        public void onValueConfirmed(String value) {
            submitPickerValue(pickerType);
            datePopup.dismiss();
        }

        @Override
        public void onItemSelected(int loopColumn, int selection) {
            if(1 == loopColumn){
                yearIndex = selection;
                adjustDateLoopView(1900+yearIndex, monthIndex+1);
            }else if(2 == loopColumn){
                monthIndex = selection;
                adjustDateLoopView(1900+yearIndex, monthIndex+1);
            }else if(3 == loopColumn){
                dateIndex = selection;
            }
        }

    };
    /**
     * The yearIndex and monthIndex parameters hide the fields of the same name inside this method;
     * callers pass the field values in, and the callback keeps updating the fields.
     */
    private void showDatePicker(ArrayList<String> yearDatas, int yearIndex, ArrayList<String> monthDatas,int monthIndex, ArrayList<String> dateDatas,int dayIndex) {
        if(loopPicker == null) {
            loopPicker = LoopPopupHelper.create(this);
        }
        if(datePopup == null){
            datePopup = loopPicker.createBirthdayPopup();
        }
        loopPicker.setAllItems(yearDatas, yearIndex, monthDatas, monthIndex, dateDatas, dayIndex,datePickerCallback);
        datePopup.setFocusable(true);
        datePopup.setOutsideTouchable(true);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }


    /**
     * Maps the confirmed pickerType to the matching field. Height and weight values carry a unit
     * after a space, so only the first token is sent. Height and birthday text is set before the
     * request returns, while weight text changes only after a successful reply triggers
     * refreshUserInfo. An unknown pickerType does nothing.
     */
    private void submitPickerValue(int pickerType){
        switch (pickerType) {
            case 51:{
                if(pickerData.getWeights() == null)
                    break;
                String value = pickerData.getWeights().get(weightIndex);
                // A value such as "65 kg" splits to "65", which updateWeight then parses as an
                // int.
                String[] parts = value.split(" ");
                updateWeight(parts[0]);
                break;
            }
            case 34:
            {
                if(pickerData.getHeights() == null)
                    break;
                String value = pickerData.getHeights().get(heightIndex);
                heightTv.setText(value);
                String[] parts = value.split(" ");
                updateHeight(parts[0]);
                break;
            }
            case 17:
            {
                if(pickerData.getGenders() == null)
                    break;
                // The displayed label is compared with the selected label so that an unchanged
                // gender sends no request.
                String currentGender = genderTv.getText().toString().trim();
                String selectedGender = pickerData.getGenders().get(genderIndex);
                //性别变化了
                if(!selectedGender.equals(currentGender)){
                    int genderCode = 0;
                    // A label matching neither string resource leaves genderCode at 0.
                    if(selectedGender.equals(getString(R.string.male)))
                        genderCode = 1;
                    else if(selectedGender.equals(getString(R.string.female)))
                        genderCode = 0;
                    genderTv.setText(selectedGender);
                    updateGender(genderCode);
                }
                break;
            }
            case 68:
            {
                if(pickerData.getYears() == null || monthList == null||dayList==null)
                    break;
                // The birthday text comes from a string resource format filled with the selected
                // year, month and day list entries, and this same formatted string is what the
                // server receives.
                String selectedValue = String.format(getString(R.string.me_user_value_user_birthday),pickerData.getYears().get(yearIndex),monthList.get(monthIndex),dayList.get(dateIndex));
                birthTv.setText(selectedValue);
                updateBirthday(selectedValue);
                break;
            }
        }

    }


    /**
     * Returns the display height minus the anchor's bottom edge minus 56 dp; for example, a
     * 1920-pixel display, an anchor bottom of 600 and a density of 3 (56 dp = 168 px) give 1152.
     * getBottom is measured against the anchor's parent, not the screen.
     */
    private int getPopupOffset(View anchorView){
        return getWindowManager().getDefaultDisplay().getHeight() - anchorView.getBottom() - AndroidUtils.dp2px(getApplicationContext(), 56);
    }
    //修改生日
    protected void updateBirthday(final String birth) {
        // Sends the new birthday together with the profile's current weight, height and gender,
        // with empty strings in the other text slots. If the version name lookup fails, an empty
        // string is sent as the version.
        if (UserProfile.getInstance().isLoggedIn()) {
            final UserInfo userInfo = UserProfile.getInstance().getUserInfo();
            final String finalDuid = DeviceUtils.getDeviceId(getApplicationContext());
            String version = null;
            try {
                version = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "";
            }
            UserApi2.getInstance().updateUserInfo("",  "",  birth,  userInfo.weight,
                            userInfo.height, userInfo.gender, "", UserProfile.getInstance().getNetToken(), version, finalDuid,  new StringCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int id) {
                            toast(getString(R.string.update_false));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A response is handled only when it is non-empty and wrapped in
                            // braces; a non-empty reply without braces shows no toast at all.
                            if (!TextUtils.isEmpty(response)) {
                                if (response.startsWith("{") && response.endsWith("}")) {
                                    try {
                                        JSONObject jObject = new JSONObject(response);
                                        // A missing or non-integer code throws JSONException,
                                        // which the catch below turns into the failure toast.
                                        int result = jObject.getInt("code");
                                        log.debug("onResponse: " + result);
                                        if (result == 0) {
                                            toast(getString(R.string.update_true));
                                            RidingDatabaseManager.getInstance().updateAccountNickname(String.valueOf(userInfo.userId), birth);
                                            log.debug("onResponse: " + birth);
                                            // The in-memory profile is updated first, because
                                            // refreshUserInfo redraws every field from
                                            // UserProfile.
                                            UserProfile.getInstance().getUserInfo().birthday = birth;
                                            refreshUserInfo();
                                        } else {
                                            toast(getString(R.string.update_false));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        toast(getString(R.string.update_false));
                                    }
                                }
                            } else {
                                toast(getString(R.string.update_false));
                            }
                        }

                    });
        }

    }

    //修改性别
    protected void updateGender(final int gender) {

        if (UserProfile.getInstance().isLoggedIn()) {
            final UserInfo userInfo = UserProfile.getInstance().getUserInfo();

            final String finalDuid = DeviceUtils.getDeviceId(getApplicationContext());
            // Unlike updateBirthday, the version stays null if the name lookup fails.
            String version = null;

            try {
                version = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Sends an empty birthday string and the new gender code, keeping the profile's
            // current weight and height.
            UserApi2.getInstance().updateUserInfo("",  "",  "",
                            userInfo.weight, userInfo.height, gender, "", UserProfile.getInstance().getNetToken(), version, finalDuid,
                            new StringCallback() {
                                @Override
                                public void onFailure(Call call, Exception e, int id) {
                                    toast(getString(R.string.update_false));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (!TextUtils.isEmpty(response)) {
                                        if (response.startsWith("{") && response.endsWith("}")) {
                                            try {
                                                JSONObject jObject = new JSONObject(response);
                                                int result = jObject.getInt("code");
                                                log.debug("onResponse: " + result);
                                                if (result == 0) {
                                                    toast(getString(R.string.update_true));
                                                    // On success the local account record and the
                                                    // in-memory profile both get the new code before the
                                                    // screen is redrawn.
                                                    RidingDatabaseManager.getInstance().updateAccountGender(String.valueOf(userInfo.userId), gender);
                                                    UserProfile.getInstance().getUserInfo().gender = gender;
                                                    refreshUserInfo();
                                                } else {
                                                    toast(getString(R.string.update_false));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                toast(getString(R.string.update_false));
                                            }
                                        }
                                    } else {
                                        toast(getString(R.string.update_false));
                                    }
                                }

                            });
        }


    }

    //修改身高
    protected void updateHeight(final String heightStr) {
        // Parsing happens before the login check, so a non-numeric string throws
        // NumberFormatException even when no one is logged in.
        final int height = Integer.valueOf(heightStr);
        if (UserProfile.getInstance().isLoggedIn()) {
            final UserInfo userInfo = UserProfile.getInstance().getUserInfo();

            final String finalDuid = DeviceUtils.getDeviceId(getApplicationContext());
            String version = null;
            try {
                version = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the height argument changes; weight and gender come from the current profile,
            // and the birthday slot is empty.
            UserApi2.getInstance().updateUserInfo("",  "",  "",userInfo.weight, height, userInfo.gender, "",  UserProfile.getInstance().getNetToken(), version, finalDuid,
                            new StringCallback() {
                                @Override
                                public void onFailure(Call call, Exception e, int id) {
                                    toast(getString(R.string.update_false));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (!TextUtils.isEmpty(response)) {
                                        if (response.startsWith("{") && response.endsWith("}")) {
                                            try {
                                                JSONObject jObject = new JSONObject(response);
                                                int result = jObject.getInt("code");
                                                log.debug("onResponse: " + result);
                                                if (result == 0) {
                                                    toast(getString(R.string.update_true));
                                                    RidingDatabaseManager.getInstance().updateAccountHeight(String.valueOf(userInfo.userId), height);
                                                    UserProfile.getInstance().getUserInfo().height = height;
                                                    refreshUserInfo();
                                                } else {
                                                    toast(getString(R.string.update_false));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                toast(getString(R.string.update_false));
                                            }
                                        }
                                    } else {
                                        toast(getString(R.string.update_false));
                                    }
                                }

                            });
        }
    }

    //修改体重
    protected void updateWeight(final String weightStr) {
        // The text must be a plain integer such as "65"; anything else throws
        // NumberFormatException here, before any request is made.
        final int weight = Integer.valueOf(weightStr);
        if (UserProfile.getInstance().isLoggedIn()) {
            final UserInfo userInfo = UserProfile.getInstance().getUserInfo();

            final String finalDuid = DeviceUtils.getDeviceId(getApplicationContext());
            String version = null;
            try {
                version = AppUtils.getVersionName(getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Sends the new weight with the profile's current height and gender and an empty
            // birthday slot.
            UserApi2.getInstance().updateUserInfo("",  "",  "",weight, userInfo.height, userInfo.gender, "", UserProfile.getInstance().getNetToken(), version, finalDuid,
							new StringCallback() {

                                @Override
                                public void onFailure(Call call, Exception e, int id) {
                                    toast(getString(R.string.update_false));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (!TextUtils.isEmpty(response)) {
                                        if (response.startsWith("{") && response.endsWith("}")) {
                                            try {

                                                JSONObject jObject = new JSONObject(response);
                                                int result = jObject.getInt("code");
                                                log.debug("onResponse+weight "
                                                        + result);
                                                if (result == 0) {
                                                    toast(getString(R.string.update_true));
                                                    RidingDatabaseManager.getInstance().updateAccountWeight(String.valueOf(userInfo.userId), weight);
                                                    log.debug("onResponse: " + weight);
                                                    UserProfile.getInstance().getUserInfo().weight = weight;
                                                    refreshUserInfo();
                                                } else {
                                                    toast(getString(R.string.update_false));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                toast(getString(R.string.update_false));
                                            }
                                        }
                                    } else {
                                        toast(getString(R.string.update_false));
                                    }
                                }
                            });
        }

    }

    /**
     * Listens for UpdateAccountEvent on the main thread so the handlers can touch views, and keeps
     * the subscription in the inherited mSubscription field.
     */
    private void initEvent() { mSubscription = RxBus.getInstance().toObservable(UpdateAccountEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onAccountUpdated, this::onEventError);
    }

    /**
     * Only events with code 0 are applied: the nickname goes into the view and the profile, then
     * the whole screen is redrawn.
     */
    private void onAccountUpdated(UpdateAccountEvent event) throws Exception{
        if(event.code == 0){
            nicknameTv.setText(event.getNickname());
            UserProfile.getInstance().getUserInfo().nickName = event.getNickname();
            refreshUserInfo();
        }
    }
    /**
     * Errors from the event stream are swallowed, so a failure there leaves the screen unchanged.
     */
    private void onEventError(Throwable e) throws Exception{ }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made after super.onCreate, once the base activity has finished its
        // setup.
        initEvent();

    }

}
