/*
 * Captcha dialog that fetches a captcha image from the server when its views are bound, writes the
 * decoded image to a file and shows that file with Glide. The refresh button repeats the request,
 * guarded by isRequesting so only one request runs at a time; onCaptchaLoaded and onCaptchaError
 * clear that flag. The file path is shared by the parse step, the UI callback and the destroy
 * path, so deleting and parsing are synchronized on the fragment, and the volatile viewDestroyed
 * flag lets a parse that finishes after the view is gone delete the file it just wrote.
 */
package com.melvivan.widget.dialog;

import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.OtherHandleApi;
import com.melvivan.api.retrofit.model.ImageCodeBean;
import com.melvivan.api.retrofit.request.OtherRequest;
import com.melvivan.model.CommHttpResult;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.elnoto.R;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;

import app.executor.AppExecutors;
import sms.util.SmsHelper;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import util.NetworkUtils;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

public class MachineVerificationDialogFragment extends CommAlertDialog{
    private ProgressBar loadingProgressBar;
    private String captchaImagePath;
    private Disposable verifyDisposable;
    private OtherHandleApi otherHandleApi;
    private ImageView captchaImageView;
    //是否正在请求
    private boolean isRequesting;
    private String randomStr;
    private volatile boolean viewDestroyed;

    public interface VerifyResultListener{
    }

    /**
     * 删除旧的验证码图片
     */
    private synchronized void deleteCaptchaFile() {
        if(!TextUtils.isEmpty(captchaImagePath)) {
            try {
                File file = new File(captchaImagePath);
                file.delete();
                captchaImagePath = null;
            } catch (Exception e) {

            }
        }
    }

    private void disposeRequest() {
        if(verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
    }

    private void loadCaptcha() {
        requestCaptcha();
    }

    private synchronized CommHttpResult parseCaptchaResponse(HttpResp<ImageCodeBean> response) throws Exception {
        // The previous file is deleted before the new one is saved, so only one captcha file is
        // tracked at a time.
        deleteCaptchaFile();
        CommHttpResult httpResult = new CommHttpResult();
        httpResult.success = response.isSuccessful();
        httpResult.errorCode = response.getCode();
        httpResult.errorMsg = response.getMsg();
        if(response.isSuccessful()) {
            ImageCodeBean captchaData = response.getData();
            if(captchaData != null && captchaData.image != null) {
                byte[] imageArray = captchaData.decodeImage();
                httpResult.data = ImageFileUtils.saveBytesToShareDir(requireContext(), imageArray);
                captchaImagePath = (String) httpResult.data;
                // If the view was destroyed while this ran, the file just saved is deleted at
                // once, since no view will show it.
                if(viewDestroyed) {
                    deleteCaptchaFile();
                }
            }
        }
        return httpResult;
    }

    private void onCaptchaLoaded(CommHttpResult httpResult) throws Exception {
        isRequesting =false;
        // A successful response with no image data leaves the progress bar visible and the image
        // empty.
        if(httpResult.success) {
            if(httpResult.data != null) {
                loadingProgressBar.setVisibility(View.GONE);
                captchaImagePath = (String) httpResult.data;
                Glide.with(requireContext()).load(captchaImagePath).dontAnimate().dontTransform().into(captchaImageView);
            }
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            // The server's message is shown first; without one, the error code is mapped to a
            // string resource.
            if(!TextUtils.isEmpty(httpResult.errorMsg)) {
                ToastUtils.showText(httpResult.errorMsg, requireContext());
            } else {
                ToastUtils.showTextRes(SmsHelper.getErrorMessageId(httpResult.errorCode), requireContext());
            }

        }
    }

    private void onCaptchaError(Throwable throwable) throws Exception {
        loadingProgressBar.setVisibility(View.GONE);
        isRequesting = false;
    }
    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        // A second tap while a request is running does nothing, because only the result and error
        // handlers clear the flag.
        if(isRequesting) {
            //正在请求，不需要再次发起请求
            return;
        }
        isRequesting = true;
        OtherRequest request = otherHandleApi.getOtherRequest();
        disposeRequest();
        try {
            // The current time in milliseconds is sent as the random string and kept in randomStr.
            randomStr = System.currentTimeMillis()+"";
            request.withRandomStr(randomStr)
                   .withLang(DeviceUtils.getLanguage(requireContext()))
                   .withVersion(AppUtils.getVersionName(requireContext()));

            // map saves the image before the subscriber runs, so onCaptchaLoaded receives a file
            // path rather than image bytes.
            verifyDisposable = Single.fromObservable(request.imageCode())
                                //解析响应数据
                                .map(response -> parseCaptchaResponse(response))
                                //调整线程
                                .compose(new GenericSchedulersSingleTransformer<>())
                                //回调数据
                                .subscribe(result -> onCaptchaLoaded(result), throwable -> onCaptchaError(throwable));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before the deletion is queued, so a parse still running after this point deletes its
        // own file; the deletion runs on the IO executor rather than the main thread.
        viewDestroyed = true;
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deleteCaptchaFile();
            }
        });
        //如果正在请求，立即停止
        disposeRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDim(0.8f,0.0f);
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_machine_verify_layout;
    }

    @Override
    protected void bindViews(View view) {
        viewDestroyed = false;
        TextView titleView = view.findViewById(R.id.machine_verify_title_tv);
        // The title is blanked when the device language is not supported.
        if(!DeviceUtils.isLanguageSupported(requireContext())){
            titleView.setText("");
        }
        ImageView updateView = view.findViewById(R.id.machine_verify_update_tv);
        EditText codeEdt = view.findViewById(R.id.machine_verify_edt);
        captchaImageView = view.findViewById(R.id.machine_verify_iv);
        TextView confirmView = view.findViewById(R.id.machine_verify_confirm_tv);
        loadingProgressBar = view.findViewById(R.id.machine_verify_loading_pb);
        view.findViewById(R.id.close_iv).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View _view) {
                dismiss();
            }
        });
        SpannableString verifyHintSpanStr = new SpannableString(getString(R.string.machine_verify_hint));
        // Only the hint is sized to 13 dp through the span, apart from the text size of the field.
        verifyHintSpanStr.setSpan(new AbsoluteSizeSpan(13, true),  0, verifyHintSpanStr.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeEdt.setHint(verifyHintSpanStr);
        confirmView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View _view) {
                String verifyCode = codeEdt.getText().toString().trim();
                // A toast appears only when offline with a non-empty code; every other case closes
                // the dialog.
                if(!NetworkUtils.isNetworkConnected(requireContext()) && !TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showTextRes(R.string.net_is_not_open, requireContext());
                } else {
                    dismiss();
                }
            }
        });
        updateView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // The spinner is shown and the old image cleared first; if a request is already
                // running, requestCaptcha returns and the spinner stays until that request
                // finishes.
                loadingProgressBar.setVisibility(View.VISIBLE);
                captchaImageView.setImageBitmap(null);
                requestCaptcha();
            }
        });

        // The API object must exist before loadCaptcha, which uses it at once.
        otherHandleApi = new OtherHandleApi(CommHttp.getHttpHostV4());
        loadCaptcha();
    }

}
