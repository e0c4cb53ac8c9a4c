/*
 * Drives the account page: a profile header, points and award totals, a riding-event line, and
 * rows that open other screens or flows. initData relies on the views bound in initView. It
 * creates the presenter and registers the LiveData observers, click listeners, the RxBus
 * subscription and the status listener. Login-state changes then switch the page between
 * refreshUserInfo and logout. An avatar change runs from the picture dialog through startCrop, the
 * crop result in onActivityResult, uploadUserAvatar and saveUserImages, while avatar URLs observed
 * from UserStatusManager are drawn by loadUserAvatar. The emergency row is gated by login, two
 * one-time notices and location permissions, and pendingResumeLocationCheck lets the permission
 * callback resume that flow.
 */
package com.melvivan.module.me;

import app.activity.ActivityEventManager;
import app.activity.MoonEventManager;
import app.account.auth.MoonEventPresenter;
import app.account.auth.SmsTimer;
import app.config.ApiUrls;
import app.db.RidingDatabaseManager;
import app.image.ImageLoader;
import app.pref.SafetySettings;
import app.remote.UserApi2;
import app.user.EmergencyManager;
import app.user.UserProfile;
import app.user.UserStatusManager;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DateUtils2;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.NumberFormatter;
import app.util3.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import award.badge.AwardRepository;

import io.reactivex.schedulers.Schedulers;

import net.melsatia.StringCallback;

import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.engine.riding.UploadRecordManager;
import com.melvivan.entities.AwardItem;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.event.BadgeActivity;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.me.emergency.EmergencyActivity;
import com.melvivan.module.me.setting.SettingActivity;
import com.melvivan.module.me.setting.SettingViewModel;
import com.melvivan.module.music.MusicPlayActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.UpdateAccountEvent;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.RequestPermissionDialog;
import com.elnoto.R;
import com.yalantis.ucrop.UCrop;

import files.share.FileUriUtils;

import app.config.AppFlags;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.BaseView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import zendesk.android.Zendesk;

/**
 * Acts as its own click handler for every row, as a UserStatusManager listener whose onLogin and
 * logout callbacks redraw the header, and as the BaseView that MoonEventPresenter attaches to in
 * initData.
 */
public class MeFragment extends PermissionFragment implements View.OnClickListener, UserStatusManager.StatusListener, BaseView {
    private Logger2 logger = new Logger2("MeFragment");
    private ImageView newVersionIcon;
    private TextView userLevelText, awardsText;
    private CircleImageView avatarImage;
    private ImageView coverImage;
    private TextView userNameText;
    private TextView noLoginText;
    private TextView creditText;
    /**
     * Each of these rows is routed to onClick by setClickListeners, which switches on the view id
     * rather than using separate listeners.
     */
    private RelativeLayout loginLayout, settingLayout, urgencyLayout, creditLayout, fqLayout, musicListLayout, medalLayout,aiServiceLayout;
    private ImageView editUserInfoIcon;
    /**
     * Holds the path of the most recently taken or album-selected picture, written by the picture
     * dialog callbacks.
     */
    private String localPicPath;
    private TextView urgencySetupText;//设置SOS
    private ImageView notSettingIcon;
    private TextView cyclingEventText;
    /**
     * Set by setAppUpdateInfo, which may run before the views exist, so initViews re-applies this
     * flag to the new-version icon; onClick forwards it with the URL and version code to
     * SettingActivity.
     */
    private boolean hasNewVersion;
    //下载URL
    private String appDownloadUrl;
    //app版本号
    private long appVersionCode;
    /**
     * Null until initData runs and detached in onDestroy, hence the null checks elsewhere;
     * refreshUserInfo dereferences it directly, so that method must not run before initData.
     */
    private MoonEventPresenter ridingPresenter;
    /**
     * Set only when the configuration turns landscape and consumed once by onPhotoTaken, which
     * then delays cropping by one second.
     */
    private boolean landscapeMode;
    private ScrollView scrollContainer;
    /**
     * Guards the scroll-container margins so that refreshUserInfo applies them at most once and
     * logout restores them only when they were applied.
     */
    private boolean marginsApplied;
    /**
     * True while a location-permission dialog or request is outstanding, so
     * onRequestPermissionsResult knows to re-enter the emergency flow; cleared after each
     * permission result.
     */
    private boolean pendingResumeLocationCheck;
    private SettingViewModel settingViewModel;

    /**
     * Detaches the presenter before the base teardown, resets the shared SMS timer and removes
     * this fragment from UserStatusManager so no status callbacks reach the destroyed page.
     */
    @Override
    public void onDestroy() {
        if (ridingPresenter != null) {
            ridingPresenter.detachView();
        }
        SmsTimer.getInstance().reset();
        super.onDestroy();
        UserStatusManager.getInstance().removeListener(this);
    }

