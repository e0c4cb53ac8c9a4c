/*
 * Hosts a captcha web page inside a frameless dialog and hands the captcha result back to the
 * caller. onViewCreated builds the page address from ServerConfig.captchaUrl, the device language
 * and the user's token, and places a CommWebViewFragment in the dialog through the child fragment
 * manager. The dialog listens to that fragment in two ways: as its ActionListener, so onPageLoaded
 * injects the bridge script, and through the JsBridge field, where only onCaptchaCallback does
 * anything. The result goes to the CaptchaResultListener set by setResultListener.
 */
package com.melvivan.widget.dialog;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.entities.SmsCaptchaResult;
import com.melvivan.module.html.CommWebViewFragment;
import com.elnoto.R;

import app.config.ServerConfig;
import app.jsbridge.JsBridge;
import app.user.UserProfile;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import app.util3.LogUtils;
import app.util3.SafeClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCaptchaDialogFragment extends BaseDialogFragment implements CommWebViewFragment.ActionListener {
    private CommWebViewFragment webFragment;
    /**
     * Set by setResultListener and cleared in onDestroy. While it is null, a captcha callback
     * closes the dialog instead of reporting a result.
     */
    private CaptchaResultListener resultListener;

    private String bridgeScript;

    public static SmsCaptchaDialogFragment newInstance() {
        return new SmsCaptchaDialogFragment();
    }

    /**
     * The empty overrides make every page request other than the captcha callback do nothing in
     * this dialog.
     */
    private final JsBridge webViewCallback = new JsBridge() {


        @Override
        public void goTalk(String js) {

        }

        @Override
        public void showToolsbar() {

        }

        @Override
        public void playVideo(String js) {

        }

        @Override
        public void countDown(String js) {

        }

        @Override
        public void showProgress(String js) {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showShareButton(String js) {

        }

        @Override
        public void hideShareButton() {

        }

        @Override
        public void share(String js) {

        }

        @Override
        public void openWebView(String js) {

        }

        @Override
        public void shareInvitation() {

        }

        @Override
        public void closeWebView() {

        }

        @Override
        public void showMsgBox(String js) {

        }

        @Override
        protected void gotoRide(String js) {

        }

        @Override
        public void hideToolsbar() {

        }

        @Override
        public void wxPay(String js) {

        }

        @Override
        public void alipay(String js) {

        }

        @Override
        public void getCadence() {

        }

        @Override
        protected void getUserInfo() {

        }

        @Override
        protected void requestInvitation() {

        }

        @Override
        protected void appOutsideJump(String js) {

        }

        @Override
        public void goRidingByRoadbook(String js) {

        }

        @Override
        protected void downloadFile(String js) {

        }

        @Override
        protected void openJumpApp(String js) {

        }

        @Override
        protected void onCaptchaCallback(String js) {
            // Input that is not valid JSON is ignored and the dialog stays open.
            if (!JsonUtils.isValidJson(js)) return;
            try {
                JSONObject captchaJson = new JSONObject(js);
                // The result sits under the res key. A missing or null res reports nothing and
                // leaves the dialog open; otherwise only the inner object is parsed into
                // SmsCaptchaResult.
                if (!captchaJson.isNull("res")) {
                    JSONObject captcha = captchaJson.getJSONObject("res");
                    SmsCaptchaResult captchaResult = JsonUtils.fromJson(captcha.toString(), SmsCaptchaResult.class);
                    LogUtils.logInfo("smsCaptchaResult =" + captchaResult);
                    // With a listener present the dialog stays open, so closing it is up to the
                    // listener.
                    if (resultListener != null) {
                        resultListener.onCaptchaResult(captchaResult);
                    } else {
                        dismiss();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void scan() {

        }

        @Override
        protected void addButton(String js) {

        }

        @Override
        protected void removeButton(String js) {

        }

        @Override
        public void backClickChange(String js) {

        }

        @Override
        protected void showTitle() {

        }

        @Override
        public void backClickRestore() {

        }

        @Override
        protected void phoneCall(String js) {

        }

        @Override
        protected void getGps() {

        }

        @Override
        protected void goFeedback() {

        }

        @Override
        protected void goLogin() {

        }

        @Override
        protected void showMessage(String js) {

        }

        @Override
        protected void openSystemBrowser(String js) {

        }
    };


    @Override
    public void onPageLoaded() {
        // Runs the bridge script held in bridgeScript once the page has loaded. It does nothing after
        // onDestroy has cleared webFragment.
        if (webFragment != null) webFragment.runJavascript(bridgeScript);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.NormalDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sms_captcha_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webFragment = null;
        resultListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setSizeRatio(0, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = new Bundle();
        final String captchaUrl = ServerConfig.captchaUrl;
        final String token = UserProfile.getInstance().getNetToken();
        final String lang = DeviceUtils.getLanguage(requireContext());
        // bridgeScript holds the script from buildJsBridgeScript, not the page address.
        this.bridgeScript = buildJsBridgeScript();
        // The address has the form captchaUrl/lang/token; for lang en and token abc it ends in
        // /en/abc.
        args.putString("url", captchaUrl + "/" + lang + "/" + token);
        webFragment = CommWebViewFragment.newInstance(args);
        // Both listeners are set before the commit, so page events and bridge calls from the first
        // load reach this dialog.
        webFragment.setListener(this);
        webFragment.setJsListener(webViewCallback);

        final FragmentManager childFragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace puts the new web fragment into the container in place of any fragment already
        // there.
        transaction.replace(R.id.dialog_sms_captcha_fl, webFragment).commit();

        View closeIv = view.findViewById(R.id.dialog_sms_captcha_close_iv);
        closeIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds a JavaScript call that passes the token, language, device and app version to
     * jsBridgeLoad, guarded by a typeof check so a page without that function ignores it. If
     * looking up the version name throws NameNotFoundException, the method returns null, and
     * onPageLoaded then passes that null to runJavascript.
     */
    private String buildJsBridgeScript() {
        String token = UserProfile.getInstance().getNetToken();
        String lang = DeviceUtils.getLanguage(requireContext());
        String device = String.valueOf(ServerConfig.defaultEnv);
        String script = null;
        try {
            script = "typeof jsBridgeLoad === 'function' && jsBridgeLoad({"
                    + "token:'" + token + "',"
                    + "lang:'" + lang + "',"
                    + "device:'" + device + "',"
                    + "version:'" + AppUtils.getVersionName(requireContext()) + "'"
                    + "});";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return script;
    }

    /**
     * Call this before the captcha completes. onDestroy clears it, so a recreated dialog needs it
     * set again.
     */
    public void setResultListener(CaptchaResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onTitleChanged(String title) {

    }

    /**
     * Gets the object parsed from the res field of the captcha callback.
     */
    public interface CaptchaResultListener {
        void onCaptchaResult(SmsCaptchaResult result);
    }
}
