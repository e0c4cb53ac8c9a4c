/*
 * Hosts a web page in CommWebViewFragment and answers the page's JsBridge calls. initData builds
 * the start URL from the intent extra, adding language and token unless another instance opened
 * it, and builds a jsBridgeLoad script. onPageLoaded injects that script when the loaded page
 * shares the start URL's host, and onLogin injects it again. Bridge callbacks store share data
 * from the page and show or hide the top-bar buttons. Share taps return through
 * ShareDialogFragment into onShareItemClick. Back presses go through handleBack. webView is
 * assigned only in onWindowFocusChanged, and several handlers do nothing while it is null.
 */
package com.melvivan.module.html;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.ShareBean;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.riding.HistoryRecordActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.dialog.SelectedItemDialogFragment;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;

import app.user.UserProfile;
import app.user.UserStatusManager;
import app.config.AppFlags;
import ui.dialog.StyledAlertBuilder;
import app.jsbridge.JsBridge;
import app.pref.SharedPrefs;
import app.config.ServerConfig;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import app.util3.ImageSaver;
import app.util3.Logger2;
import app.util3.PermissionUtils;
import app.util3.ShareUtils;
import app.util3.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5容器页，包含分享功能
 */
public class WebViewActivity extends BaseActivity implements CommWebViewFragment.ActionListener,UserStatusManager.StatusListener,
        ShareDialogFragment.ShareItemClickListener{

    /**
     * Starts as the intent's "url" extra and, unless startFromWebView is set, gets "/lang/token"
     * appended in initData. handleBack compares it with the WebView's current URL, and the copy
     * button puts this same value on the clipboard.
     */
    private String url;
    /**
     * teamName and distance are filled by a "teamShare" showShareButton payload.
     */
    private String teamName;
    private String distance;
    /**
     * travelledDistance and nextStageRemain are filled by a "rideMoonStatus" payload, which must
     * carry both numbers or the parse fails.
     */
    private double travelledDistance;
    private double nextStageRemain;
    /**
     * shareText and shareLink come from a "commonShare" payload. onShareClick passes them to the
     * share dialog.
     */
    private String shareText;
    private String shareLink;
    /**
     * Read from the intent in initView. When true, initData uses the URL exactly as passed.
     * openWebView sets it for the child instances it starts.
     */
    private boolean startFromWebView;
    /**
     * When true, handleBack finishes at once and skips page-defined back handling and web history.
     */
    private boolean forceExit;

    // 用来保存WebView 页面跳转时, 显示的title ~~~~
    private ArrayList<String> titleHistory = new ArrayList<>();

    /**
     * Taken from the fragment in onWindowFocusChanged. Until then it is null, so evaluateJs does
     * nothing and handleBack simply finishes.
     */
    private WebView webView;
    /**
     * Set by backClickChange and cleared by backClickRestore. While true, the back key runs the
     * page's clickMethod function instead of navigating.
     */
    private boolean backClickPending;
    private String clickMethod;
    private TextView titleView;
    /**
     * Defaults to true when the intent has no extra. In that mode the right button opens the item
     * menu. When false, it becomes a share button that stays hidden until the page enables it.
     */
    private boolean showActionMenu;
    private Logger2 logger = new Logger2("WebViewActivity");
    /**
     * Created in loadWebFragment. It stays null when initData finishes early or hands the URL to
     * the browser.
     */
    private CommWebViewFragment commWebFragment;
    private ImageView rightButton;
    private ImageView secondRightButton;
    private String shareImage;
    private String shareImageLink;
    /**
     * When true, onShareItemClick draws an overlay, a logo, a QR code and text onto the chosen
     * image before sharing it.
     */
    private boolean shareWithImage;
    /**
     * Distance label drawn in large type by drawShareImage. Nothing is drawn when it is empty.
     */
    private String distanceText;
    /**
     * Local path of the downloaded share image. onShareClick shares only when this is non-empty,
     * so the share button does nothing until a download has succeeded.
     */
    private String shareImagePath;
    /**
     * Empty until initData builds it. onPageLoaded injects whatever it holds at that moment.
     */
    private String jsBridgeScript = "";

    // H5 页面通过 JsBridge 回调的处理
    private final JsBridge jsBridge = new JsBridge() {
        // Reads "msg" from the JSON and shows it in a dialog with a single confirm button.
        // Confirming calls the page's callback method. Empty input, a missing or null "msg" and
        // bad JSON all show nothing.
        @Override
        protected void showMessage(String json) {
            logger.info("showMsg" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (!object.isNull("msg")) {
                        String msg = object.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            // The bridge may call in off the main thread, so the dialog is posted
                            // to the UI thread unless this is already the main thread.
                            if(AppUtils.isMainThread()){
                                showConfirmDialog(msg);
                            }else{
                                runOnUiThread(()->showConfirmDialog(msg));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void showMsgBox(String json) {
            logger.info("msgBox" + json);
        }

        // Takes "title" from the bridge params and passes it to onTitleChanged. That pushes it
        // onto titleHistory so a later back press can restore it.
        @Override
        protected void showTitle() {
            String params = getParams();
            logger.debug("showTitle=" + params);
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String title = jsonObject.getString("title");
                    onTitleChanged(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Copies a background image from assets to a fixed file in the app's external "image"
        // folder. It then opens the share dialog with invitation text built from the user's
        // nickname and the code. All four keys are read with getString, so a missing key aborts
        // the share quietly through the catch.
        @Override
        protected void shareInvitation() {
            String params = jsBridge.getParams();
            logger.debug("shareInvitationAction ==" + params);
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String title = jsonObject.getString("title");
                    String teamName = jsonObject.getString("teamName");
                    String invitationCode = jsonObject.getString("invitationCode");
                    String signUrl = jsonObject.getString("signUrl");
                    String linkUrl = "https://www.elnetro.com";
                    // The link stays at the built-in default unless the page sends a non-empty
                    // signUrl.
                    if(!TextUtils.isEmpty(signUrl)){
                        linkUrl = signUrl;
                    }

                    String assetImage = "image/cycling_event_share_bg_cn.png";
                    // The background asset is chosen by AppFlags.isOverseas, not by the device
                    // language.
                    if(AppFlags.isOverseas){
                        assetImage = "image/cycling_event_share_bg_en.png";
                    }
                    InputStream inputStream = getAssets().open(assetImage);
                    // getExternalFilesDir can return null when storage is unavailable. The
                    // resulting exception is caught by the catch-all below, and no dialog appears.
                    File wxImageDir = new File(getExternalFilesDir("image").getAbsolutePath());
                    if (!wxImageDir.exists()) {
                        wxImageDir.mkdirs();
                    }
                    String wxImagePath = wxImageDir.getPath() + File.separator + "CyclingEventShare.jpg";
                    File wxImageFile = new File(wxImagePath);
                    // Any earlier copy is deleted so the saved file holds only the current asset.
                    if (wxImageFile.exists()) {
                        wxImageFile.delete();
                    }
                    boolean saved = ImageFileUtils.saveStreamToPath(inputStream, wxImagePath);
                    // If copying the asset fails, nothing is shown to the user.
                    if(saved){
                        String shareText = String.format(getString(R.string.invitation_text), new Object[]{UserProfile.getInstance().getUserInfo().nickName,invitationCode});

                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_SHARE_FILE_PATH", wxImagePath);
                        bundle.putString("KEY_SHARE_TEXT", shareText);
                        bundle.putString("KEY_SHARE_LINK_URL", linkUrl);
                        bundle.putBoolean("KEY_SAVE_PIC_TO_LOCAL", false);
                        bundle.putBoolean("share_to_system", false);
                        ShareDialogFragment dialog = ShareDialogFragment.newInstance(bundle);
                        dialog.show(getSupportFragmentManager(), "ShareCyclingEvent");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Opens the page-supplied "url" in an external app through openInBrowser. Any parse
        // failure is swallowed.
        @Override
        protected void openSystemBrowser(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.getString("url");
                openInBrowser(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens the URL in a new instance of this activity. KEY_START_FROM_WEB_VIEW makes that
        // instance load it without adding language and token.
        @Override
        public void openWebView(String params) {
            logger.info("openWebView--" + params);
            try {
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.getString("url");
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Video URLs are trimmed and opened outside the app, not played inside the WebView.
        @Override
        protected void playVideo(String params) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    String videoUrl = new JSONObject(params).getString("video_url");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        openInBrowser(videoUrl.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the "appPage" value "rideSumary" is acted on, opening HistoryRecordActivity with
        // argument 1. Other values are ignored.
        @Override
        protected void openJumpApp(String params) {
            logger.info("params =" + params);
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    if (jsonObject.has("appPage")) {
                        String targetPage = jsonObject.getString("appPage");
                        if (!TextUtils.isEmpty(targetPage)) {
                            switch (targetPage) {
                                case "rideSumary":
                                    HistoryRecordActivity.start(WebViewActivity.this, 1);
                                    break;
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // "web" opens the url externally. "app" treats androidUrl as a package name and starts its
        // launcher intent only when that intent resolves to an activity. optString yields "" for
        // missing keys, so the empty checks cover absent fields.
        @Override
        protected void appOutsideJump(String params) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String type = jsonObject.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        if ("web".equals(type)) {
                            String url = jsonObject.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                openInBrowser(url);
                            }
                        } else if ("app".equals(type)) {
                            String targetApp = jsonObject.optString("androidUrl");
                            if (!TextUtils.isEmpty(targetApp)) {
                                PackageManager packageManager = getPackageManager();
                                Intent intent = packageManager.getLaunchIntentForPackage(targetApp);
                                if (intent != null && intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Queues the file with DownloadManager into the public Downloads folder under saveName.
        // The toast naming the folder appears as soon as the download is queued, not when it
        // finishes.
        @Override
        protected void downloadFile(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String fileUrl = jsonObject.getString("fileUrl");
                String saveName = jsonObject.getString("saveName");

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saveName);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                ToastUtils.showText(getString(R.string.download_to_path) + Environment.DIRECTORY_DOWNLOADS, WebViewActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // phoneCall and the other bridge handlers below whose bodies are a single logger call only
        // record the payload. The page gets no reply from them.
        @Override
        protected void phoneCall(String json) {
            logger.info("phoneCall" + json);
        }

        // The payload must contain thumb_url, title, content and content_url, which
        // shareCommonJson reads.
        @Override
        public void share(String json) {
            logger.info("share" + json);
            shareCommonJson(json);
        }

        // The JSON is ignored. A START_RIDING_EVENT is posted on RxBus for whatever listens for
        // it.
        @Override
        protected void gotoRide(String json) {
            RxEvent ridingEvent = new RidingEvent();
            ridingEvent.code = RidingEvent.START_RIDING_EVENT;
            RxBus.getInstance().postObj(ridingEvent);
        }

        @Override
        protected void getUserInfo() {
            logger.debug("getUserInfo");
            sendUserInfo();
        }

        @Override
        public void getCadence() {
            logger.info("getCadence");
        }

        @Override
        protected void getGps() {
            logger.info("getGPS");
        }

        // After login, UserStatusManager calls onLogin on this activity, which sends user info and
        // injects the bridge script again.
        @Override
        protected void goLogin() {
            logger.info("goLogin");
            LoginActivity.start(WebViewActivity.this);
        }

        @Override
        public void goRidingByRoadbook(String json) {
            logger.info("goRidingByRoadbook");
        }

        @Override
        protected void addButton(String json) {
            logger.info("addButton" + json);
        }

        @Override
        protected void removeButton(String json) {
            logger.info("removeButton" + json);
        }

        @Override
        protected void goTalk(String json) {
            logger.info("goTalk" + json);
        }

        @Override
        protected void goFeedback() {
            logger.info("goFeedback");
        }

        // The invitation is wrapped as a single-quoted JSON string literal and passed to the
        // page's callback. Nothing is sent when the invitation is empty.
        @Override
        protected void requestInvitation() {
            String invitation = jsBridge.getInvitation();

            if (!TextUtils.isEmpty(invitation)) {
                String params = "'{\"invitation\":\"" + invitation + "\"}'";
                logger.debug("==" + jsBridge.getCallbackMethod() + "; ==" + params);
                jsBridge.callJs(webView, params);
            }
        }

        @Override
        protected void scan() {
            logger.info("scan");
        }

        @Override
        public void alipay(String json) {
            logger.info("alipay");
        }

        // backClickPending is set before parsing. If the JSON is bad, the flag is still true and
        // clickMethod keeps its previous value. Example: with {"clickMethod":"goBackStep"},
        // handleBack later loads "javascript:goBackStep()".
        @Override
        public void backClickChange(String json) {
            logger.info("backClickChange" + json);
            backClickPending = true;
            try {
                JSONObject jsonObject = new JSONObject(json);
                clickMethod = jsonObject.getString("clickMethod");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void backClickRestore() {
            logger.info("backClickRestore");
            backClickPending = false;
        }

        @Override
        public void wxPay(String json) {
            logger.info("weChatPay");
        }

        @Override
        public void closeWebView() {
            logger.info("closeWebView");
            finish();
        }

        @Override
        public void countDown(String json) {
            logger.info("countDown" + json);
        }

        @Override
        public void hideProgress() {
            logger.info("hideProgress");
        }

        @Override
        public void hideToolsbar() {
            logger.info("hideToolsbar");
        }

        @Override
        public void showProgress(String json) {
            logger.info("showProgress");
        }

        @Override
        public void showToolsbar() {
            logger.info("showToolsbar");
        }

        // Two things happen here. If the fragment's current URL contains "team_detail", RESULT_OK
        // is set for the caller. Then the payload "type" decides what is stored. An empty payload
        // just shows the buttons, and an unknown type changes nothing.
        @Override
        public void showShareButton(String json) {
            logger.info("showShareBtn" + json);
            if(commWebFragment != null){
                String url = commWebFragment.getCurrentUrl();
                if(!TextUtils.isEmpty(url)){
                    if(url.contains("team_detail")){
                        setResult(Activity.RESULT_OK);
                    }
                }
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.has("type")) {
                        String type = object.getString("type");
                        switch (type) {
                            case "teamShare":
                                teamName = object.getString("teamName");
                                distance = object.getString("distance");
                                enableShareButton();
                                break;
                            case "rideMoonStatus":
                                // The key is read as "distace". If either number is missing, the
                                // JSONException skips enableShareButton.
                                travelledDistance = object.getDouble("distace");
                                nextStageRemain = object.getDouble("nextStageRemain");
                                logger.debug("mDistance =" + travelledDistance);
                                logger.debug("mNextStageRemain =" + nextStageRemain);
                                enableShareButton();
                                break;
                            case "commonShare":
                                if (object.has("shareText")) {
                                    shareText = object.getString("shareText");
                                }
                                if (object.has("shareLink")) {
                                    shareLink = object.getString("shareLink");
                                }
                                // Having shareImage alone is enough to show the buttons.
                                // onShareClick still needs shareImagePath, which only a successful
                                // shareImageLink download sets.
                                if(object.has("shareImage")){
                                    shareImage = object.getString("shareImage");
                                    enableShareButton();
                                }
                                if(object.has("shareImageLink")){
                                    shareImageLink = object.getString("shareImageLink");
                                    // The download needs ImageSaver's image pipeline to be
                                    // initialized and a non-empty link. Otherwise "break" leaves
                                    // the switch with the link stored but nothing downloaded.
                                    if (!ImageSaver.isFrescoInitialized() || TextUtils.isEmpty(shareImageLink)) {
                                        break;
                                    }
                                    // Without write permission, this call only requests it. The
                                    // page must send the payload again after permission is granted
                                    // for the download to start.
                                    if (!PermissionUtils.hasPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        requestPermission(permission);
                                        break;
                                    }
                                    ImageSaver.saveImage(Uri.parse(shareImageLink), getApplicationContext(), new ImageSaver.SaveCallback() {
                                        // This runs later on the UI thread, so isFinished is
                                        // checked again in case the activity finished after
                                        // onSuccess posted it.
                                        private void enableShareLater() {
                                            if (isFinished) {
                                                return;
                                            }
                                            enableShareButton();
                                        }

                                        @Override
                                        public void onSuccess(String saveImagePath) {
                                            if (isFinished) {
                                                return;
                                            }
                                            logger.debug("onSuccess ==" + saveImagePath);
                                            shareImagePath = saveImagePath;
                                            runOnUiThread(()->enableShareLater());
                                        }

                                        @Override
                                        public void onError(String error) {
                                            if (isFinished) {
                                                return;
                                            }
                                            logger.debug("onFail ==" + error);
                                        }
                                    });
                                }
                                break;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                enableShareButton();
            }
        }

        // The buttons are hidden only when initBar has already run. The stored share data is
        // cleared in either case, so a later share tap finds no image path.
        @Override
        public void hideShareButton() {
            logger.info("hideShareBtn");
            if (rightButton != null) {
                rightButton.setEnabled(false);
                setShareButtonsVisible(View.GONE);
            }
            clearShareData();
        }
    };

    /**
     * Confirming the dialog goes to onConfirmClick, which calls the page's registered callback.
     */
    private void showConfirmDialog(String msg){
        new StyledAlertBuilder(this)
                .setTitle(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    onConfirmClick(dialog,which);
                })
                .show();
    }

    /**
     * Empty titles are ignored. Each accepted title is pushed onto titleHistory, and handleBack
     * pops one entry per history step back.
     */
    @Override
    public void onTitleChanged(String title) {
        logger.debug("setTitle ==" + title+"; ==" + Thread.currentThread().getName());
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if(titleHistory != null){
                titleHistory.add(title);
            }
        }
    }

    /**
     * The script is injected only when the loaded page has the same host as the start URL, so
     * pages reached on other hosts never receive the token. Appending "/lang/token" does not
     * change the host.
     */
    @Override
    public void onPageLoaded() {
        logger.debug("onLoadFinished ==" + Thread.currentThread().getName());
        if (webView != null && webView.getUrl() != null
                && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webView.getUrl()).getHost())) {
            evaluateJs(jsBridgeScript);
        }
    }

    /**
     * The script is rebuilt without a token but not run now. The next page load on the start host
     * injects it.
     */
    @Override
    public void logout() {
        // 登出之后重新加载系统指令
        jsBridgeScript = buildJsBridgeCommand();
    }

    /**
     * The login-aware script is injected right away, so the current page gets the token without
     * reloading.
     */
    @Override
    public void onLogin() {
        sendUserInfo();
        evaluateJs(jsBridgeScript = buildJsBridgeCommand());
    }

    /**
     * shareType decides where the share goes. 0 uses the system share with the image, or with text
     * only when there is no image. 3 opens community publishing with one image item. Every other
     * value goes to ThirdPlatformActivity. When shareWithImage is set, the image is first composed
     * and saved, and a failed save cancels the share.
     */
    @Override
    public void onShareItemClick(ShareBean shareBean) {
       logger.debug("onItemClick==" +shareBean);
        int shareType = shareBean.shareType;
        boolean shouldShare = true;
        if (shareWithImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inMutable makes both decoded bitmaps mutable. The file bitmap must be mutable for
            // the Canvas to draw on it.
            options.inMutable = true;
            String shareImage = "image/total_dis_title_en.png";
            // The overlay asset follows the device language, unlike shareInvitation, which follows
            // AppFlags.isOverseas.
            if (DeviceUtils.isChinese(getApplicationContext())) {
                shareImage = "image/total_dis_title_cn.png";
            }
            InputStream inputStream;
            try {
                inputStream = getAssets().open(shareImage);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            Bitmap fileBitmap = BitmapFactory.decodeFile(shareBean.filePath, options);
            Canvas canvas = new Canvas(fileBitmap);
            boolean stop;
            try {
                stop = drawShareImage(shareType, options, inputStream, fileBitmap, canvas);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // true means the overlay asset could not be decoded, so the share is dropped.
            if (stop) {
                return;
            }
            File shareFile = ImageFileUtils.getShareDirFile( getApplicationContext());
            if (shareFile != null) {
                shareBean.filePath = shareFile.getAbsolutePath();
                // shareBean.filePath already points at the new file, but the share goes ahead only
                // if the bitmap was actually written there.
                shouldShare = ImageFileUtils.saveBitmapToPath(fileBitmap, shareFile.getAbsolutePath());
            }
        }
        if (shouldShare) {
            if (shareType == 0) {
                if (!TextUtils.isEmpty(shareBean.filePath)) {
                    ShareUtils.shareImage(getApplicationContext(),
                            shareBean.filePath, shareBean.shareText, shareBean.linkUrl, null);
                } else if (!TextUtils.isEmpty(shareBean.shareText)) {
                    ShareUtils.shareText(getApplicationContext(),
                            shareBean.shareText, null);
                }
            } else if (shareType == 3) {
                if (!TextUtils.isEmpty(shareBean.filePath)) {
                    ArrayList<PublishData> publishList = new ArrayList<>(1);
                    PublishData data = new PublishData();
                    data.type = 1;
                    data.text = shareBean.shareText;
                    data.url = shareBean.filePath;
                    publishList.add(data);
                    PublishActivity.startFromShare(this, publishList, true);
                }
            } else {
                Intent intent = new Intent(this, ThirdPlatformActivity.class);
                intent.setAction("share");
                intent.putExtra("SHARE_TYPE", shareType);
                intent.putExtra("CONTENT_IMG_LOCAL_URL", shareBean.filePath);
                // The title extra comes from the app-name string resource.
                intent.putExtra("TITLE", getString(io.agora.rtc.R.string.app_name));
                intent.putExtra("CONTENT_LINK", shareBean.linkUrl);
                intent.putExtra("CONTENT_TEXT", shareBean.shareText);
                startActivity(intent);
            }
        }
    }

    /**
     * Draws onto fileBitmap and returns true only when the overlay asset fails to decode. The
     * overlay is centered: for a 1080x1920 image and a 600x400 overlay, x=(1080-600)/2=240 and
     * y=(1920-400)/2=760. The tagline and distance text are placed relative to that overlay.
     */
    private boolean drawShareImage(int shareType, BitmapFactory.Options options, InputStream inputStream, Bitmap fileBitmap, Canvas canvas) {
        int fileW = fileBitmap.getWidth();
        int fileH = fileBitmap.getHeight();
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        if (bmp == null) {
            return true;
        }
        int bitmapW = bmp.getWidth();
        int bitmapH = bmp.getHeight();
        int x = (fileW - bitmapW) / 2;
        int y = (fileH - bitmapH) / 2;
        canvas.drawBitmap(bmp, x, y, null);
        // The community type 3 gets no logo or QR code. Other types get the logo 20dp/18dp from
        // the top-left corner and the QR code the same inset from the bottom-right.
        if (shareType != 3) {
            Bitmap qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cycling_moon_qrcode_icon);
            float qrBitmapX = fileW - qrBitmap.getWidth() - AndroidUtils.dp2px(getApplicationContext(), 20);
            float qrBitmapY = fileH - qrBitmap.getHeight() - AndroidUtils.dp2px(getApplicationContext(), 18);
            Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white);
            float logoBmpX = AndroidUtils.dp2px(getApplicationContext(), 20);
            float logoBmpY = AndroidUtils.dp2px(getApplicationContext(), 18);
            canvas.drawBitmap(logoBmp, logoBmpX, logoBmpY, null);
            canvas.drawBitmap(qrBitmap, qrBitmapX, qrBitmapY, null);
        }
        // The one Paint is reused. The distance text sets bold and a custom typeface, and
        // setFakeBoldText(false) below clears the bold for the tagline, but that typeface stays in
        // effect for it.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(distanceText)) {
            String sDistance = distanceText + "km";
            paint.setTextSize(75);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/LTE53511.subset.ttf");
            paint.setTypeface(typeface);
            paint.setFakeBoldText(true);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int textH = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textW = paint.measureText(sDistance);
            float textX = (fileW - textW) / 2.0f;
            // The baseline sits one text height plus 10dp below the overlay's vertical middle.
            // bmp.getHeight()/2 uses integer division.
            float textY = y + bmp.getHeight() / 2 + textH + AndroidUtils.dp2px(getApplicationContext(), 10);
            canvas.drawText(sDistance, textX, textY, paint);
        }
        // The tagline follows the device language and is centered 35dp below the overlay's bottom
        // edge at text size 50.
        String otherInfo = "Let us act now!";
        if (DeviceUtils.isChinese(getApplicationContext())) {
            otherInfo = "一起来登月~";
        }
        paint.setFakeBoldText(false);
        paint.setTextSize(50);
        float textW = paint.measureText(otherInfo);
        canvas.drawText(otherInfo, (fileW - textW) / 2.0f,
                y + bmp.getHeight() + AndroidUtils.dp2px(getApplicationContext(), 35),
                paint);
        return false;
    }

    /**
     * H5提供给APP的系统指令：jsBridgeLoad
     */
    private String buildJsBridgeCommand() {
        // The typeof guard makes the call harmless on pages that do not define jsBridgeLoad.
        // Token, language, environment and version go into single-quoted JS literals. If the
        // version lookup throws NameNotFoundException, null is returned, and evaluateJs then runs
        // "javascript:null".
        String token = UserProfile.getInstance().getNetToken();
        String lang = DeviceUtils.getLanguage(getApplicationContext());
        String device = String.valueOf(ServerConfig.defaultEnv);
        String script = null;
        try {
            script = "typeof jsBridgeLoad === 'function' && jsBridgeLoad({token:'"+token+"',lang:'"+lang+"',device:'"+device+"',version:'"+ AppUtils.getVersionName(getApplicationContext())+"'});";
            logger.debug("command==jsBridgeLoad lang=" + lang + ", device=" + device);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return script;
    }

    /**
     * Loading a "javascript:" URL runs the script in the current page without leaving it.
     */
    private void evaluateJs(String js){
        if (webView != null) {
            webView.loadUrl("javascript:" + js);
        }
    }

    private String getUrlExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("url");
        }
        return null;
    }

    /**
     * Empty override, so menu providers passed to this activity are never added.
     */
    @Override
    public void addMenuProvider(@NonNull MenuProvider provider, @NonNull LifecycleOwner owner, @NonNull Lifecycle.State minimumLifecycleState) {
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_web_view;
    }

    /**
     * The copy button is made visible here. When showActionMenu is false, both buttons are hidden
     * again and the right icon becomes the share icon until the page calls showShareButton.
     */
    @Override
    protected void initBar() {
        ImageView leftButton = customFindViewById(R.id.top_bar_left_iv);
        leftButton.setOnClickListener(WebViewActivity.this::onBackClick);
        rightButton = customFindViewById(R.id.top_bar_right_iv);
        rightButton.setImageResource(R.drawable.right_menu_icon);
        secondRightButton = customFindViewById(R.id.top_bar_right_second_btn);
        secondRightButton.setVisibility(View.VISIBLE);
        secondRightButton.setImageResource(R.drawable.icon_copy_link);
        secondRightButton.setOnClickListener(WebViewActivity.this::onCopyClick);
        rightButton.setOnClickListener(WebViewActivity.this::onShareClick);
        if (!showActionMenu) {
            setShareButtonsVisible(View.GONE);
            rightButton.setImageResource(R.drawable.icon_map_share);
        }
        leftButton.setImageResource(R.drawable.left_back_icon);
        titleView = customFindViewById(R.id.top_bar_title_tv);
    }

    /**
     * An empty URL finishes the activity. Otherwise, for example, url "X" with language "en" and
     * token "T" becomes "X/en/T" unless started from another instance. The host check runs on the
     * unmodified URL.
     */
    @Override
    protected void initData() {
        super.initData();
        url = getUrlExtra();
        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }
        String originUrl = url;
        String token = UserProfile.getInstance().getNetToken();
        String lang = DeviceUtils.getLanguage(getApplicationContext());
        jsBridgeScript = buildJsBridgeCommand();
        if(!startFromWebView){
            url = url+"/"+lang+"/"+token;
        }
        logger.debug("mWebViewURl==" + originUrl);
        // Registered before the branch below, so an activity that finishes at once is still
        // removed in onDestroy.
        UserStatusManager.getInstance().addListener(this);
        // Addresses on this fixed external host, over either scheme, are opened outside the app,
        // and this screen closes.
        if (originUrl.contains("https://j.youzan.com") || originUrl.contains("http://j.youzan.com")) {
            openInBrowser(originUrl);
            finish();
        } else {
            loadWebFragment();
        }
    }

    /**
     * The flags come from the intent before the base initView runs.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent != null){
            startFromWebView = intent.getBooleanExtra("KEY_START_FROM_WEB_VIEW",false);
            showActionMenu = intent.getBooleanExtra("KEY_SHOW_ACTION_MENU", true);
            forceExit = intent.getBooleanExtra("KEY_FORCE_EXIT", false);
        }
        super.initView();
        isTriggerExitAnim = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters from UserStatusManager so login and logout callbacks stop reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        titleHistory.clear();
        UserStatusManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    @Nullable
    protected String[] getPermissionsToRequest() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returning true consumes the back key, so the default finish never runs and handleBack alone
     * decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击back键时, 交给回退逻辑处理
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // webView is refreshed on every focus gain. This is the only place it is assigned.
        if (hasFocus) {
            webView = commWebFragment.getWebView();
        }
    }

    /**
     * Both listeners are set before the transaction is committed, so page events from the first
     * load already reach this activity and the bridge.
     */
    private void loadWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        commWebFragment = CommWebViewFragment.newInstance(bundle);
        commWebFragment.setListener(this);
        commWebFragment.setJsListener(jsBridge);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_web_view_content_fl, commWebFragment, "CommWebViewFragment")
                .commit();
    }

    /**
     * Calls the page's callback method by name only when the WebView is available.
     */
    private void onConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(jsBridge != null && webView != null){
            jsBridge.callJsDirect(webView,jsBridge.getCallbackMethod());
        }
    }

    private void onBackClick(View view) {
        handleBack();
    }

    /**
     * Copies url as modified in initData, including any appended language and token segments.
     */
    private void onCopyClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", "" + url);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(WebViewActivity.this, R.string.copy_completed);
    }

    /**
     * In menu mode the item dialog opens. Otherwise the checks run in order: login, then
     * permissions, then a downloaded share image. Each unmet step stops the tap, and a missing
     * image does nothing silently.
     */
    private void onShareClick(View view) {
        if (showActionMenu) {
            showSelectedItemDialog();
            return;
        }
        boolean isLogin = UserProfile.getInstance().isLoggedIn();
        if (!isLogin) {
            LoginActivity.start(WebViewActivity.this);
            return;
        }
        boolean canShare = hasPermissions();
        if (!canShare) {
            requestPermissions();
            return;
        }
        if (!TextUtils.isEmpty(shareImagePath)) {
            shareWithOptions(shareText,shareLink,shareImagePath,false, false, true);
        }
    }

    /**
     * Chosen from the item dialog. It opens the fragment's load URL outside the app when that URL
     * is non-empty.
     */
    private void openFragmentUrl() {
        if (commWebFragment != null) {
            String loadUrl = commWebFragment.getLoadUrl();
            if (!TextUtils.isEmpty(loadUrl)) {
                openInBrowser(loadUrl.trim());
            }
        }
    }

    private void loadUrlInWebView(String jsCommand) {
        webView.loadUrl(jsCommand);
    }

    /**
     * Nothing is sent until the page has set a callback method. A logged-out user gets the bare JS
     * value undefined. A logged-in user gets nick and ID, plus email when the stored login mail is
     * non-empty.
     */
    private void sendUserInfo() {
        String callbackMethod = jsBridge.getCallbackMethod();
        if (!TextUtils.isEmpty(callbackMethod)) {
            logger.debug("callback=" + callbackMethod);
            String params = "undefined";
            if (UserProfile.getInstance().isLoggedIn()) {
                UserInfo userInfo = UserProfile.getInstance().getUserInfo();
                String email = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitMail", "");
                if (!TextUtils.isEmpty(email)) {
                    params = "'{\"nick\":\"" + userInfo.nickName + "\",\"livallID\":\"" + userInfo.userId + "\",\"email\":\"" + email + "\"}'";
                } else {
                    params = "'{\"nick\":\"" + userInfo.nickName + "\",\"livallID\":\"" + userInfo.userId + "\"}'";
                }
            }
            logger.debug("callback=" + params);
            jsBridge.callJs(webView, params);

        }
    }

    private void clearShareData() {
        shareImage = null;
        shareImageLink = null;
        shareImagePath = null;
    }

    /**
     * The copy button always shares the share button's visibility, so hiding share also hides
     * copy.
     */
    private void setShareButtonsVisible(int visibility) {
        rightButton.setVisibility(visibility);
        secondRightButton.setVisibility(visibility);
    }

    /**
     * All four keys are required, or the JSONException skips sharing. The thumbnail is downloaded
     * first. Once it is saved, the dialog opens on the UI thread with the content text and link.
     */
    private void shareCommonJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imageUrl = jsonObject.getString("thumb_url");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            String linkUrl = jsonObject.getString("content_url");
            ToastUtils.show(WebViewActivity.this, R.string.sharing);
            ImageSaver.saveImage(Uri.parse(imageUrl), getApplicationContext(), new ImageSaver.SaveCallback() {
                private void shareAfterSave(String content,String linkUrl) {
                    shareWithOptions(content, linkUrl, shareImagePath, false, false, true);
                }

                @Override
                public void onSuccess(String saveImagePath) {
                    shareImagePath = saveImagePath;
                    runOnUiThread(()->shareAfterSave(content,linkUrl));
                }

                @Override
                public void onError(String error) {
                    if (isFinished) {
                        return;
                    }
                    logger.debug("onFail ==" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSelectedItemDialog() {
        SelectedItemDialogFragment selectedItemDialogFragment = SelectedItemDialogFragment.newInstance(null);
        selectedItemDialogFragment.setListener(WebViewActivity.this::openFragmentUrl);
        selectedItemDialogFragment.show(getSupportFragmentManager(), "SelectedItemDialogFragment");
    }

    /**
     * The null check covers bridge calls that arrive before initBar has found the button.
     */
    private void enableShareButton() {
        if (rightButton != null) {
            rightButton.setEnabled(true);
            setShareButtonsVisible(View.VISIBLE);
        }
    }

    /**
     * Every share dialog opened here has KEY_SAVE_PIC_TO_LOCAL set to false. The three booleans
     * are passed through as community, process-system and system-share flags.
     */
    private void shareWithOptions(String content, String linkUrl, String imagePath, boolean shareCommunity,boolean processShareSys,boolean sysShare) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SHARE_LINK_URL",linkUrl);
        bundle.putString("KEY_SHARE_FILE_PATH", imagePath);
        bundle.putString("KEY_SHARE_TEXT",content);
        bundle.putBoolean("KEY_SAVE_PIC_TO_LOCAL", false);
        bundle.putBoolean("share_to_system", sysShare);
        bundle.putBoolean("key_process_share_sys", processShareSys);
        bundle.putBoolean("KEY_SHARE_COMMUNITY", shareCommunity);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(bundle);
        dialog.show(getSupportFragmentManager(), "ShareCyclingEvent");
    }

    /**
     * When no app can handle the URL, the error is only logged and the user sees nothing.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.debug("ActivityNotFoundException ==" + e.getMessage());
        }
    }

    /**
     * The checks run in a fixed order. A null WebView or forceExit closes the screen. A pending
     * page handler runs instead of navigating. Being back on the start URL closes. Otherwise the
     * WebView steps back and the previous title is restored, or the screen closes when no history
     * remains.
     */
    private void handleBack() {
        if (webView == null || forceExit) {
            finish();
            return;
        }
        if (backClickPending) {
            String backData = "javascript:"+ clickMethod +"()";
            logger.info("运行js中的back:"+backData);
            // The script is posted so it loads on the WebView's own thread after this key event
            // returns.
            webView.post(()->loadUrlInWebView(backData));
            return;
        }
        if (url.equals(webView.getUrl())) {
            finish();
            return;
        }
        if (commWebFragment.canGoBack()) {
            commWebFragment.goBack();
            // The newest title is dropped first. The one left at the top is shown, and the label
            // is left unchanged when the list ends up empty.
            if (titleHistory !=null && titleHistory.size() != 0 ){
                titleHistory.remove(titleHistory.size() - 1);
                if (titleHistory.size() > 0 ) {
                    titleView.setText(titleHistory.get(titleHistory.size() - 1));
                }
            }
        } else {
            finish();
        }
    }
}
