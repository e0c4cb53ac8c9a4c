/*
 * Lets a logged-in user edit nickname, gender, birthday, height and weight, and replace the
 * avatar, then sends the changes to the server. initData copies the cached UserInfo into the
 * fields and views, and the name dialog and pickers write back through the setters; those setters
 * write into views looked up in initView, so the lookups must already have happened. hasChanges
 * compares the fields against the cached UserInfo to decide whether submit sends an update and
 * whether back asks for confirmation. A successful update writes the database and the cached
 * UserInfo and posts an event before finishing the activity. The avatar takes its own path: a
 * photo is taken or chosen, cropped with UCrop under request code 8, uploaded from
 * onActivityResult, and the returned URL is stored and reloaded.
 */
package com.melvivan.module.me;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.UpdateAccountEvent;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.EditNameDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.dialog.LoopDialogFragment;
import com.melvivan.widget.loopview.LoopPopupHelper;
import com.elnoto.R;
import com.yalantis.ucrop.UCrop;

import app.remote.UserApi2;

import io.reactivex.Observable;

import app.user.UserProfile;
import app.user.UserStatusManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import net.melsatia.StringCallback;

import app.db.RidingDatabaseManager;

import app.util3.ToastUtils;
import app.util3.DeviceUtils;
import app.util3.AppUtils;
import app.util3.ImageFileUtils;
import app.util3.DateUtils2;

import files.share.FileUriUtils;

public class UserProfileFragment extends BaseFragment implements EditNameDialogFragment.EditNameCompleteListener, LoopPopupHelper.LoopConfirmCallback {
    private int gender;//0女 1男
    private String nickname = "";
    private String birthday = "";
    /**
     * -1 marks a value not yet set; showValuePicker then opens the picker at the cached UserInfo
     * value instead.
     */
    private int height = -1;  //身高 单位cm
    private int weight = -1; //体重 单位kg
    private String avatarPath;//用户本地头像路径
    //0是weight，1是height，3是birthday
    private int pickerType = -1;
    private CircleImageView avatarImage;
    private TextView idText;
    private TextView nicknameText;
    private CheckBox femaleCheck;
    private CheckBox maleCheck;
    private TextView birthdayText;
    private TextView heightText;
    private TextView weightText;
    private ConstraintLayout nicknameLayout;
    private ConstraintLayout birthdayLayout;
    private ConstraintLayout heightLayout;
    private ConstraintLayout weightLayout;
    /**
     * Set to true only when the configuration changes to landscape, and cleared only when a taken
     * photo uses it; while true, the crop launch is delayed by one second.
     */
    private boolean landscape;
    /**
     * Non-null only while a loading dialog is tracked; showLoadingDialog creates at most one, and
     * dismissLoadingDialog nulls it so the next request can show a fresh one.
     */
    private LoadingDialogFragment loadingDialog;
    private TextView submitButton;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_user_profile;
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    protected void initData() {
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        // Without a cached UserInfo there is nothing to edit, so the activity closes before any
        // view is filled or any listener is bound.
        if (null == userInfo) {
            finishActivity();
            return;
        }

        // ID
        idText.setText("ID: " + userInfo.userId);
        setNickname(userInfo.nickName);
        // Any stored gender above zero is shown as male and kept as 1; zero or below becomes 0.
        setGender(userInfo.gender > 0);
        setBirthday(userInfo.birthday);
        setHeight(userInfo.height);
        setWeight(userInfo.weight);

        // Avatar
        loadAvatar(userInfo.avatar);

        // 设置点击监听
        bindListeners();
    }

