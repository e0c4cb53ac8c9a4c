/*
 * Drives the "me" tab: it shows the signed-in user's avatar, nickname, level and points, or a
 * login prompt when nobody is signed in, and routes taps on each row to the matching screen.
 * initViews binds the views and must run before initData, which wires click listeners, subscribes
 * to RxBus events on the main thread, registers with UserStateManager (undone in onDestroy) and
 * may start a sync. Changing the avatar runs as a chain: the avatar tap opens a picture chooser,
 * startCropImage launches UCrop with request code 5, onActivityResult reads the crop output and
 * uploadAvatar sends the file. The listener and callback objects built here each receive this
 * fragment, so they can reach its package-private members. The version fields are shared state:
 * setNewVersionInfo writes them, and initViews and the settings row read them.
 */
package com.elnoto.module.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fileprovider.FileProviderUtils;
import com.melvivan.application.ElnetroApp;
import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.sync.SyncManager;
import com.melvivan.utils.ChannelUtils;
import com.melvivan.utils.DeviceUtils;
import com.melvivan.utils.DialogUtils;
import com.melvivan.utils.ImageFileUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.utils.TimeUtils;
import com.melvivan.utils.ViewImageUtils;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.elnoto.R;
import com.elnoto.api.AvatarUploader;
import com.elnoto.api.config.ApiUrls;
import com.elnoto.application.AppConfig;
import com.elnoto.db.UserDao;
import com.elnoto.engine.device.DeviceManager;
import com.elnoto.engine.device.DeviceSyncManager;
import com.elnoto.engine.image.ImageLoader;
import com.elnoto.engine.user.SosManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.engine.user.UserStateManager;
import com.elnoto.model.SosStatementContent;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.PermissionFragment;
import com.elnoto.module.html.WebViewActivity;
import com.elnoto.module.me.emergency.EmergencyActivity;
import com.elnoto.module.me.setting.SettingActivity;
import com.elnoto.module.music.MusicPlayActivity;
import com.elnoto.rxbus.event.RxEvent;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

/**
 * Logged-in and logged-out layouts are two view states of one screen: showUserInfo and
 * checkPermissions switch to the first, getDeniedMessage to the second, and initData picks between
 * them from UserManager.isLogin().
 */
