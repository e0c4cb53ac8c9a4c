/*
 * Collects a feedback message, an optional reply address, an optional picture and, when asked, an
 * uploaded run log, then sends them through ApiClient.submitFeedback. initView binds the views and
 * initData then relies on them: it starts a worker HandlerThread and attaches the click listeners
 * and text watchers. Picked pictures go from the chooser dialog to processImageAsync, are rescaled
 * on the worker thread and shown on the UI thread. imagePath is shared by that path, the preview
 * tap, submitFeedback and onDestroy. On submit, a checked log box first requires login and a log
 * upload, whose URL feeds submitFeedback; otherwise an empty URL is sent.
 */
package com.melvivan.module.me.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.me.viewmodel.UploadLogViewModel;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.remote.ApiClient;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.BitmapUtils;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;
import app.util3.ToastUtils;

import io.reactivex.Single;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

import net.melsatia.StringCallback;

import okhttp3.Call;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import sms.util.SmsHelper;

/**设置意见反馈**/
public class FeedbackFragment extends BaseFragment implements View.OnClickListener{
    private TextView deviceInfoTv;
    private TextView submitButton;
    private EditText accountEdit;
    private EditText infoEdit;
    private ImageView addImageIv;
    private ImageView feedbackImageIv;

    /**
     * Worker looper for picture decoding and the submit timeout. It exists only between initData
     * and onDestroy, and processImageAsync posts to mHandler without a null check.
     */
    private HandlerThread handlerThread;
    private Handler mHandler;
    /**
     * Path of the picture to attach. It is set by processImage and cleared by tapping the preview,
     * and its file is deleted when it is replaced or the fragment is destroyed.
     */
    private String imagePath;
    /**
     * Latest raw text of the account field, kept current by accountWatcher. isEmail records
     * whether that text passes AndroidUtils.isEmail.
     */
    private String email;
    private boolean isEmail;
    private Logger2 logger = new Logger2("FeedbackActivity");
    /**
     * submitEnabled mirrors the submit button's state so setSubmitEnabled can skip unchanged
     * updates. It starts false, which matches the button being disabled in initView.
     */
    private boolean hasContent, submitEnabled;
    private ImageView clearAccountIv;

    /**
     * Set through setUploadLog before the fragment is shown. When it is false, showUploadLogDialog
     * returns without prompting.
     */
    private boolean uploadLogChecked = false;
    private CheckBox uploadLogCheckBox;

    /**
     * Non-null only while a loading dialog is showing, because dismissLoadingDialog nulls it after
     * dismissing.
     */
    private LoadingDialogFragment loadingDialog;

    /**
     * Timeout for the current submission, kept so that a later submission can cancel it before
     * posting its own.
     */
    private Runnable dismissTimeoutRunnable;

    private UploadLogViewModel uploadLogViewModel;

    /**
     * A null bundle leaves the fragment with no arguments at all.
     */
    public static FeedbackFragment newInstance(Bundle param) {
        FeedbackFragment fragment = new FeedbackFragment();
        if (param != null) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    public void setUploadLog(boolean uploadLog) {
        this.uploadLogChecked = uploadLog;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_feedback;
    }

    /**
     * Needs the views bound in initView. The worker thread is started here before any picture can
     * be chosen.
     */
    @Override
    protected void initData() {
        startHandlerThread();
        feedbackImageIv.setOnClickListener(this);
        addImageIv.setOnClickListener(this);
        clearAccountIv.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        accountEdit.addTextChangedListener(accountWatcher);
        infoEdit.addTextChangedListener(infoWatcher);
    }

    @Override
    protected void initView() {
        submitButton = customFindViewById(R.id.setup_feedack_submit_btn);
        accountEdit = customFindViewById(R.id.feedback_account_edt);
        infoEdit = customFindViewById(R.id.setup_feedback_info_et);
        clearAccountIv = customFindViewById(R.id.feedback_edit_del_iv);
        clearAccountIv.setVisibility(View.GONE);
        addImageIv = customFindViewById(R.id.add_image_iv);
        feedbackImageIv = customFindViewById(R.id.show_feedback_iv);
        uploadLogCheckBox = customFindViewById(R.id.cb_upload_log);

        deviceInfoTv = customFindViewById(R.id.setup_feedback_device_info_tv);
        // Submit starts disabled and grey, and infoWatcher enables it once the message has text.
        // These colours match setSubmitEnabled's disabled branch, since submitEnabled starts
        // false.
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.color_919191));
        initHints();
        initTopBar();