    /**
     * Runs only after initData has filled the fields, so the first setChecked calls in setGender
     * happen before the check listeners exist.
     */
    private void bindListeners() {
        avatarImage.setOnClickListener(v -> chooseAvatar());
        // Both check listeners route through setGender, which sets both boxes; CompoundButton
        // notifies only on a real state change, so the nested calls stop after one round and the
        // pair acts like radio buttons. Unchecking the female box therefore selects male.
        femaleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> setGender(!isChecked));
        maleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> setGender(isChecked));
        nicknameLayout.setOnClickListener(v -> showNicknameDialog());
        birthdayLayout.setOnClickListener(v -> showBirthdayDialog());
        heightLayout.setOnClickListener(v -> showHeightDialog());
        weightLayout.setOnClickListener(v -> showWeightDialog());
        submitButton.setOnClickListener(v -> saveOrExit());
    }


    @Override
    protected void initView() {
        // The close icon goes through handleBack, so unsaved edits prompt for confirmation instead
        // of being dropped.
        ImageView topBarLeftIv = customFindViewById(R.id.top_bar_left_iv);
        topBarLeftIv.setImageResource(R.drawable.unme_x);
        topBarLeftIv.setOnClickListener(v -> {
            handleBack();
        });
        avatarImage = customFindViewById(R.id.frag_user_avatar_iv);
        idText = customFindViewById(R.id.frag_user_id_tv);
        submitButton = customFindViewById(R.id.frag_submit_btn);
        nicknameLayout = customFindViewById(R.id.frag_nickname_cl);
        nicknameText = customFindViewById(R.id.nickname_tv);
        femaleCheck = customFindViewById(R.id.female_cb);
        maleCheck = customFindViewById(R.id.male_cb);

        birthdayLayout = customFindViewById(R.id.frag_birthday_cl);
        birthdayText = customFindViewById(R.id.birthday_tv);
        heightLayout = customFindViewById(R.id.frag_height_cl);
        heightText = customFindViewById(R.id.height_tv);
        weightLayout = customFindViewById(R.id.frag_weight_cl);
        weightText = customFindViewById(R.id.weight_tv);
    }

    private void setNickname(String nickname) {
        this.nickname = nickname;
        nicknameText.setText(nickname);
    }

    /**
     * Keeps the two boxes opposite and mirrors them into gender: true gives 1, false gives 0.
     */
    private void setGender(boolean isMale) {
        maleCheck.setChecked(isMale);
        femaleCheck.setChecked(!isMale);
        gender = isMale ? 1 : 0;
    }

    private void setBirthday(String birthday) {
        this.birthday = birthday;
        birthdayText.setText(birthday);
    }

    private void setHeight(int height) {
        this.height = height;
        heightText.setText(height + " cm");
    }

    private void setWeight(int weight) {
        this.weight = weight;
        weightText.setText(weight + " kg");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape is recorded here; other orientations leave the flag unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                landscape = true;
                break;
            default:
                break;
        }
    }

    //设置头像
    private void chooseAvatar() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_UPDATE_ACTION", 1);
        ChoosePictureDialogFragment choosePictureDialogFragment = ChoosePictureDialogFragment.newInstance(bundle);
        choosePictureDialogFragment.setListener(new ChoosePictureDialogFragment.PhotoPickListener() {
            @Override
            public void onPhotoTaken(String avatarPath) {
                UserProfileFragment.this.avatarPath = avatarPath;
                // After a change to landscape, a camera result is cropped after a one-second timer
                // observed on the main thread, not at once; the timer is held in
                // compositeSubscription and its errors are ignored.
                if (landscape) {
                    landscape = false;
                    compositeSubscription.add(Observable.timer(1000L, TimeUnit.MILLISECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> startCrop(null, avatarPath), throwable -> {
                            }));
                } else {
                    startCrop(null, avatarPath);
                }
            }

            @Override
            public void onPhotoSelected(Uri uri, boolean isOrigin) {
                // A gallery pick is first resolved to a file path to check that a real file backs
                // it; if not, a toast shows and nothing is cropped. The crop itself still uses the
                // original URI.
                UserProfileFragment.this.avatarPath = ImageFileUtils.getUriFilePath(getContext(), uri);
                if (TextUtils.isEmpty(avatarPath) || !new File(avatarPath).exists()) {
                    ToastUtils.show(R.string.no_data, getContext());
                    return;
                }
                startCrop(uri, null);
            }
        });
        choosePictureDialogFragment.show(getFragmentManager(), "ChoosePictureDialogFragment");
    }

    private void showNicknameDialog() {
        String initialName = nickname;
        // An empty local nickname falls back to the cached one as the dialog's starting text; the
        // edited name returns through onComplete.
        if (TextUtils.isEmpty(initialName)) {
            initialName = UserProfile.getInstance().getUserInfo().nickName;
        }
        EditNameDialogFragment dialogFragment = EditNameDialogFragment.newInstance(initialName);
        dialogFragment.setCancelable(false);
        dialogFragment.setOnCompleteListener(this);
        dialogFragment.show(getFragmentManager(), "EditNameDialogFragment");
    }

    private void showBirthdayDialog() {
        String initialBirthday = birthday;
        if (TextUtils.isEmpty(initialBirthday)) {
            initialBirthday = UserProfile.getInstance().getUserInfo().birthday;
        }
        // 3 is the picker code that onValueConfirmed accepts as a birthday.
        showBirthdayPicker(3, initialBirthday);
    }

    private void showHeightDialog() {
        // 1 and 0 are the picker codes that onConfirmDetailed maps to height and weight.
        showValuePicker(true, 1, height);
    }

    private void showWeightDialog() {
        showValuePicker(false, 0, weight);
    }

    private void showBirthdayPicker(int action, String currentBirthday) {
        BaseDialogFragment dialogFragment = LoopDialogFragment.newInstanceWithString(action, currentBirthday);
        // Recorded before showing, because both confirm callbacks read pickerType to decide which
        // field the chosen value belongs to; only the most recently opened picker is tracked.
        pickerType = action;
        dialogFragment.show(getFragmentManager(), "LoopDialogFragment");
    }

    private void showValuePicker(boolean isHeight, int action, int curValue) {
        int value = curValue;
        // For example, with height still -1 and a cached height of 175, the picker opens at 175.
        if (curValue == -1) {
            value = isHeight ? UserProfile.getInstance().getUserInfo().height : UserProfile.getInstance().getUserInfo().weight;
        }
        pickerType = action;
        LoopDialogFragment dialogFragment = LoopDialogFragment.newInstance(action, value);
        dialogFragment.show(getFragmentManager(), "LoopDialogFragment");
    }

    private void startCrop(Uri uri, String filePath) {
        // A non-empty file path overrides the uri argument: camera results arrive as a path,
        // gallery picks as a uri. Without a uri or a context, no crop is started.
        if (!TextUtils.isEmpty(filePath)) uri = FileUriUtils.getFileUri(getContext(), new File(filePath));
        if (uri == null || getContext() == null) return;

        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setShowCropFrame(false);
        options.setCircleDimmedLayer(true);
        options.setCropFrameColor(Color.WHITE);
        options.setHideBottomControls(true);
        // The result is capped at 1280 by 720 pixels, and the hidden grid and frame with a
        // circular dimmed layer give a round preview to match the circular avatar view.
        options.withMaxResultSize(1280, 720);
        options.withAspectRatio(0f, 0f);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarTitle("");

        // Each crop writes to a new file from createCropFile; request code 8 is the value
        // onActivityResult checks for.
        UCrop.of(uri, Uri.fromFile(createCropFile(getContext())))
                .withOptions(options)
                .start(getContext(), this, 8);
    }


    private File createCropFile(Context context) {
        String path = null;
        // Prefers an images subfolder of the external cache dir; if that dir is null, it uses the
        // external files dir named image. The timestamp in the name gives each crop its own file,
        // shaped as IMG_<timestamp>_elnetroCropImage.jpg.
        File dir = context.getExternalCacheDir();
        if (dir != null) path = dir.getAbsolutePath() + File.separator + "images";
        if (TextUtils.isEmpty(path))
            path = requireContext().getExternalFilesDir("image").getAbsolutePath();
        String fileName = "IMG_" + DateUtils2.formatFileTimestamp(System.currentTimeMillis()) + "_elnetroCropImage" + ".jpg";
        File file = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!file.exists()) file.mkdirs();
        return new File(path, fileName);
    }

    /**
     * Submit sends a request only when some field differs from the cached UserInfo; otherwise it
     * just closes.
     */
    private void saveOrExit() {
        if (hasChanges()) {
            submitProfile();
        } else {
            finishActivity();
        }
    }

    /**
     * Unsaved edits ask for confirmation before leaving; with none, the activity closes at once.
     */
    public void handleBack() {
        if (hasChanges()) {
            showExitDialog();
        } else {
            finishActivity();
        }
    }

    /**
     * Compares each editable field with the cached UserInfo; with no cached user it reports no
     * changes, so submit and back both just close. The avatar is not part of this check, because
     * it is uploaded separately as soon as it is cropped.
     */
    private boolean hasChanges() {
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        if (null == userInfo) {
            return false;
        }
        return gender != userInfo.gender
                || !nickname.equals(userInfo.nickName)
                || weight != userInfo.weight
                || height != userInfo.height
                || !birthday.equals(userInfo.birthday);
    }

    private void showExitDialog() {
        // Cancel only dismisses the dialog, since dismiss-on-click is set; confirm closes the
        // activity and discards the edits.
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.exit_edit_hint));
        dialog.setDismissOnClick(true);
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.confirm));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {
                finishActivity();
            }
        });
        dialog.show(getChildFragmentManager(), "CommAlertDialog");
    }

    /**
     * 保存用户数据
     */
    private void submitProfile() {
        // If the user is no longer logged in or the fragment has lost its context, it closes
        // without sending anything.
        if (!UserProfile.getInstance().isLoggedIn() || getContext() == null) {
            finishActivity();
            return;
        }
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        String deviceName = DeviceUtils.getDeviceName(getContext());
        // If the version name lookup throws, appVersion stays null and the request still goes out.
        String appVersion = null;
        try {
            appVersion = AppUtils.getVersionName(getContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // Sends all five editable fields at once with the token and device info; the two empty
        // strings are passed as fixed arguments in those positions.
        UserApi2.getInstance().updateUserInfo(nickname, "", birthday,
                weight, height, gender, "",
                UserProfile.getInstance().getNetToken(), appVersion, deviceName,
                new StringCallback() {
                    @Override
                    public void onFailure(Call call, Exception e, int i) {
                        // Once the fragment is destroyed, both callbacks return before any toast
                        // or dialog work.
                        if (isDestroyed) return;
                        toast(getString(R.string.update_false));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        if (isDestroyed) return;
                        if (TextUtils.isEmpty(result)) {
                            dismissLoadingDialog();
                            toast(getString(R.string.update_false));
                            return;
                        }
                        // Only text framed by braces is parsed as JSON. An empty body, unframed
                        // text, a non-zero code or a parse error all end in the same failure toast
                        // with the dialog dismissed.
                        if (result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // On code 0, the database row and then the cached UserInfo take
                                // the submitted values, so hasChanges would now see no difference.
                                // The event posted afterwards carries the new nickname.
                                if (code == 0) {
                                    //更新成功
                                    toast(getString(R.string.update_true));
                                    dismissLoadingDialog();
                                    //更新对应数据库字段
                                    RidingDatabaseManager.getInstance().updateAccountProfile(String.valueOf(userInfo.userId), weight, height, gender,
                                            nickname, birthday);
                                    //更新对应数据
                                    userInfo.weight = weight;
                                    userInfo.height = height;
                                    userInfo.gender = gender;
                                    userInfo.nickName = nickname;
                                    userInfo.birthday = birthday;
                                    //发送pos通知
                                    postAccountUpdate();
                                    finishActivity();
                                } else {
                                    //更新失败
                                    dismissLoadingDialog();
                                    toast(getString(R.string.update_false));
                                }
                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                                toast(getString(R.string.update_false));
                            }
                        } else {
                            dismissLoadingDialog();
                            toast(getString(R.string.update_false));
                        }
                    }
                });
    }

    /**
     * The result of delete is ignored, so a file that is already gone is not an error.
     */
    private void deleteFile(String avatarPath) {
        File file = new File(avatarPath);
        file.delete();
    }

    /**
     * Loads the URL or path as a circular image with the default placeholder. On failure the
     * drawable is cleared first, so the default resource replaces any stale image.
     */
    private void loadAvatar(String avatar) {
        ImageLoader.getInstance().loadCircleImage(avatar, getContext(), avatarImage, R.drawable.user_avatar_default, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (isDestroyed) return;
                avatarImage.setImageDrawable(drawable);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDestroyed) return;
                avatarImage.setImageDrawable(null);
                avatarImage.setImageResource(R.drawable.user_avatar_default);
            }
        });
    }
    private void uploadAvatar(String avatarPath){
        // A null path means the cropped output URI could not be resolved to a file.
        if (avatarPath == null) {
            toast(R.string.modify_fail);
            return;
        }
        File file  = new File(avatarPath);
        String netToken = UserProfile.getInstance().getNetToken();
        try {
            // Version and device name come from ElnetroApp's application context, not the
            // fragment's context. The loading dialog is shown only after both lookups succeed.
            String appVersion = AppUtils.getVersionName(ElnetroApp.appContext);
            String deviceName = DeviceUtils.getDeviceName(ElnetroApp.appContext);
            showLoadingDialog();
            UserApi2.getInstance().uploadUserIcon(file,file.getName(),netToken,appVersion,deviceName,new StringCallback(){

                @Override
                public void onFailure(Call call, Exception e, int i) {
                    if (isDestroyed)return;
                    toast(R.string.modify_fail);
                    deleteFile(avatarPath);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String result, int i) {
                    if (isDestroyed)return;
                    // The cropped file is deleted on every server reply, whatever it says, and
                    // also on network failure in onFailure().
                    deleteFile(avatarPath);
                    // A reply must be non-empty and framed by braces before JSON parsing is tried;
                    // the cropped file has already been deleted by this point.
                    if(TextUtils.isEmpty(result)||(!result.startsWith("{")||!result.endsWith("}"))){
                        toast(R.string.modify_fail);
                        dismissLoadingDialog();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if(code == 0){
                            // On code 0 the data field holds the new avatar URL. It is saved
                            // locally first and then shown and published; an empty URL counts as a
                            // failure.
                            String avatarUrl = jsonObject.getString("data");
                            if(!TextUtils.isEmpty(avatarUrl)){
                                //上传成功，更新本地头像数据并刷新头像
                                saveAvatarUrl(avatarUrl);
                                publishAvatarUrl(avatarUrl);
                            }else{
                                toast(R.string.modify_fail);
                            }
                        }else{
                            toast(R.string.modify_fail);
                        }
                        dismissLoadingDialog();
                    }catch (JSONException e){
                        e.printStackTrace();
                        toast(R.string.modify_fail);
                        dismissLoadingDialog();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // If the version lookup throws, nothing is uploaded and the cropped file is not
            // deleted.
            e.printStackTrace();
            toast(R.string.modify_fail);
            dismissLoadingDialog();
        }
    }
    /**
     * Does nothing while a dialog is already tracked, so overlapping requests share a single
     * dialog.
     */
    private void showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = LoadingDialogFragment.newInstance(null);
            loadingDialog.show(getFragmentManager(),"LoadingDialogFragment");
        }
    }

    private void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Closes the host activity with no enter animation and v_fragment_exit for the leaving screen;
     * when the fragment is detached it does nothing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.v_fragment_exit);
        }
    }

    /**
     * The event's code is set to 0, it carries the new nickname, and it is posted over RxBus.
     */
    private void postAccountUpdate() {
        UpdateAccountEvent accountEvent = new UpdateAccountEvent(nickname);
        accountEvent.code = 0;
        RxBus.getInstance().postObj(accountEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop request, code 8, with an OK result and data is handled. The output URI is
        // read from the intent extra and resolved to a file path before upload.
        if (requestCode == 8 && Activity.RESULT_OK == resultCode && data != null) {
            Uri resultUri = data.getParcelableExtra("com.livallsports.OutputUri");
            if (resultUri != null) {
                String avatarPath = ImageFileUtils.getUriFilePath(getContext(), resultUri);
                uploadAvatar(avatarPath);
            }
        }
    }

    /**
     * Refreshes the avatar view from the new URL and passes the URL to UserStatusManager.
     */
    private void publishAvatarUrl(String avatarUrl){
        loadAvatar(avatarUrl);
        UserStatusManager.getInstance().postStatus(avatarUrl);
    }
    //更新本地头像数据
    private void saveAvatarUrl(String avatarUrl){
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        String userId = UserProfile.getInstance().getUserId();
        // Without a user id nothing is saved. The cached UserInfo, when present, and the database
        // row are updated only for a non-empty URL, and uploadAvatar already guarantees one.
        if (TextUtils.isEmpty(userId)) return;

        if (!TextUtils.isEmpty(avatarUrl)) {
            if (userInfo != null) userInfo.avatar = avatarUrl;
            RidingDatabaseManager.getInstance().updateAccountAvatar(userId, avatarUrl);
        }

        // Only requests a garbage collection; the VM is free to ignore it.
        System.gc();
    }


    @Override
    public void onComplete(String name) {
        // The name is trimmed before it is stored. An empty result leaves the nickname unchanged,
        // but a name made only of spaces becomes an empty string.
        if (!TextUtils.isEmpty(name)) {
            setNickname(name.trim());
        }
    }

    @Override
    public void onItemSelected(int index, int value) {

    }

    @Override
    public void onConfirmDetailed(String value, boolean isPositive, boolean cancel) {
        // Handles height and weight picks only. A value is parsed only when it is all digits, so
        // "175" with pickerType 1 sets height 175, while "175cm" or "-1" is ignored; other picker
        // codes do nothing.
        if (TextUtils.isEmpty(value)) return;
        switch (pickerType) {
            case 0:
                if (value.matches("[0-9]+")) setWeight(Integer.valueOf(value));
                break;
            case 1:
                if (value.matches("[0-9]+")) setHeight(Integer.valueOf(value));
                break;
        }
    }

    @Override
    public void onValueConfirmed(String value) {
        if (TextUtils.isEmpty(value)) return;
        // A birthday is taken only from picker code 3 and only if the value contains a dash; the
        // string is stored as is, without parsing.
        if (pickerType == 3) {
            if (value.contains("-")) setBirthday(value);
        }
    }
}