public class MeFragment extends PermissionFragment implements View.OnClickListener
        , UserStateManager.UserStateListener {

    private ImageView coverImage;
    private TextView userLevelText;
    CircleImageView avatarImage;
    TextView userNameText;
    private TextView noLoginText;
    private RelativeLayout loginLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout urgencyLayout;
    private RelativeLayout creditLayout;
    TextView creditText;
    private RelativeLayout fqLayout;
    Logger logger = new Logger("MeFragment");
    boolean landscape;
    String avatarPath; //头像路径
    private RelativeLayout musicListLayout;
    private ImageView newVersionImage;
    /**
     * The version fields can be set by setNewVersionInfo before the views exist, so they keep the
     * values until initViews and the settings tap read them.
     */
    private boolean hasNewVersion;
    private String versionUrl;
    private long versionCode;
    private TextView urgencySetupText;
    private ImageView notSettingImage;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected final void initViews() {
        View view = getView();
        loginLayout = (RelativeLayout) findView(R.id.me_login_rl);
        coverImage = (ImageView) view.findViewById(R.id.frag_me_cover_iv);
        userLevelText = (TextView) view.findViewById(R.id.user_level_tv);
        avatarImage = (CircleImageView) view.findViewById(R.id.user_avatar_iv);
        userNameText = (TextView) view.findViewById(R.id.user_name_tv);
        settingLayout = (RelativeLayout) view.findViewById(R.id.me_setting_rl);
        urgencyLayout = (RelativeLayout) view.findViewById(R.id.me_urgency_rl);
        creditLayout = (RelativeLayout) view.findViewById(R.id.me_credit_rl);
        creditText = (TextView) findView(R.id.credit_tv);
        fqLayout = (RelativeLayout) findView(R.id.me_fq_rl);
        noLoginText = (TextView) view.findViewById(R.id.me_no_login_tv);
        newVersionImage = (ImageView) findView(R.id.new_version_iv);
        // Replays a badge that setNewVersionInfo could not show because newVersionImage was still
        // null at that time.
        if (hasNewVersion) {//发现新版本
            newVersionImage.setVisibility(View.VISIBLE);
        }
        urgencySetupText = (TextView) findView(R.id.urgency_setup_tv);
        notSettingImage = (ImageView) findView(R.id.not_setting_iv);

        musicListLayout = (RelativeLayout) findView(R.id.me_music_list_rl);
    }

    /**
     * 设置紧急联系人未设置是否可见
     */
    private void setUrgencyVisible(boolean isVisible) {
        // The hint text and the marker image always share one visibility, so the hint never shows
        // half-set.
        if (!isVisible) {
            urgencySetupText.setVisibility(View.GONE);
            notSettingImage.setVisibility(View.GONE);
        } else {
            urgencySetupText.setVisibility(View.VISIBLE);
            notSettingImage.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected final void initData() {
        // Every RxEvent on the bus reaches RxEventConsumer on the main thread, so the handlers may
        // touch views; errors go to RxErrorConsumer, and both get this fragment.
        disposable = RxBus.getInstance()
                .toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventConsumer(this)
                        , new RxErrorConsumer(this));

        noLoginText.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        urgencyLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userLevelText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        fqLayout.setOnClickListener(this);
        musicListLayout.setOnClickListener(this);
        // Paired with the unregister call in onDestroy, so state changes stop reaching the
        // fragment once it is destroyed.
        UserStateManager.getInstance().register(this);
        if (UserManager.getInstance().isLogin()) {
            showUserInfo();
        } else {
            getDeniedMessage();
        }
        // readBitmap may give null, in which case the same drawable is set by resource id instead.
        Bitmap coverBitmap = ViewImageUtils.readBitmap(R.drawable.me_cover_background, getContext());
        if (coverBitmap != null) {
            coverImage.setImageBitmap(coverBitmap);
        } else {
            coverImage.setImageResource(R.drawable.me_cover_background);
        }

        // Offline, a logged-in user only starts the sync. Online, a true result from
        // requestUserInfo returns at once and skips the sync start below; a false one falls
        // through to the same logged-in check.
        try {
            if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                if (UserManager.getInstance().isLogin()) {
                    SyncManager.getInstance().start();
                }
            } else {
                if (UserManager.getInstance().requestUserInfo()) {
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    SyncManager.getInstance().start();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.me_no_login_tv:
                intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.me_setting_rl:
                intent = new Intent(getContext(), SettingActivity.class);
                // Extras are added only when all three hold, so setNewVersionInfo(true, 0, "url")
                // still opens settings without download extras because versionCode is 0.
                if (hasNewVersion && !TextUtils.isEmpty(versionUrl) && versionCode != 0) {
                    intent.putExtra("key_app_download_url", versionUrl);
                    intent.putExtra("key_app_version", versionCode);
                }

                startActivity(intent);
                break;
            case R.id.me_urgency_rl:
                //1.判断是否已阅读过安全声明
                SosManager.getInstance();
                // The flag defaults to true, so the first tap shows the statement. It is cleared
                // only when the content exists, and the return below means the next tap goes on to
                // login or the contacts screen. With null content the tap falls straight through
                // to step 2.
                if (SharedPrefs.getBoolean(ElnetroApp.appContext, "sos_statement", Boolean.TRUE)) {
                    SosStatementContent statementContent = SosManager.getInstance().getStatementContent();
                    if (statementContent != null) {
                        SosManager.getInstance();
                        SharedPrefs.put(ElnetroApp.appContext, "sos_statement", Boolean.FALSE);
                        Spanned content;
                        // API 24 and newer take the two-argument fromHtml; older releases only
                        // have the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //for 24 api and more（第一个参数是要显示的html内容，第二个参数为FROM_HTML_MODE_COMPACT）
                            content = Html.fromHtml(statementContent.content, Html.FROM_HTML_MODE_COMPACT);
                        } else {
                            content = Html.fromHtml(statementContent.content);
                        }
                        DialogUtils.showStatementDialog(getContext(), content, statementContent.title);
                        return;
                    }
                }
                //2.判断是否已经登陆，没有登陆则进入登录界面，已经登陆则直接进入添加紧急联系人界面
                if (!UserManager.getInstance().isLogin()) {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), EmergencyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_credit_rl://积分界面
                if (UserManager.getInstance().isLogin()) {
                    intent = new Intent(getContext(), CreditsActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_avatar_iv: //选择头像
                // Without storage permission the tap only asks for it and shows no chooser, so on
                // this path the user must tap again once access is granted.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_UPDATE_ACTION", 1);
                    ChoosePictureDialogFragment pictureDialogFragment = ChoosePictureDialogFragment.newInstance(bundle);
                    // The listener gets this fragment so that a chosen picture can go on to
                    // cropping and upload.
                    pictureDialogFragment.setOnPictureChooseListener(new PictureChooseListener(this));
                    pictureDialogFragment.show(getFragmentManager(), "ChoosePictureDialogFragment");
                } else {
                    requestPermissionsFor(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                break;
            case R.id.user_level_tv://会员等级界面
                intent = new Intent(getContext(), UserGradeActivity.class);
                startActivity(intent);
                break;
            case R.id.user_name_tv://个人资料界面
                intent = new Intent(getContext(), InformationActivity.class);
                startActivity(intent);
                break;
            case R.id.me_fq_rl:
                // The FAQ page opens only when a network is up; otherwise a toast is shown and
                // nothing is started.
                if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    Intent webIntent = new Intent(getContext().getApplicationContext(), WebViewActivity.class);
                    webIntent.putExtra("url", ApiUrls.FAQ_URL);
                    startActivity(webIntent);
                } else {
                    showToast(getString(R.string.net_is_not_open));
                }
                break;
            case R.id.me_music_list_rl:
                startActivity(new Intent(getContext(), MusicPlayActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        String path;
        // Case 3 takes the bitmap from the "data" extra, saves it through ImageFileUtils and
        // uploads the saved path. A save that gives an empty path, a thrown exception, null data
        // or a result other than RESULT_OK each end in the modify_fail toast.
        switch (requestCode) {
            case 3: //拍照返回
                logger.debug("onActivityResult ===" + resultCode);
                if (Activity.RESULT_OK == resultCode) {
                    logger.debug("handlerCaptureImage ");
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            try {
                                bitmap = (Bitmap) bundle.getParcelable("data");
                                if (bitmap != null) {
                                    path = ImageFileUtils.saveBitmap(bitmap);
                                    if (!TextUtils.isEmpty(path)) {
                                        logger.info("mLocalPicPath = " + path);
                                        uploadAvatar(path);
                                        // The return skips the failure toast just below, which
                                        // runs only when saving gave an empty path.
                                        return;
                                    }
                                    showToastResId(R.string.modify_fail);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToastResId(R.string.modify_fail);
                            }
                        }

                    } else {
                        showToastResId(R.string.modify_fail);
                    }
                } else {
                    showToastResId(R.string.modify_fail);
                }
                break;
            // Request code 5 is the one startCropImage hands to UCrop, so this branch receives the
            // cropped file's Uri. A null path from getPath still reaches uploadAvatar, whose null
            // check reports it.
            case 5: //裁剪返回
                if (data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        path = ImageFileUtils.getPath(getContext(), resultUri);
                        uploadAvatar(path);
                    }
                }

                break;
        }

    }

    /**
     * 上传头像
     *
     * @param picPath 本地图片路径
     */
    private void uploadAvatar(String picPath) {
        // A null path ends here with a toast before a File is built or the upload starts.
        if (picPath == null) {
            showToastResId(R.string.modify_fail);
            return;
        }
        File file = new File(picPath);
        String uuid = UserManager.getInstance().getUuid();

        try {
            String deviceId = DeviceUtils.getDeviceId(getContext().getApplicationContext());
            String appChannel = ChannelUtils.getChannel(getContext().getApplicationContext());
            // The callback keeps both this fragment and the local path, so the upload result can
            // be tied to the file that was sent.
            AvatarUploader.getInstance().uploadAvatar(file, file.getName(),
                    uuid, deviceId, appChannel, new AvatarUploadCallback(this, picPath));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showToastResId(R.string.modify_fail);

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
    }


    /**
     * Shows the profile first, then asks DeviceSyncManager to check sync state.
     */
    @Override
    public final void checkPermissions() {
        //显示昵称和头像
        showUserInfo();
        checkDeviceSync();
    }

    /**
     * The logged-in layout is made visible even when userInfo is null; in that case only the level
     * text is hidden, and the name view keeps whatever text it last had.
     */
    private void showUserInfo() {
        loginLayout.setVisibility(View.VISIBLE);
        noLoginText.setVisibility(View.GONE);
        userNameText.setVisibility(View.VISIBLE);
        UserManager userManager = UserManager.getInstance();
        UserInfo userInfo = userManager.getUserInfo();
        logger.debug("loginState ==" + userInfo);
        if (userInfo != null) {
            // SosManager gets the current user id each time the profile is shown, so later SOS
            // calls use the signed-in account.
            SosManager.getInstance().setUserId(userManager.getUserId());
            creditText.setText(String.valueOf(userInfo.points));
            userNameText.setText(userInfo.nickName);
            String ridingLevel = userInfo.ridingLevel;
            userLevelText.setText(ridingLevel);
            userLevelText.setVisibility(View.VISIBLE);
            // The default drawable stands in until the image loads, and UserAvatarLoadListener
            // receives the load outcome.
            ImageLoader.getInstance().loadImage(userInfo.avatar, getContext()
                    .getApplicationContext(), avatarImage, R.drawable.user_avatar_default
                    , new UserAvatarLoadListener(this));
        } else {
            userLevelText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void getDeniedMessage() {
        creditText.setText("");
        userLevelText.setVisibility(View.GONE);
        avatarImage.setImageDrawable(null);
        userNameText.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        noLoginText.setVisibility(View.VISIBLE);
        setUrgencyVisible(false);
        checkUserSync();
    }

    private void checkDeviceSync() {
        DeviceSyncManager.getInstance().checkSync();
    }

    private static void checkUserSync() {
        // getUserId() must not be null here, since equals is called on it. When the id equals the
        // literal "00000", the device cache is cleared and flagged for refresh.
        if (UserManager.getInstance().getUserId().equals("00000")) {
            DeviceManager.getInstance().clearCache();
            DeviceManager.getInstance().setNeedRefresh(true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initData.
        UserStateManager.getInstance().unregister(this);
    }


    /**
     * May be called before or after initViews. When the views exist the badge is shown at once;
     * otherwise the stored flag lets initViews show it later. A false flag never hides a badge
     * that is already showing.
     */
    public final void setNewVersionInfo(boolean hasNewVersion, long versionCode, String versionUrl) {
        if (hasNewVersion && newVersionImage != null) {
            newVersionImage.setVisibility(View.VISIBLE);
        }
        this.hasNewVersion = hasNewVersion;
        this.versionCode = versionCode;
        this.versionUrl = versionUrl;
    }

    /**
     * 裁剪图片，path不为空时优先使用本地文件
     */
    void startCropImage(Uri uri, String path) {
        // A non-empty local path wins over the given Uri and is turned into a content Uri through
        // FileProviderUtils.
        if (!TextUtils.isEmpty(path) && getContext() != null) {
            uri = FileProviderUtils.getUriForFile(getContext(), new File(path));
        }
        // With no Uri, or with no context because the fragment is detached, nothing is launched.
        if (uri != null && getContext() != null) {
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setShowCropFrame(false);
            options.setCircleDimmedLayer(true);
            options.setCropFrameColor(-1);
            options.setHideBottomControls(true);
            // UCrop caps the cropped output at 1280 by 720 pixels.
            options.withMaxResultSize(1280, 720);
            options.withAspectRatio(0.0F, 0.0F);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarTitle("");
            Context context = getContext();
            String dirPath = null;
            // getExternalCacheDir can return null, in which case the image directory falls back to
            // AppConfig.IMAGE_DIR.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                dirPath = externalCacheDir.getAbsolutePath() + File.separator + "images";
            }
            if (TextUtils.isEmpty(dirPath)) {
                dirPath = AppConfig.IMAGE_DIR;
            }
            // The name is built from the current time, so each crop writes to a new file and does
            // not overwrite an earlier result.
            String fileName = "IMG_" + TimeUtils.formatTime(System.currentTimeMillis()) + "_elnetroCropImage.jpg";
            File dir = new File(dirPath);
            // The directory is created first so that UCrop has somewhere to write its output file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Starting the crop with this fragment and code 5 routes the result to this fragment's
            // onActivityResult, case 5.
            UCrop.of(uri, Uri.fromFile(new File(dirPath, fileName))).withOptions(options).start(getContext(), this, 5);
        }
    }

    void deleteLocalFile(String path) {
        // delete returns false when the file is missing or cannot be removed; that result is only
        // logged.
        boolean delete = new File(path).delete();
        logger.debug("showUserAvatar   delete=" + delete);
    }

    void showUserAvatar(String path) {
        logger.debug("showUserAvatar ==" + path);
        // Loads the given path into the avatar view with the default drawable as placeholder;
        // AvatarDisplayListener gets the outcome.
        ImageLoader.getInstance().loadImage(path, getContext().getApplicationContext(), avatarImage
                , R.drawable.user_avatar_default, new AvatarDisplayListener(this));
    }

    void updateUserAvatar(String avatar) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String userId = UserManager.getInstance().getUserId();
        // Nothing is written without a user id. With one and a non-empty avatar URL, the cached
        // UserInfo and the stored row are both updated, and count is the number of rows UserDao
        // changed.
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(avatar)) {
                if (userInfo != null) {
                    userInfo.avatar = avatar;
                }
                int count = UserDao.getInstance().updateAvatar(userId, avatar);
                logger.debug("updateUserAvatar i ==" + count);
            }
            if (!TextUtils.isEmpty(null)) {
                if (userInfo != null) {
                    userInfo.cover = null;
                }
                int count = UserDao.getInstance().updateCover(userId);
                logger.debug("updateUserCover i ==" + count);
            }
            System.gc();
        }
    }

}