        // An empty model falls back to "Android". The formatted label (model, OS release, app
        // version) is later appended to the feedback message in submitFeedback.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "Android";
        }
        // Any exception from formatting or the version lookup is printed, and the label then keeps
        // its layout default.
        try {
            deviceInfoTv.setText(String.format(getResources().getString(R.string.setup_feedback_device_label), model, Build.VERSION.RELEASE, AppUtils.getVersionName(getContext().getApplicationContext())));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Posting defers the upload-log prompt until after view setup has returned, instead of
        // opening a dialog in the middle of it.
        submitButton.post(() -> showUploadLogPrompt());

        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        uploadLogViewModel = new ViewModelProvider(this).get(UploadLogViewModel.class);
    }

    @Override
    public void onClick(View v) {
        // Tapping the preview removes the attachment. It clears the view, deletes the file and
        // forgets the path, so submitFeedback sends no picture.
        switch (v.getId()) {
            case R.id.show_feedback_iv:
                feedbackImageIv.setImageBitmap(null);
                feedbackImageIv.setVisibility(View.GONE);
                deleteImageFile();
                imagePath = null;
                break;
            case R.id.add_image_iv:
                showPictureChooser();
                break;
            case R.id.feedback_edit_del_iv:
                accountEdit.setText("");
                break;
            case R.id.setup_feedack_submit_btn:
                onSubmitClicked();
                break;
        }
    }

    /**
     * Deletes any attached picture file and detaches the watchers. It also drops pending worker
     * work, including the submit timeout, then quits the worker thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteImageFile();
        accountEdit.removeTextChangedListener(accountWatcher);
        infoEdit.removeTextChangedListener(infoWatcher);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initTopBar() {
        ImageView back = customFindViewById(R.id.top_bar_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        back.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.fq_feedback));
    }

    /**
     * Both hints render at 13 dp (AbsoluteSizeSpan with dip set to true), whatever text size the
     * input fields use.
     */
    private void initHints() {
        SpannableString mailHint = new SpannableString(getString(R.string.setup_feedback_mail_hint_msg));
        SpannableString contentHint = new SpannableString(getString(R.string.setup_feedback_content_hint_msg));

        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(13, true);
        mailHint.setSpan(spanSize, 0, mailHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentHint.setSpan(spanSize, 0, contentHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        accountEdit.setHint(new SpannedString(mailHint));
        infoEdit.setHint(new SpannableString(contentHint));
    }

    /**
     * Must run on the main thread, so processImage hands the bitmap over through runOnUiThread.
     */
    private void showImage(Bitmap bitmap) {
        feedbackImageIv.setImageBitmap(null);
        feedbackImageIv.setImageBitmap(bitmap);
        feedbackImageIv.setVisibility(View.VISIBLE);
    }

    /**
     * Decoding and file writes happen on the worker thread, so the UI thread is not blocked.
     */
    private void processImageAsync(String sourcePath, boolean isAlbum) {
        mHandler.post(() -> processImage(sourcePath, isAlbum));
    }

    /**
     * Runs on the worker thread. An album pick is rescaled into a new cache file, which replaces
     * imagePath. A camera shot is rescaled and written back over the captured file, which stays as
     * imagePath. The result is decoded again for the preview, and nothing is shown when that
     * decode returns null.
     */
    private void processImage(String sourcePath, boolean isAlbum) {
        deleteImageFile();//清除之前的图片文件
        // Set before branching so that the camera case keeps the captured path, while the album
        // case overwrites it with the cache copy.
        imagePath = sourcePath;

        if (isAlbum) {
            //从相册
            Bitmap scaled = BitmapUtils.decodeScaledFile(sourcePath);
            imagePath = ImageFileUtils.saveBitmapToCache(scaled);
        } else {
            //相机拍照
            Bitmap scaled = BitmapUtils.decodeScaledFile(sourcePath);
            ImageFileUtils.saveBitmapToPath(scaled, sourcePath);
        }
        Bitmap bitmap = BitmapUtils.decodeScaledFile(imagePath);
        if (bitmap != null) {
            getActivity().runOnUiThread(() -> showImage(bitmap));
        }
    }

    /**
     * With log upload checked, a logged-out user is sent to the login screen and nothing is
     * submitted. Otherwise run-info recording is stopped before its file is taken for upload. The
     * loading dialog stays up until onUploadLogResult, which goes on to submit the feedback.
     */
    private void onSubmitClicked() {
        if (uploadLogCheckBox.isChecked()) {
            //启用了上传日志选项
            if (!UserProfile.getInstance().isLoggedIn()) {
                //没有登录，不可以上传日志，跳转到登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            //需要上传日志
            PikaLogRecorder.Companion.getInstance().stopRunInfo();
            showLoadingDialog();
            uploadLogViewModel.uploadLogAsync(PikaLogRecorder.Companion.getInstance().getRunInfoFile(), false).observe(this, url -> onUploadLogResult(url));
        } else {
            submit();
        }
    }

    /**
     * Both chooser callbacks end in processImageAsync. Camera paths go straight through, while
     * album picks are first resolved to a file path.
     */
    private void showPictureChooser() {
        ChoosePictureDialogFragment dialog = ChoosePictureDialogFragment.newInstance(null);
        dialog.setListener(new ChoosePictureDialogFragment.PhotoPickListener() {
            @Override
            public void onPhotoTaken(String path) {
                logger.debug("takePicture ==" + path);
                processImageAsync(path, false);
            }

            // Copies the picked content into a new file from createShareImageFile and returns its
            // absolute path. It returns "" when writeSourceToFile reports failure, and throws when
            // the resolver yields no stream.
            private String copyUriToFile(Uri uri) throws Exception {
                File file = ImageFileUtils.createShareImageFile(requireContext(), "pic");
                InputStream inputStream = requireActivity().getContentResolver().openInputStream(uri);
                Objects.requireNonNull(inputStream);
                boolean written = ImageFileUtils.writeSourceToFile(Okio.buffer(Okio.source(inputStream)), file);
                return written ? file.getAbsolutePath() : "";
            }

            // An empty path, as from a failed copy, is dropped, so no picture is attached.
            private void handleAlbumPath(String path) throws Exception {
                logger.debug("album Q ==" + new File(path).exists());
                if (!TextUtils.isEmpty(path)) {
                    processImageAsync(path, true);
                }
            }

            // Below Android 10 the resolved path is used directly. From Android 10 on, the content
            // is copied first and the copy is processed.
            @Override
            public void onPhotoSelected(Uri uri, boolean isCrop) {
                String path = ImageFileUtils.getUriFilePath(getContext(), uri);
                logger.debug("album ==" + path);
                logger.debug("uri ==" + uri);
                // Below Android 10, the URI must resolve to an existing file path before it is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (TextUtils.isEmpty(path) || !(new File(path).exists()))) {
                    ToastUtils.show(R.string.no_data, getContext());
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+: copy the picked image through the content resolver first
                    compositeSubscription.add(Single.fromCallable(() -> copyUriToFile(uri))
                            .compose(new GenericSchedulersSingleTransformer<>())
                            .subscribe(
                                    copiedPath -> handleAlbumPath(copiedPath),
                                    throwable -> {
                                        logger.debug("album copy error ==" + throwable.getMessage());
                                        ToastUtils.show(R.string.no_data, getContext());
                                    }
                            ));
                } else {
                    processImageAsync(path, true);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "ChoosePictureDialogFragment");
    }

    /**
     * Only the message field controls submission. The reply address is optional and never changes
     * the button.
     */
    private final TextWatcher infoWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            hasContent = s.length() >= 1;
            if (hasContent) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        }
    };

    /**
     * Returns early when the state is unchanged. For example, typing a second character calls it
     * with true again and it returns at once.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (submitEnabled == enabled) {
            return;
        }
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.blue_046be1));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.color_919191));
        }
        submitEnabled = enabled;
    }

    /**
     * Shows the clear icon only while the field has text, and updates email on every edit so that
     * submitFeedback reads the latest value.
     */
    private final TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearAccountIv.setVisibility(View.VISIBLE);
            } else {
                clearAccountIv.setVisibility(View.GONE);
            }
            setEmail(s.toString());
        }
    };

    /**
     * email keeps the raw text even when that text fails the check. isEmail is false for empty
     * text or whenever AndroidUtils.isEmail rejects it.
     */
    private void setEmail(String email) {
        if (!TextUtils.isEmpty(email) && AndroidUtils.isEmail(email)) {
            isEmail = true;
        } else {
            isEmail = false;
        }
        this.email = email;
    }

    /**
     * getLooper waits until the started thread has prepared its looper, so the handler is usable
     * on return.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 删除意见反馈图片
     */
    private void deleteImageFile() {
        // Does nothing when no path is set or the file is already gone. The path itself is left
        // unchanged, so callers reset imagePath where needed.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * Feedback without a log is sent with an empty log URL.
     */
    private void submit() {
        submitFeedback("");
    }

    /**
     * Shows the loading dialog and, when the worker handler exists, posts a 15000 ms timeout that
     * dismisses the dialog on the UI thread, replacing any earlier timeout. The message is the
     * trimmed text followed by a newline and the device label when present. The picture, reply
     * address, version name and device MAC are sent alongside it.
     */
    private void submitFeedback(String logUrl) {
        try {
            showLoadingDialog();
            if (null != mHandler) {
                if (dismissTimeoutRunnable != null) {
                    mHandler.removeCallbacks(dismissTimeoutRunnable);
                }
                dismissTimeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                };
                mHandler.postDelayed(dismissTimeoutRunnable, 15000);
            }
            String androidVersion = Build.VERSION.RELEASE;
            String  message= infoEdit.getText().toString().trim();
            if(null != deviceInfoTv){
                CharSequence deviceInfo=deviceInfoTv.getText();
                if(!TextUtils.isEmpty(deviceInfo)){
                    message+="\n"+deviceInfo;
                }
            }
            // With no picture, file stays null and fileName stays empty.
            File file=null;
            String fileName="";
            if(!TextUtils.isEmpty(imagePath)){
                file=new File(imagePath);
                fileName=file.getName();
            }

            String replyEmail="";
            if(!TextUtils.isEmpty(email)){
                replyEmail=email;
            }

            String versionName= AppUtils.getVersionName(getContext().getApplicationContext());
            String deviceMac= DeviceUtils.getDeviceMac(getContext().getApplicationContext());
            ApiClient.getInstance().submitFeedback(androidVersion,message,
                    fileName,file,
                    logUrl,replyEmail,versionName,deviceMac,
                    new StringCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int id) {
                            logger.debug("onError ==" + e.getMessage());
                            // Callbacks that arrive once isDestroyed is set are ignored, so no
                            // dialog or toast touches a finished fragment.
                            if (isDestroyed)
                                return;
                            dismissLoadingDialog();
                            toast(getString(R.string.submit_fail));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            logger.debug("onResponse ==" + response);
                            if (isDestroyed)
                                return;
                            // Only a body that starts with { and ends with } is parsed; anything
                            // else, including an empty body, counts as failure. A code of 0 means
                            // success and closes the activity. Other codes become a message
                            // through SmsHelper.getErrorMessageId.
                            if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        toast(getString(R.string.submit_success));
                                        getActivity().finish();
                                    } else {
                                        dismissLoadingDialog();
                                        toast(getString(SmsHelper.getErrorMessageId(code)));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dismissLoadingDialog();
                                    toast(getString(R.string.submit_fail));
                                }
                            } else {
                                dismissLoadingDialog();
                                toast(getString(R.string.submit_fail));
                            }
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed upload (null or empty URL) is only logged. The feedback is still sent, with that
     * value as its log link.
     */
    private void onUploadLogResult(String url) {
        dismissLoadingDialog();
        if (TextUtils.isEmpty(url)) {
            Log.d("FeedbackActivity", "上传日志失败");
        }
        submitFeedback(url);
    }

    /**
     * Calling it again does nothing, because the field is nulled after the first dismissal.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so callers dismiss
     * the current one first, as onUploadLogResult does.
     */
    private void showLoadingDialog() {
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
    }

    /**
     * Confirming checks the upload box and makes it visible. Cancelling leaves the box as it was
     * laid out.
     */
    private void showUploadLogDialog() {
        if (!uploadLogChecked) {
            return;
        }
        final CommAlertDialog dialog = CommAlertDialog.withFocusable(true);
        dialog.setMessage(getString(R.string.upload_log_tips));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.yes));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                uploadLogCheckBox.setChecked(true);
                uploadLogCheckBox.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "showUploadLogDialog");
    }

    /**
     * Entry point posted from initView once view setup has finished.
     */
    private void showUploadLogPrompt() {
        showUploadLogDialog();
    }
}