    /**
     * Removes a temporary image after an upload attempt; the boolean result is only logged, so a
     * failed delete leaves the file in place without any error.
     */
    private void deleteCachedFile(String path) {
        boolean delete = new File(path).delete();
        logger.debug("showUserAvatar   delete=" + delete);
    }

    /**
     * Builds the destination for the cropped image: the "images" folder under the external cache
     * directory, or the external files directory "image" when no cache directory is available,
     * with a timestamped name such as IMG_<timestamp>_elnetroCropImage.jpg.
     */
    private File createCropImageFile(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        String imagePath = null;
        if (externalCacheDir != null) {
            imagePath = externalCacheDir.getAbsolutePath() + File.separator + "images";
        }
        // imagePath is empty only when getExternalCacheDir returned null, which selects the
        // fallback directory.
        if (TextUtils.isEmpty(imagePath)) {
            File externalFilesDir = requireContext().getExternalFilesDir("image");
            imagePath = externalFilesDir.getAbsolutePath();
        }
        //存储的图片的名称
        String destinationFileName = "IMG_" + DateUtils2.formatFileTimestamp(System.currentTimeMillis()) + "_elnetroCropImage.jpg";
        File imageDir = new File(imagePath);
        // Creates the folder up front so the crop library can write its output file into it; the
        // mkdirs result is not checked.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return new File(imagePath, destinationFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Scans the results for any granted entry; if a resume is pending and either background
        // location or both fine and coarse location are now held, the emergency flow is re-run
        // once and the loop stops. For example, grantResults {GRANTED, DENIED} for fine and coarse
        // leaves both not held, so nothing opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_GRANTED) {
                if (pendingResumeLocationCheck && (hasPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION})
                        || (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})))) {
                    checkLocationAndOpenEmergency();
                    break;
                }
            }
        }
        // Cleared on every result, granted or not, so a denial ends the pending resume.
        pendingResumeLocationCheck = false;
    }

    private void observeAiServiceVisibility() {
        // Uses the fragment as lifecycle owner, so updates arrive only while it is active; this
        // runs only when initData created settingViewModel.
        settingViewModel.getAiCsSwitch().observe(this, enabled -> {
            updateAiServiceVisibility(enabled);
        });
    }

    /**
     * Reads the camera thumbnail Bitmap from the "data" extra, saves it to the cache and uploads
     * the saved path. A null Intent or an exception shows modify_fail, but a null extras bundle or
     * a null bitmap returns without any message.
     */
    private void handleCaptureResult(Intent data) {
        logger.debug("handlerCaptureImage ");
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                try {
                    Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap != null) {
                        String imagePath = ImageFileUtils.saveBitmapToCache(bitmap);
                        if (!TextUtils.isEmpty(imagePath)) {
                            logger.info("mLocalPicPath = " + imagePath);
                            uploadUserAvatar(imagePath);
                        } else {
                            toast(R.string.modify_fail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.modify_fail);
                }
            }
        } else {
            toast(R.string.modify_fail);
        }
    }

    private void clearGuestRidingData() {
        // Acts only for the fixed id "00000": the riding statistics are reset and then recomputed
        // with updateStatistics(true).
        if (UserProfile.getInstance().getUserId().equals("00000")) {
            RidingStatisticsManager.getInstance().reset();
            RidingStatisticsManager.getInstance().updateStatistics(true);
        }
    }

    private void setClickListeners() {
        // Also starts the RxBus subscription, so this method is meant to run once, from initData.
        subscribeRxBus();
        editUserInfoIcon.setOnClickListener(this);
        noLoginText.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        urgencyLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userLevelText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        fqLayout.setOnClickListener(this);
        musicListLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        aiServiceLayout.setOnClickListener(this);
    }

    private void observeLoginState() {
        //登陆状态管理监听
        UserProfile.getInstance().getLoginState().observe(this, state -> {
            onLoginStateChanged(state);
        });
    }

    private void checkLocationAndOpenEmergency() {
        // Opens EmergencyActivity only for a logged-in user holding the needed location
        // permission, otherwise routes to login or to a permission dialog. On API 29 and above
        // background location is checked first; if it is held, or on older versions, fine and
        // coarse location are checked next.
        final boolean loggedIn = UserProfile.getInstance().isLoggedIn();
        //判断登陆状态
        if (!loggedIn) {
            startAct(new Intent(getContext(), LoginActivity.class));
        } else {
            String[] permissionBgLocation = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            //如果设备在Android10或以上检测是否有后台位置请求权限
            if (Build.VERSION.SDK_INT >= 29 && !hasPermissions(permissionBgLocation)) {
                // Set before the dialog so the later permission result re-enters this method;
                // choosing the negative button leaves it set until the next permission result
                // clears it.
                pendingResumeLocationCheck = true;
                setDeniedMessage(getString(R.string.request_location_permission_hint));
                new RequestPermissionDialog.Builder()
                        //申请权限
                        .setPermissions(permissionBgLocation).setListener(new CommAlertDialog.AlertButtonListener() {
                            @Override
                            public void onPositive() {
                                // Uses the base class helper, unlike the fine and coarse branch,
                                // which calls the platform request with code 1000.
                                requestPermission(permissionBgLocation);
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).build(requireContext()).showDialog(getChildFragmentManager());
            } else {
                String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                //处理Android各个版本的定位权限请求
                if (!hasPermissions(locationPermissions)) {
                    pendingResumeLocationCheck = true;
                    new RequestPermissionDialog.Builder()
                            //申请权限
                            .setPermissions(locationPermissions).setListener(new CommAlertDialog.AlertButtonListener() {
                                @Override
                                public void onPositive() {
                                    // The platform delivers this result to
                                    // onRequestPermissionsResult, which re-runs this method when
                                    // the permissions were granted.
                                    requestPermissions(locationPermissions, 1000);
                                }

                                @Override
                                public void onNegative() {

                                }
                            }).build(requireContext()).showDialog(getChildFragmentManager());
                } else {
                    // Cleared before opening the screen so a later unrelated permission result
                    // does not open it again.
                    pendingResumeLocationCheck = false;
                    startAct(new Intent(getContext(), EmergencyActivity.class));
                }
            }
        }
    }

    private void updateAiServiceVisibility(String enable) {
        // Only the exact string "1" shows the row; null or any other value hides it.
        if ("1".equals(enable)) {
            aiServiceLayout.setVisibility(View.VISIBLE);
        } else {
            aiServiceLayout.setVisibility(View.GONE);
        }
    }

    private void onAvatarUrlChanged(String avatarUrl) {
        // Null values are ignored, so an empty LiveData value does not clear the avatar already
        // shown.
        if (avatarUrl != null) {
            loadUserAvatar(avatarUrl);
        }
    }

    private void onLoginStateChanged(Boolean state) {
        logger.debug("initLoginState observer====== state=" + state + ": ==" + UserProfile.getInstance().isLoggedIn());
        // Only the null-ness of state is tested, not its value: false with isLoggedIn() true still
        // refreshes, while null or a logged-out profile runs logout and resets the header.
        if (null != state && UserProfile.getInstance().isLoggedIn()) {
            refreshUserInfo();
            refreshAwards(false);
        } else {
            logout();
        }
    }

    /**
     * Dispatches bus events by code. For UpdateAccountEvent, 0 sets the nickname, 6 shows the SOS
     * warning when emergency setup is not done, and 5 re-reads points from the profile rather than
     * from the event. For RidingEvent, only code 100 refreshes the level from the statistics
     * total.
     */
    private void onRxEvent(RxEvent event) throws Exception {
        if (event instanceof UpdateAccountEvent) {
            final int code = event.code;
            switch (code) {
                case 0:
                    //更新了用户数据
                    String nickname = ((UpdateAccountEvent) event).getNickname();
                    userNameText.setText(nickname);
                    break;
                case 6:
                    // Inverted because the warning views mean "not set up": isSetupEmergency true
                    // hides them.
                    boolean setEmergencyStatement = !((UpdateAccountEvent) event).isSetupEmergency;
                    setEmergencyVisibility(setEmergencyStatement);
                    break;
                case 5:
                    //积分更新
                    UserInfo userInfo = UserProfile.getInstance().getUserInfo();
                    if (null != userInfo) {
                        creditText.setText(String.valueOf(userInfo.points));
                    }
                    break;
                default:
                    break;
            }
        } else if (event instanceof RidingEvent) {
            //更新骑行数据
            final int code = event.code;
            if (100 == code) {
                float total = RidingStatisticsManager.getInstance().getDistance();
                updateTotalDistance(total);
            }
        }
    }

    private void onRxError(Throwable throwable) throws Exception {
        // Only logs; an error reaching here has already terminated the RxBus subscription.
        logger.debug("throwable ==" + throwable.getMessage());
    }

    private void onCyclingEventClick(View v) {
        if (ridingPresenter != null) {
            // Passes 6, the value that onActivityResult's case 6 matches to reload event info when
            // the result is OK and the user is not registered.
            ridingPresenter.openEventWebPage(this, 6);
        }
    }

    /**
     * Sums the awards field of items whose type is 1 and shows the total, leaving the text blank
     * for a null list or a zero sum. Example: items (type 1, 3), (type 2, 5), (type 1, 2) give
     * "5".
     */
    private void updateAwardsCount(List<AwardItem> awardItems) {
        awardsText.setText("");
        if (awardItems != null) {
            final int size = awardItems.size();
            int total = 0;
            for (int j = 0; j < size; j++) {
                AwardItem awardItem = awardItems.get(j);
                if (1 == awardItem.type) {
                    total += awardItem.awards;
                }
            }
            if (total > 0) {
                awardsText.setText(String.valueOf(total));
            }
        }
    }

    private void refreshAwards(boolean update) {
        // The page shows awards only through the getAwardList observer set up in
        // observeRidingAwards, so this call does not touch any view itself.
        AwardRepository.getInstance().loadAwards();
    }

    /**
     * Draws the logged-in header. The event line appears when sign-up is open and shows the
     * contribution mileage only when the event is active and the user registered; otherwise it
     * shows the plain title without an icon. Profile fields are filled only once UserInfo is
     * loaded.
     */
    private void refreshUserInfo() {
        //参与骑行里程评选的开关是否开启
        if (ridingPresenter.isSignUpOpen()) {
            cyclingEventText.setVisibility(View.VISIBLE);
            double ridingMileage = ridingPresenter.getContributionMileage();
            if (ridingPresenter.isEventActive() && ridingPresenter.isRegistered()) {
                showRidingDistance(ridingMileage);
            } else {
                // Clears the moon icon that showRidingDistance may have set on an earlier refresh.
                cyclingEventText.setCompoundDrawables(null, null, null, null);
                cyclingEventText.setText(getString(R.string.riding_to_the_moon));
            }
            // Adds room for the now-visible event line; marginsApplied keeps this to one
            // application until logout.
            applyScrollMargins();
        }
        editUserInfoIcon.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        noLoginText.setVisibility(View.GONE);
        userNameText.setVisibility(View.VISIBLE);
        UserProfile accountManager = UserProfile.getInstance();
        UserInfo userInfo = accountManager.getUserInfo();
        if (null != userInfo) {
            // Loads the stored emergency contacts for the current user id whenever the header
            // refreshes.
            EmergencyManager.getInstance().loadContactsFromDb(accountManager.getUserId());
            creditText.setText(String.valueOf(userInfo.points));
            userNameText.setText(userInfo.nickName);
            final String ridingLevel = userInfo.ridingLevel;
            userLevelText.setText(ridingLevel);
            userLevelText.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCircleImage(userInfo.avatar, getContext(), avatarImage,R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable resource) {
                    avatarImage.setImageDrawable(resource);
                }

                @Override
                public void onFailure(Exception e) {
                    // Clears first so the default image replaces whatever drawable was shown
                    // before the failed load.
                    avatarImage.setImageDrawable(null);
                    avatarImage.setImageResource(R.drawable.user_avatar_default);
                }
            });
        } else {
            userLevelText.setVisibility(View.GONE);
        }
    }

    /**
     * Changes margins only when the view's layout params support them and silently does nothing
     * otherwise; requestLayout makes the new margins take effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 创建碎片实例
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }


    private void subscribeRxBus() {
        // Events are handled on the main thread because the handlers update views; the
        // subscription is kept in the base class field subscription.
        subscription = RxBus.getInstance().toObservable(RxEvent.class).observeOn(AndroidSchedulers.mainThread())    // 在UI线程中进行事件处理
                .subscribe((RxEvent rxEvent) -> {
                    // Both handlers run on the main thread; an exception thrown from onRxEvent
                    // ends the subscription, and after that no further bus events reach this page.
                    onRxEvent(rxEvent);
                }, (throwable) -> {
                    onRxError(throwable);
                });
    }

    /**
     * Shows or hides the SOS setup text and its icon together.
     */
    private void setEmergencyVisibility(boolean show) {
        if (!show) {
            urgencySetupText.setVisibility(View.GONE);
            notSettingIcon.setVisibility(View.GONE);
        } else {
            urgencySetupText.setVisibility(View.VISIBLE);
            notSettingIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is only ever turned on here and only if the view already exists; the stored values
     * cover the case where views are bound later and are read again when the setting row is
     * tapped.
     */
    public void setAppUpdateInfo(boolean hasNewVersion, long appVersion, String downloadUrl) {
        if (hasNewVersion) {
            if (null != newVersionIcon) {
                newVersionIcon.setVisibility(View.VISIBLE);
            }
        }
        this.hasNewVersion = hasNewVersion;
        this.appVersionCode = appVersion;
        this.appDownloadUrl = downloadUrl;
    }

    private void applyScrollMargins(){
        // The margin is converted from dp to pixels with the application context: 15 dp on top and
        // 10 dp at the bottom.
        if(!marginsApplied){
            marginsApplied = true;
            setViewMargins(scrollContainer, 0, AndroidUtils.dp2px(ElnetroApp.appContext, 15), 0, AndroidUtils.dp2px(ElnetroApp.appContext, 10));
        }
    }

    @Override
    public void onLogin() {
        // Logged in again (for example after the session was renewed): the page shows the account.
        refreshUserInfo();
        refreshAwards(false);
    }

    @Override
    public void logout() {
        // Clears the cached event, award and activity data held by the shared managers before
        // resetting the views, so a later login starts from an empty state.
        MoonEventManager.getInstance().clear();
        AwardRepository.getInstance().clearAwards();
        ActivityEventManager.getInstance().clear();
        cyclingEventText.setVisibility(View.GONE);
        // Restores the layout to no top margin while keeping the 10 dp bottom margin, and only if
        // refreshUserInfo had added the margins.
        if(marginsApplied){
            marginsApplied = false;
            setViewMargins(scrollContainer,0,0,0, AndroidUtils.dp2px(getContext(),10));
        }
        creditText.setText("");
        editUserInfoIcon.setVisibility(View.GONE);
        userLevelText.setVisibility(View.GONE);
        avatarImage.setImageDrawable(null);
        userNameText.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        noLoginText.setVisibility(View.VISIBLE);
        setEmergencyVisibility(false);
        // Affects only the fixed id "00000" checked in clearGuestRidingData.
        clearGuestRidingData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base implementation is not called, so results for other request codes end here.
        switch (requestCode) {
            case 3://拍照设置头像
                logger.debug("onActivityResult ===" + resultCode);
                if (Activity.RESULT_OK == resultCode) {
                    // A null Intent or missing thumbnail is reported by handleCaptureResult
                    // itself.
                    handleCaptureResult(data);
                } else {
                    toast(R.string.modify_fail);
                }
                break;
            case 5://选择头像
                // resultCode is not checked here; a cancelled crop is skipped only because it
                // returns no data or no output URI.
                if (null != data) {
                    // Reads the cropped image's output URI from the crop result, then resolves it
                    // to a file path; a null path is rejected with a toast inside
                    // uploadUserAvatar.
                    Uri resultUri = data.getParcelableExtra("com.livallsports.OutputUri");
                    if (resultUri != null) {
                        String path = ImageFileUtils.getUriFilePath(getContext(), resultUri);
                        //upload
                        uploadUserAvatar(path);
                    }
                }
                break;
            case 6:
                if (Activity.RESULT_OK == resultCode) {
                    if (ridingPresenter != null && !ridingPresenter.isRegistered()) {
                        ridingPresenter.loadEventInfo(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that AndroidUtils.isFastDoubleClick reports as repeated, so a quick double
        // tap opens a screen only once.
        if (AndroidUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.edit_user_info_iv:
                UserProfileActivity.launch(getActivity());
                break;
            case R.id.user_avatar_iv://用户头像
                showChoosePictureDialog();
                break;
            case R.id.user_name_tv://用户昵称
                UserProfileActivity.launch(getActivity());
                break;
            case R.id.user_level_tv://骑行等级
                Intent levelIntent = new Intent(getContext(), UserGradeActivity.class);
                startAct(levelIntent);
                break;
            case R.id.me_no_login_tv://登陆
                Intent accountIntent = new Intent(getContext(), LoginActivity.class);
                startAct(accountIntent);
                break;
            case R.id.me_credit_rl://积分
                if (!UserProfile.getInstance().isLoggedIn()) {
                    Intent accountIntent1 = new Intent(getContext(), LoginActivity.class);
                    startAct(accountIntent1);
                } else {
                    startAct(new Intent(getContext(), CreditsActivity.class));
                }
                break;
            case R.id.me_setting_rl://设置
                Intent settings = new Intent(getContext(), SettingActivity.class);
                // Update details are forwarded only when an update exists, the URL is non-empty
                // and the version code is non-zero; otherwise SettingActivity opens without them.
                if (hasNewVersion) {
                    if (!TextUtils.isEmpty(appDownloadUrl) && appVersionCode != 0L) {
                        settings.putExtra("key_app_download_url", appDownloadUrl);
                        settings.putExtra("key_app_version", appVersionCode);
                    }
                }
                startAct(settings);
                break;
            case R.id.me_fq_rl://帮助
                // The help page loads only with a network connection, and the URL depends on the
                // AppFlags.isOverseas build flag.
                if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
                    Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                    if (AppFlags.isOverseas) {
                        helpIntent.putExtra("url", ApiUrls.helpIndexSmartRidingUrl);
                    } else {
                        helpIntent.putExtra("url", ApiUrls.helpIndexUrl);
                    }
                    startAct(helpIntent);
                } else {
                    toast(getString(R.string.net_is_not_open));
                }

                break;

            case R.id.me_urgency_rl://紧急情况
                if (!UserProfile.getInstance().isLoggedIn()) {
                    startAct(new Intent(getContext(), LoginActivity.class));
                } else {
                    // The location notice is disabled before the dialog appears, so it is shown at
                    // most once even if the dialog is dismissed without tapping its button.
                    if (SafetySettings.getInstance().isSosLocTips()) {
                        SafetySettings.getInstance().setSosLocTips(false);
                        DialogUtils.showDialog(requireActivity(), getString(R.string.sos_bg_location), getString(R.string.loc_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The statement dialog takes priority; when it is shown, its own
                                // button continues to the permission check, so the check is not
                                // started twice.
                                if(!showLangContentDialog()){
                                    checkLocationAndOpenEmergency();
                                }
                            }
                        });
                    } else {
                        if(!showLangContentDialog()) {
                            checkLocationAndOpenEmergency();
                        }
                    }
                }
                break;
            case R.id.me_music_list_rl://歌单
                Intent musicIntent = new Intent(getContext(), MusicPlayActivity.class);
                startAct(musicIntent);
                break;
            case R.id.me_medal_rl://勋章
                if (!UserProfile.getInstance().isLoggedIn()) {
                    startAct(new Intent(getContext(), LoginActivity.class));
                } else {
                    BadgeActivity.start(getActivity());
                }
                break;
            case R.id.me_ai_customer_service_rl:
                // Opens the customer-service messaging screen; the row is visible only when the
                // settings switch returned "1".
                Zendesk.getInstance().getMessaging().showMessaging(requireContext());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the SOS statement flag is set and its content exists; the flag is
     * disabled before showing, so the statement appears once. The HTML is flattened with toString,
     * so only its text is shown. A false result lets the caller go straight to the location check.
     */
    private boolean showLangContentDialog(){
        if(EmergencyManager.getInstance().isSosStatementAccepted()){
            final LangContent langContent = EmergencyManager.getInstance().getLangContent();
            if(langContent != null){
                EmergencyManager.getInstance().disableSosStatement();
                final CharSequence sequence = Html.fromHtml(langContent.content,Html.FROM_HTML_MODE_COMPACT);
                DialogUtils.showDialog(requireActivity(), sequence.toString(), langContent.title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLocationAndOpenEmergency();
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only landscape is recorded; returning to portrait does not reset the flag, which
        // onPhotoTaken clears when it uses it.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        landscapeMode = true;
    }

    /**
     * Draws a new avatar URL in a circle with the default placeholder. On failure it shows
     * modify_fail and keeps the current drawable, unlike refreshUserInfo, which falls back to the
     * default image.
     */
    private void loadUserAvatar(String imageUrl) {
        logger.debug("showUserAvatar ==" + imageUrl);
        ImageLoader.getInstance().loadCircleImage(imageUrl, getContext(), avatarImage, R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                logger.debug("onSuccess ");
                avatarImage.setImageDrawable(drawable);
            }

            @Override
            public void onFailure(Exception ex) {
                toast(R.string.modify_fail);
                logger.debug("showUserAvatar  onFail  e=" + ex.getMessage());
            }
        });
    }

    /**
     * A non-empty path (camera capture) replaces the passed uri with a file URI from FileUriUtils;
     * album picks pass the content uri and a null path. Nothing happens when no uri results or the
     * fragment has no context.
     */
    private void startCrop(Uri uri, String path) {
        File resultFile;
        if (!TextUtils.isEmpty(path)) {// 拍照的
            resultFile = new File(path);
            uri = FileUriUtils.getFileUri(getContext(), resultFile);
        }
        if (uri != null && getContext() != null) {
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            options.setCircleDimmedLayer(true);
            options.setCropFrameColor(Color.WHITE);
            options.setHideBottomControls(true);

            //设置图片最大分辨率
            options.withMaxResultSize(1280, 720);
            //设置默认比例
            options.withAspectRatio(0, 0);

            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            options.setToolbarTitle("");

            // Each crop gets a fresh timestamped file, which uploadUserAvatar deletes after the
            // upload attempt.
            File resultUrlFile = createCropImageFile(getContext());
            Uri resultUri = Uri.fromFile(resultUrlFile);
            // Request code 5 routes the crop result to case 5 of onActivityResult.
            UCrop.of(uri, resultUri)
                    .withOptions(options)
                    .start(getContext(), this, 5);
        }
    }

    /**
     * Only raises the stored total: with totalDis at 120.5, a total of 130 updates it and
     * recomputes the riding level, while 100 changes nothing. Logged-out users are ignored.
     */
    private void updateTotalDistance(float totalDistance) {
        boolean loggedIn = UserProfile.getInstance().isLoggedIn();
        if (!loggedIn) return;
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        if (userInfo != null && userInfo.totalDis < totalDistance) {
            userInfo.totalDis = totalDistance;
            UserProfile.getInstance().updateRidingLevel();
            userLevelText.setText(userInfo.ridingLevel);
        }
    }

    /**
     * Does nothing without a user id. Each non-empty value updates the in-memory UserInfo, if
     * loaded, and the database row, and the row count is only logged. The avatar upload passes a
     * null cover, so only the avatar is written.
     */
    private void saveUserImages(String avatar, String cover) {
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        String userId = UserProfile.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) return;
        if (!TextUtils.isEmpty(avatar)) {
            if (userInfo != null) userInfo.avatar = avatar;
            int i = RidingDatabaseManager.getInstance().updateAccountAvatar(userId, avatar);
            logger.debug("updateUserAvatar i ==" + i);
        }
        if (!TextUtils.isEmpty(cover)) {
            if (userInfo != null) userInfo.cover = cover;
            int i = RidingDatabaseManager.getInstance().updateUserCover(userId, cover);
            logger.debug("updateUserCover i ==" + i);
        }
        System.gc();
    }

    private void startRecordUpload() {
        // Called on each onResumeRefresh to begin uploading stored riding records.
        UploadRecordManager.getInstance().startUpload();
    }

    /**
     * Uploads the image with the session token, app version name and device id. A failure toasts
     * and deletes the file. A response is ignored once the fragment is destroyed, and otherwise
     * deletes the file first. Example: {"code":0,"data":"a.jpg"} saves "a.jpg" as the avatar and
     * posts it to UserStatusManager; any other code, empty data, text not wrapped in braces or bad
     * JSON shows modify_fail.
     */
    private void uploadUserAvatar(String fileUrl) {
        if (fileUrl == null) {
            toast(R.string.modify_fail);
            return;
        }
        File file = new File(fileUrl);
        String token = UserProfile.getInstance().getNetToken();
        try {
            String versionName = AppUtils.getAppVersion(ElnetroApp.appContext);
            String deviceId = DeviceUtils.getDeviceId(ElnetroApp.appContext);
            UserApi2.getInstance().uploadUserIcon(file, file.getName(), token, versionName, deviceId, new StringCallback() {
                @Override
                public void onFailure(Call request, Exception e, int id) {
                    logger.debug("uploadUserAvatar ===e=" + e.getMessage());
                    toast(R.string.modify_fail);
                    deleteCachedFile(fileUrl);
                }

                @Override
                public void onResponse(String response, int id) {
                    logger.debug("uploadUserAvatar ===response=" + response);
                    if (isDestroyed) return;

                    deleteCachedFile(fileUrl);

                    if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
                        try {
                            JSONObject dataObject = new JSONObject(response);
                            int errorCode = dataObject.getInt("code");
                            if (errorCode == 0) {
                                String link = dataObject.getString("data");
                                if (!TextUtils.isEmpty(link)) {
                                    saveUserImages(link, null);
                                    UserStatusManager.getInstance().postStatus(link);
                                } else {
                                    toast(R.string.modify_fail);
                                    logger.debug("图片的地址为空=======");
                                }
                            } else {
                                toast(R.string.modify_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast(R.string.modify_fail);
                        }
                    } else {
                        toast(R.string.modify_fail);
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            toast(R.string.modify_fail);
        }
    }

    /**
     * Binds every view field, using both the base-class customFindViewById and the passed root
     * view. It must run before initData, which touches aiServiceLayout.
     */
    public void initViews(View view) {
        loginLayout = customFindViewById(R.id.me_login_rl);

        editUserInfoIcon = view.findViewById(R.id.edit_user_info_iv);
        // The cast requires the edit icon's parent to be a RelativeLayout; its top margin is set
        // to the status bar height so the icon sits below the status bar.
        RelativeLayout.LayoutParams icLayoutParams = (RelativeLayout.LayoutParams) editUserInfoIcon.getLayoutParams();
        icLayoutParams.topMargin = AndroidUtils.getStatusBarHeight(ElnetroApp.appContext);
        scrollContainer = view.findViewById(R.id.sv_container);
        aiServiceLayout = view.findViewById(R.id.me_ai_customer_service_rl);
        coverImage = view.findViewById(R.id.frag_me_cover_iv);

        userLevelText = view.findViewById(R.id.user_level_tv);

        avatarImage = view.findViewById(R.id.user_avatar_iv);

        userNameText = view.findViewById(R.id.user_name_tv);

        settingLayout = view.findViewById(R.id.me_setting_rl);
        urgencyLayout = view.findViewById(R.id.me_urgency_rl);
        creditLayout = view.findViewById(R.id.me_credit_rl);
        creditText = customFindViewById(R.id.credit_tv);
        fqLayout = customFindViewById(R.id.me_fq_rl);
        noLoginText = view.findViewById(R.id.me_no_login_tv);
        newVersionIcon = customFindViewById(R.id.new_version_iv);
        // Re-applies an update flag that setAppUpdateInfo may have stored before the icon existed.
        if (hasNewVersion) {
            newVersionIcon.setVisibility(View.VISIBLE);
        }
        urgencySetupText = customFindViewById(R.id.urgency_setup_tv);
        notSettingIcon = customFindViewById(R.id.not_setting_iv);
        //歌单暂不需要显示
        musicListLayout = customFindViewById(R.id.me_music_list_rl);
        musicListLayout.setVisibility(View.GONE);
        cyclingEventText = customFindViewById(R.id.cycling_event_tv);
        // Hidden until refreshUserInfo finds event sign-up open.
        cyclingEventText.setVisibility(View.GONE);
        cyclingEventText.setOnClickListener(this::onCyclingEventClick);
        medalLayout = customFindViewById(R.id.me_medal_rl);
        awardsText = customFindViewById(R.id.awards_tv);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData() {
        // The AI row and its view model exist only for non-overseas builds on supported devices;
        // otherwise settingViewModel stays null and the row is hidden.
        boolean shouldLoadAi = !AppFlags.isOverseas && DeviceUtils.isAiServiceSupported(requireContext());
        if(shouldLoadAi){
            settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
            settingViewModel.fetchAiCustomServiceSetting();
            observeAiServiceVisibility();
        }else{
            aiServiceLayout.setVisibility(View.GONE);
        }
        // Created before the observers below because the login-state callback can call
        // refreshUserInfo, which uses the presenter.
        ridingPresenter = new MoonEventPresenter();
        ridingPresenter.attachView(this);

        observeRidingAwards();

        //UI状态设置
        setClickListeners();

        //监听登陆与更新用户信息动作
        UserStatusManager.getInstance().addListener(this);

        //监听登陆状态
        observeLoginState();

        //监听更新图片
        UserStatusManager.getInstance().getLoginStatus().observe(this, (link) -> {
            // Avatar URLs from UserStatusManager are drawn through onAvatarUrlChanged, which skips
            // null.
            onAvatarUrlChanged(link);
        });
    }

    @Override
    protected void initView() {
        // Uses getView(), so it needs the fragment's view to have been created.
        initViews(getView());
    }

    /**
     * Refreshes the header, awards and record upload; refreshUserInfo needs ridingPresenter, so
     * this must not be called before initData.
     */
    public void onResumeRefresh() {
        //update ui
        refreshAwards(true);
        refreshUserInfo();
        startRecordUpload();
    }

    private void observeRidingAwards() {
        // Observed with the fragment as owner; each list replaces the shown total through
        // updateAwardsCount.
        AwardRepository.getInstance().getAwardList().observe(this, awards -> {
            updateAwardsCount(awards);
        });
    }

    /**
     * Puts the moon icon on the left and formats the contribution string with the mileage at one
     * decimal place, then appends "km".
     */
    private void showRidingDistance(double km) {
        cyclingEventText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cycling_moon_icon, 0, 0, 0);
        String format = String.format(getString(R.string.contribution) + "km", NumberFormatter.formatOneDecimal(km));
        cyclingEventText.setText(format);
    }

    private void showChoosePictureDialog() {
        Bundle bundle = new Bundle();
        // Passes the update-action flag value 1 to the dialog in its arguments.
        bundle.putInt("KEY_UPDATE_ACTION", 1);
        ChoosePictureDialogFragment dialogFragment = ChoosePictureDialogFragment.newInstance(bundle);
        dialogFragment.setListener(new ChoosePictureDialogFragment.PhotoPickListener() {
            @Override
            public void onPhotoTaken(String path) {
                localPicPath = path;
                logger.debug("takePicture ==" + path);
                // After a landscape change the crop is delayed by 1000 ms on a timer and started
                // on the main thread; the subscription is tracked in compositeSubscription.
                if (landscapeMode) {
                    landscapeMode = false;
                    compositeSubscription.add(Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe((t) -> {
                                startCrop(null, path);
                            }, (e) -> {
                                logger.debug("throwable ==" + e.getMessage());
                            }));

                } else {
                    startCrop(null, path);
                }
            }

            @Override
            public void onPhotoSelected(Uri uri, boolean updateIcon) {
                if (uri == null) return;
                // The selected image is cropped only when its URI resolves to an existing file;
                // otherwise no_data is shown. The original uri, not the path, is passed to
                // startCrop.
                localPicPath = ImageFileUtils.getUriFilePath(getContext(), uri);
                logger.debug("album ==" + localPicPath);
                if (!TextUtils.isEmpty(localPicPath) && new File(localPicPath).exists()) {
                    startCrop(uri, null);
                } else {
                    logger.debug("album ==图片不存在");
                    ToastUtils.showToast(R.string.no_data, getContext());
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), "ChoosePictureDialogFragment");
    }
}
