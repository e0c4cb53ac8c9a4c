/*
 * Shows a feedback form where the user enters an optional contact email and a description,
 * attaches an optional picture, and submits everything through FeedbackApi together with a device
 * summary built from the model, OS release and app version. Text watchers report edits back
 * through the static helpers near the end, which record the email and its validity and toggle the
 * submit button. Submitting shows a non-cancelable loading dialog and posts a 15-second timeout
 * task to a private HandlerThread. onDestroy deletes the local picture file, detaches the
 * watchers, drops pending handler messages and quits the thread.
 */
package com.elnoto.module.me.setting;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.utils.AppUtils;
import com.melvivan.utils.ChannelUtils;
import com.melvivan.utils.EmailUtils;
import com.melvivan.utils.Logger;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.api.FeedbackApi;
import com.elnoto.module.base.BaseFragment;

import java.io.File;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    private TextView deviceInfoTv;
    private ImageView addImageIv;
    ImageView showImageIv;
    private EditText accountEdit;
    private EditText contentEdit;
    TextView submitButton;
    /**
     * Last email text passed to updateEmail; sent with the feedback, or an empty string when it is
     * null or empty.
     */
    String email;
    String imagePath;
    /**
     * True only when the last email passed to updateEmail was non-empty and EmailUtils accepted
     * it.
     */
    boolean emailValid;
    Logger log = new Logger("FeedbackActivity");
    boolean contentFilled;
    /**
     * Tracks the button's enabled state so setSubmitEnabled only touches the view on a real
     * change; it starts false to match the disabled button set up in initViews.
     */
    boolean submitEnabled;
    //提交输入框状态显示(15s后未返回则超时)
    LoadingDialogFragment loadingDialog;
    /**
     * Background thread whose looper backs handler; created in initData and quit in onDestroy.
     */
    private HandlerThread handlerThread;
    /**
     * Runs the submit timeout and postBackgroundTask work off the UI thread; set to null in
     * onDestroy, which is why the submit path checks it first.
     */
    Handler handler;
    ImageView clearAccountIv;
    private final TextWatcher accountWatcher = new AccountTextWatcher(this);
    private final TextWatcher contentWatcher = new ContentTextWatcher(this);

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected final void initViews() {
        submitButton = (TextView) findView(R.id.setup_feedack_submit_btn);
        accountEdit = (EditText) findView(R.id.feedback_account_edt);
        contentEdit = (EditText) findView(R.id.setup_feedback_info_et);
        clearAccountIv = (ImageView) findView(R.id.feedback_edit_del_iv);
        clearAccountIv.setVisibility(View.GONE);
        addImageIv = (ImageView) findView(R.id.add_image_iv);
        showImageIv = (ImageView) findView(R.id.show_feedback_iv);
        deviceInfoTv = (TextView) findView(R.id.setup_feedback_device_info_tv);

        // The button starts disabled and grey until setSubmitEnabled(true) is called.
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.color_919191));
        SpannableString ss = new SpannableString(getString(R.string.setup_feedback_mail_hint_msg));
        SpannableString ssD = new SpannableString(getString(R.string.setup_feedback_content_hint_msg));
        // One 13dp size span (the true flag means density-independent units) is applied to both
        // hint strings so the hints render smaller than typed text.
        AbsoluteSizeSpan aSS = new AbsoluteSizeSpan(13, true);
        ss.setSpan(aSS, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssD.setSpan(aSS, 0, ssD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ssItem = new SpannedString(ss);
        accountEdit.setHint(ssItem);
        contentEdit.setHint(new SpannableString(ssD));

        ImageView backIv = (ImageView) findView(R.id.top_bar_left_iv);
        backIv.setOnClickListener(new BackClickListener(this));
        backIv.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = (TextView) findView(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.fq_feedback));

        // Falls back to "Android" when Build.MODEL is empty so the device line never has a blank
        // model.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "Android";
        }
        String systemVersion = Build.VERSION.RELEASE;
        // getVersionName may throw; if it does, the device text view keeps its layout text and
        // submit appends nothing extra only if that text is empty.
        try {
            String versionName = AppUtils.getVersionName(getContext().getApplicationContext());
            String deviceValue = getResources().getString(R.string.setup_feedback_device_label);
            String deviceInfo = String.format(deviceValue, model, systemVersion, versionName);
            deviceInfoTv.setText(deviceInfo);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected final void initData() {
        // The thread must be started before getLooper() is called, otherwise the Handler cannot be
        // built on it.
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        showImageIv.setOnClickListener(this);
        addImageIv.setOnClickListener(this);
        clearAccountIv.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        accountEdit.addTextChangedListener(accountWatcher);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    @Override
    public void onClick(View v) {
        // Stays null unless a picture path is set, so submitFeedback receives a null file and an
        // empty file name when nothing is attached.
        File file = null;
        int vId = v.getId();
        switch (vId) {
            // Tapping the preview removes the attachment: the image is cleared and hidden, the
            // file on disk is deleted, and imagePath is reset so submit sends no file.
            case R.id.show_feedback_iv://删除本地缓存图片
                showImageIv.setImageBitmap(null);
                showImageIv.setVisibility(View.GONE);
                deleteImageFile();
                imagePath = null;
                break;
            case R.id.add_image_iv://添加反馈图片
                ChoosePictureDialogFragment dialogFragment1 = ChoosePictureDialogFragment.newInstance(null);
                dialogFragment1.setPictureChooseCallback(new PictureChooseCallback(this));
                dialogFragment1.show(getFragmentManager(), "ChoosePictureDialogFragment");
                break;
            case R.id.feedback_edit_del_iv://清除文本框
                accountEdit.setText("");
                break;
            case R.id.setup_feedack_submit_btn:
                // The loading dialog and timeout are started before the request is built; if
                // getVersionName throws here, the dialog stays up until the timeout task runs.
                try {
                    loadingDialog = LoadingDialogFragment.newInstance();
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
                    //15钟后未返回则超时;
                    if(handler != null){
                        // Delay is 15000 ms; onDestroy removes this task if the fragment goes away
                        // first.
                        handler.postDelayed(new SubmitTimeoutTask(this),15000);
                    }
                    String systemVersion = Build.VERSION.RELEASE;
                    // Example: content "  bike stalls  " with device text "M / 9 / 2.1" becomes
                    // "bike stalls\nM / 9 / 2.1".
                    String description = contentEdit.getText().toString().trim();
                    if (deviceInfoTv != null) {
                        CharSequence deviceInfo = deviceInfoTv.getText();
                        if (!TextUtils.isEmpty(deviceInfo))
                            description = description + "\n" + deviceInfo;
                    }
                    String fileName = "";
                    if (!TextUtils.isEmpty(imagePath)) {
                        file = new File(imagePath);
                        fileName = file.getName();
                    }
                    String versionName = AppUtils.getVersionName(getContext().getApplicationContext());
                    String channel = ChannelUtils.getChannel(getContext().getApplicationContext());
                    // A null email is sent as an empty string; the email is passed whether or not
                    // emailValid is true.
                    String emailText = !TextUtils.isEmpty(email) ? email : "";
                    FeedbackApi.getInstance().submitFeedback(systemVersion, description, fileName
                            , file, emailText, versionName, channel, new SubmitCallback(this));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only deletes when imagePath is non-empty and the file exists; it does not clear imagePath
     * itself.
     */
    final void deleteImageFile() {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists())
                file.delete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteImageFile();
        // Watchers are removed so later text changes cannot call back into a destroyed fragment.
        accountEdit.removeTextChangedListener(accountWatcher);
        contentEdit.removeTextChangedListener(contentWatcher);
        // Clearing callbacks first stops a pending timeout task from running after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(handlerThread != null){
            // quitSafely lets messages already due finish before the looper stops.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /*更新邮箱及其校验结果*/
    static void updateEmail(FeedbackFragment fragment, String email) {
        // An empty or null email is marked invalid without calling EmailUtils.
        fragment.emailValid = !TextUtils.isEmpty(email) && EmailUtils.isValidEmail(email);
        fragment.email = email;
    }

    /*切换提交按钮可用状态*/
    static void setSubmitEnabled(FeedbackFragment fragment, boolean enabled) {
        // No-op when the requested state matches submitEnabled; otherwise the enabled flag and
        // colour (blue when enabled, grey when disabled) change together.
        if (fragment.submitEnabled != enabled) {
            if (enabled) {
                fragment.submitButton.setEnabled(true);
                fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.blue_046be1));
            } else {
                fragment.submitButton.setEnabled(false);
                fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.color_919191));
            }
            fragment.submitEnabled = enabled;
        }
    }

    /*关闭加载框*/
    static void dismissLoading(FeedbackFragment fragment) {
        // Setting the field to null makes a second call harmless.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
    }

    /*在后台线程执行任务*/
    static void postBackgroundTask(FeedbackFragment fragment, String text, boolean flag) {
        // Runs on handlerThread, so it needs initData to have run and onDestroy not yet to have
        // cleared handler.
        fragment.handler.post(new BackgroundTask(fragment, text, flag));
    }
}
