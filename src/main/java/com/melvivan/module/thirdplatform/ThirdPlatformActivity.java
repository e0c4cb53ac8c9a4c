/*
 * Runs one third-party login, authorization or share request, chosen by the launching intent's
 * action and its SHARE_TYPE extra. It reports the outcome as an app broadcast and then closes
 * itself. onCreate calls initData, which builds a ShareAuth instance, registers the callbacks and
 * dispatches through startByAction. Results come back through authCallback, shareListener or
 * platformListener, or through onActivityResult, which hands them to the helper that started the
 * flow. For Wechat, Sina and QQ, a login takes two stages: parseAuthParams stores the ids and
 * token in fields, then platformListener adds profile data and broadcasts. The destroyed and
 * sharePending flags, together with handler message 68, control when the activity closes.
 */
package com.melvivan.module.thirdplatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.facebookshare.FacebookShare;
import app.util3.Logger2;

import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import share.auth.ShareAuthBuilder;
import share.auth.ShareCallback;

import shareauth.AuthCallback;
import shareauth.ShareAuth;
import shareauth.ShareAuthListener;

import client.ClientHandler;

import strava.StravaAuthHelper;

public class ThirdPlatformActivity extends AppCompatActivity {
    /**
     * Stays -1 when the SHARE_TYPE extra is absent. The raw int is compared against platform keys
     * in startShare and authCallback.onComplete, while platformType holds the matching enum
     * constant or null.
     */
    private int shareType = -1;
    ShareAuthPlatformType platformType = null;
    private ClientHandler platformAuth = null;
    /**
     * accessToken, openId, unionId, headIconUrl and nickname are filled in two stages.
     * parseAuthParams sets the ids and token, then platformListener adds profile fields before
     * everything is packed into one broadcast.
     */
    private String accessToken = null;
    /**
     * Keeps this default of 1 when the profile result has no gender entry.
     */
    private int gender = 1; //0：女性 1：男性
    private String openId = null;
    private String unionId = null;
    private String headIconUrl = null;
    private String nickname = null;

    private Logger2 logger = new Logger2("ShareActivity");

    private ShareAuth shareAuth;

    /**
     * Message 68 is posted by onResume 3000 ms after the user returns from a share. It closes the
     * activity when no share callback has arrived, and each share callback removes it first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 68:
                    // Skips finishing an activity whose onDestroy has already run.
                    if(!destroyed){
                        finishActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String action;
    private TwitterAuthHelper twitterHelper;
    private FacebookShare facebookHelper;
    /**
     * Set by shareListener.onStart and cleared by every terminal share callback. onResume clears
     * it when it schedules the delayed close.
     */
    private boolean sharePending;
    /**
     * Set first thing in onDestroy. The share and auth callbacks and the loading dialog's cancel
     * listener check it, so late results do nothing.
     */
    private boolean destroyed;
    private StravaAuthHelper stravaHelper;


    /**
     * Second stage of a Wechat, Sina or QQ login, called by ClientHandler.requestUserInfo from
     * parseAuthParams. onComplete merges the profile fields for the current platform into the
     * stored fields, then broadcasts. onError and onCancel broadcast failure or cancel. All three
     * finish the activity.
     */
    private final ShareCallback platformListener = new ShareCallback() {
        @Override
        public void onComplete(ShareAuthPlatformType type, int code, Map<String, String> result) {
            if (result != null) {
                if (platformType == ShareAuthPlatformType.Wechat) {
                    if (result.containsKey("profile_image_url")) {
                        headIconUrl = result.get("profile_image_url");
                        if (headIconUrl == null) {
                            headIconUrl = "";
                        }
                    }
                    if (result.containsKey("gender")) {
                        // Any value other than "0", including a null value, maps to 1. For
                        // example, "0" gives 0, while "1" or "2" gives 1.
                        gender =  !"0".equals(result.get("gender")) ?  1 : 0;
                    }
                    // openid and unionid from the profile are used only when parseAuthParams did
                    // not already set them, so the auth-stage ids take precedence.
                    if (openId == null) {
                        if (result.containsKey("openid")) {
                            openId = result.get("openid");
                        }
                    }
                    if (unionId == null) {
                        if (result.containsKey("unionid")) {
                            unionId = result.get("unionid");
                        }
                    }
                    if (result.containsKey("nickname")) {
                        nickname = result.get("nickname");
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = "";
                        }
                    }else if (result.containsKey("screen_name")) {
                        nickname = result.get("screen_name");
                    }
                } else if (platformType == ShareAuthPlatformType.Sina) {
                         // The Sina profile arrives as a single JSON string under "result".
                         // getString throws when profile_image_url is missing, which skips the
                         // gender update as well, so the earlier field values stay.
                         if (result.containsKey("result")) {
                         String profileJson = result.get("result");
                         if (profileJson != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(profileJson);
                                headIconUrl = jsonObject.getString("profile_image_url");
                                if (headIconUrl == null) {
                                    headIconUrl = "";
                                }
                                // Only "m" gives 1; any other gender text gives 0.
                                gender =  "m".equals(jsonObject.getString("gender")) ? 1 : 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (platformType == ShareAuthPlatformType.QQ) {

                    if (result.containsKey("profile_image_url")) {
                        headIconUrl = result.get("profile_image_url");
                        if (headIconUrl == null) {
                            headIconUrl = "";
                        }
                    }
                    if (unionId == null) {
                        if (result.containsKey("unionid")) {
                            unionId = result.get("unionid");
                        }
                    }
                    if (result.containsKey("screen_name")) {
                        nickname = result.get("screen_name");
                        if (nickname == null) {
                            nickname = "";
                        }
                    }

                    if (result.containsKey("gender")) {
                        String genderText = result.get("gender");
                        // Gender is 1 only when the text equals this exact string. Any other text
                        // gives 0.
                        gender =  genderText.equals("男") ? 1 : 0;
                    }
                }
                // The token is printed only when it is null or empty; otherwise "***" is logged
                // instead.
                logger.debug("onComplete: nickname=" + nickname + ",gender=" + gender  + ",access_token=" + (TextUtils.isEmpty(accessToken) ? accessToken : "***") + ",openid=" + openId + ",head_icon_url=" + headIconUrl);
                // Replaced with "" so the token extra is never null.
                if (accessToken == null) {
                    accessToken = "";
                }
                Intent intent = null;
                // The action picks which broadcast to send. For any other action no broadcast goes
                // out, but the activity still finishes below.
                if ("login_auth".equals(action)) {
                    intent = new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
                } else if ("auth".equals(action)) {
                    intent = new Intent("com.livallsports.AUTH_SUCCESS_ACTION");
                }
                if (intent != null) {
                    intent.putExtra("AUTH_NICKNAME_KEY", nickname);
                    intent.putExtra("AUTH_GENDER_KEY", gender);
                    intent.putExtra("AUTH_TOKEN_KEY", accessToken);
                    intent.putExtra("AUTH_OPENID_KEY", openId);
                    intent.putExtra("AUTH_UNIONID_KEY", unionId);
                    intent.putExtra("AUTH_HEAD_ICON_KEY", headIconUrl);
                    // Restricts delivery to receivers inside this application's package.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                logger.info("send1----------");
                finishActivity();
            } else {
                // A null profile result is treated as a failed login.
                Intent intent = new Intent("com.livallsports.AUTH_FAILED_ACTION");
                sendBroadcast(intent);
                finishActivity();
            }
        }

        @Override
        public void onError(ShareAuthPlatformType type, int code, Throwable throwable) {
            logger.info("onError----------" + "code=" + code + ": throwable=" + throwable.getMessage());
            Intent intent = new Intent("com.livallsports.AUTH_FAILED_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onCancel(ShareAuthPlatformType type, int code) {
            Intent intent = new Intent("com.livallsports.AUTH_CANCEL_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onStart(@Nullable ShareAuthPlatformType type) {
            logger.info("onStart ==============");
        }

    };

    /**
     * Share lifecycle listener, given to ShareAuth and FacebookShare, and called directly from
     * onActivityResult for Twitter shares. onStart marks the share as pending and shows the
     * loading dialog. Each terminal callback clears the pending flag, cancels the delayed close,
     * sends the matching broadcast and finishes.
     */
    private final ShareAuthListener shareListener = new ShareAuthListener() {
        @Override
        public void onStart() {
            logger.info("onStart");
            if (destroyed) {
                return;
            }
            sharePending = true;
            showLoadingDialog();
        }

        @Override
        public void onResult() {
            logger.info("onShareSuccess");
            if (destroyed) {
                return;
            }
            sharePending = false;
            handler.removeMessages(68);
            Intent intent = new Intent("com.livallsports.SHARE_SUCCESS_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onCancel() {
            logger.info("onShareCancel");
            if (destroyed) {
                return;
            }
            sharePending = false;
            handler.removeMessages(68);
            Intent intent = new Intent("com.livallsports.SHARE_CANCEL_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            logger.info("onShareFail errorCode==" + errorCode + "; errorMsg ==" + errorMsg);
            if (destroyed) {
                return;
            }
            sharePending = false;
            handler.removeMessages(68);
            Intent intent = new Intent("com.livallsports.SHARE_FAILED_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }
    };


    /**
     * Auth callback used by ShareAuth, the Twitter, Facebook and Strava helpers, and the Strava
     * branch of onActivityResult. onStart shows the loading dialog but does not set sharePending,
     * so no timed close is scheduled for auth flows.
     */
    private final AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onStart() {
            logger.info("onStart");
            if (destroyed) {
                return;
            }
            showLoadingDialog();
        }

        @Override
        public void onCancel() {
            logger.info("onAuthCancel");
            if (destroyed) {
                return;
            }
            Intent intent = new Intent("com.livallsports.AUTH_CANCEL_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            logger.info("onAuthFail errorCode ==" + errorCode + "; errorMsg ==" + errorMsg);
            if (destroyed) {
                return;
            }
            Intent intent = new Intent("com.livallsports.AUTH_FAILED_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }

        @Override
        public void onComplete(Map<String, String> data) {
            logger.info("onAuthSuccess");
            if (destroyed) {
                return;
            }
            // The branch is chosen by the raw shareType int. Twitter and Facebook finish in a
            // single stage with only openid and nickname; missing keys become null extras.
            if (shareType == ShareAuthPlatformType.Twitter.getKey()
                    || shareType == ShareAuthPlatformType.Facebook.getKey()) {
                String openId = data.get("openid");
                String nickname = data.get("nickname");
                Intent intent = new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
                intent.putExtra("AUTH_NICKNAME_KEY", nickname);
                intent.putExtra("AUTH_OPENID_KEY", openId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finishActivity();
            }else if(shareType == ShareAuthPlatformType.Strava.getKey()){
                String openId = data.get("openid");
                String nickname = data.get("nickname");
                String token = data.get("token");
                String refreshToken = data.get("refresh_token");
                String expiresAt = data.get("expires_at");
                Intent intent = new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
                intent.putExtra("AUTH_NICKNAME_KEY", nickname);
                intent.putExtra("refresh_token", refreshToken);
                intent.putExtra("expires_at", expiresAt);
                intent.putExtra("AUTH_OPENID_KEY", openId);
                intent.putExtra("AUTH_TOKEN_KEY", token);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finishActivity();
            } else {
                // All other platforms go through the two-stage path, which ends in
                // platformListener.
                parseAuthParams(data);
            }
        }
    };


    /**
     * Reads the action and platform from the launching intent. An empty action closes the activity
     * at once without any broadcast. Both listeners are registered on ShareAuth before
     * startByAction runs, so no early callback is lost.
     */
    private void initData() {
        if (getIntent() != null) {
            action = getIntent().getAction();
            if (TextUtils.isEmpty(action)) {
                finishActivity();
                return;
            }
            shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
            //获取platform平台
            platformType = findPlatformByKey(shareType);
            // A new ShareAuth is built for each activity instance, and onDestroy releases it.
            shareAuth = ShareAuthBuilder.create(this).build();
            shareAuth.setAuthCallback(authCallback);
            shareAuth.setAuthListener(shareListener);
            startByAction();

        } else {
            finish();
        }
    }


    /**
     * Passing 0, 0 right after finish suppresses the exit animation.
     */
    private void finishActivity() {
        logger.info("finish_----------");
        finish();
        overridePendingTransition(0, 0);
    }

    private void startByAction() {
        //根据action 开始不同的操作
        switch (action) {
            case "auth":  //授权检测
                shareAuth.authLogin(platformType);
                break;
            case "share": //分享
                startShare();
                break;
            case "login_auth": //登录
                // Twitter, Facebook and Strava logins use dedicated helpers, whose results come
                // back through authCallback or onActivityResult. Every other platform, and every
                // "auth" action, goes through shareAuth.authLogin.
                if (ShareAuthPlatformType.Twitter == platformType) {
                    startTwitterAuth();
                } else if(ShareAuthPlatformType.Facebook == platformType){
                    startFacebookAuth();
                } else if(ShareAuthPlatformType.Strava == platformType){
                    startStravaAuth();
                }else {
                    shareAuth.authLogin(platformType);
                }
                break;
        }
    }

    /**
     * Creates a fresh helper on each call and logs out before starting login. The login result is
     * delivered to authCallback, and onActivityResult forwards the activity result to this helper.
     */
    private void startFacebookAuth(){
        facebookHelper = new FacebookShare();
        facebookHelper.init(this);
        facebookHelper.logout();
        facebookHelper.login(null, authCallback);
    }

    private void startStravaAuth(){
        if(stravaHelper == null){
            stravaHelper = new StravaAuthHelper();
        }
        // Request code 1111 is what onActivityResult matches to read the Strava authorization
        // result.
        stravaHelper.startAuth(this,1111);
    }

    /**
     * Copies only the non-empty share extras into the map, keeping their intent key names. For
     * example, TITLE "Ride" with an empty CONTENT_LINK yields a map holding TITLE alone. Twitter
     * and Facebook use their own helpers; other platforms go through shareAuth.authorize.
     */
    private void startShare() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String content = intent.getStringExtra("CONTENT_TEXT");
        String url = intent.getStringExtra("CONTENT_LINK");
        String imgUrl = intent.getStringExtra("CONTENT_IMG_WEB_URL");
        String filePath = intent.getStringExtra("CONTENT_IMG_LOCAL_URL");
        final Map<String, String> infoValues = new HashMap<>();
        if (!TextUtils.isEmpty(filePath)) {
            infoValues.put("CONTENT_IMG_LOCAL_URL", filePath);
        }
        if (!TextUtils.isEmpty(title)) {
            infoValues.put("TITLE", title);
        }
        if (!TextUtils.isEmpty(content)) {
            infoValues.put("CONTENT_TEXT", content);
        }
        if (!TextUtils.isEmpty(url)) {
            infoValues.put("CONTENT_LINK", url);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            infoValues.put("CONTENT_IMG_WEB_URL", imgUrl);
        }
        if(shareType == ShareAuthPlatformType.Twitter.getKey()) {
            startTwitterShare(infoValues);
        } else if(shareType == ShareAuthPlatformType.Facebook.getKey()){
            startFacebookShare(infoValues);
        }else {
            // The platform is looked up again from shareType, which gives the same constant
            // initData stored in platformType.
            shareAuth.authorize(findPlatformByKey(shareType), infoValues);
        }
    }

    /**
     * The Facebook share reports back through shareListener. Setting facebookHelper also routes
     * onActivityResult to this helper.
     */
    private void startFacebookShare(final Map<String, String> infoValues) {
        facebookHelper = new FacebookShare();
        facebookHelper.init(this);
        facebookHelper.share(infoValues,shareListener);

    }

    private void startTwitterShare(final Map<String, String> infoValues) {
        twitterHelper = new TwitterAuthHelper();
        // Request code 100 is matched in onActivityResult, which turns the returned result code
        // into a shareListener call.
        twitterHelper.share(this,infoValues,100);
    }
    private void startTwitterAuth() {
        // Setting twitterHelper makes it take precedence in onActivityResult, which forwards login
        // results to its auth client.
        twitterHelper = new TwitterAuthHelper();
        twitterHelper.authorize(this, authCallback);
    }

    /**
     * First login stage for the ShareAuth path. It reads per-platform keys: openid, unionid and
     * access_token for Wechat and QQ; userName, access_token and uid for Sina. A key that is
     * present with a null value becomes "". It then requests the user profile. A null or empty map
     * broadcasts failure instead.
     */
    private void parseAuthParams(Map<String, String> data) {
        Intent intent = null;
        if (data != null && data.size() > 0) {
            String result = "";
            // For example, entries openid=a and access_token=b are logged as "openid : a" and
            // "access_token : ***".
            for (String key : data.keySet()) {
                // token values are masked so they never reach the log
                result += key + " : " + (key != null && key.contains("token") ? "***" : data.get(key)) + "\n";
            }
            logger.info("result ==" + result);
            if (platformType == ShareAuthPlatformType.Wechat) {
                if (data.containsKey("openid")) {
                    openId = data.get("openid");
                    if (openId == null) {
                        openId = "";
                    }
                }
                if (data.containsKey("unionid")) {
                    unionId = data.get("unionid");
                    if (unionId == null) {
                        unionId = "";
                    }
                }
                if (data.containsKey("access_token")) {
                    accessToken = data.get("access_token");
                    if (accessToken == null) {
                        accessToken = "";
                    }
                }
            } else if (platformType == ShareAuthPlatformType.Sina) {
                if (data.containsKey("userName")) {
                    nickname = data.get("userName");
                    if (nickname == null) {
                        nickname = "";
                    }
                }
                if (data.containsKey("access_token")) {
                    accessToken = data.get("access_token");
                    if (accessToken == null) {
                        accessToken = "";
                    }
                }
                if (data.containsKey("uid")) {
                    openId = data.get("uid");
                    if (openId == null) {
                        openId = "";
                    }
                }

            } else if (platformType == ShareAuthPlatformType.QQ) {
                if (data.containsKey("openid")) {
                    openId = data.get("openid");
                    if (openId == null) {
                        openId = "";
                    }
                }
                if (data.containsKey("unionid")) {
                    unionId = data.get("unionid");
                    if (unionId == null) {
                        unionId = "";
                    }
                }
                if (data.containsKey("access_token")) {
                    accessToken = data.get("access_token");
                    if (accessToken == null) {
                        accessToken = "";
                    }
                }
            }
            // On success the flow continues in platformListener, which sends the broadcast and
            // finishes. A null ClientHandler closes the activity without sending any broadcast.
            platformAuth = ClientHandler.getInstance(getApplicationContext());
            if (platformAuth != null) {
                platformAuth.requestUserInfo(this, platformType, platformListener);
            } else {
                finishActivity();
            }
            logger.info("parseParams =access_token==" + (TextUtils.isEmpty(accessToken) ? accessToken : "***"));
        } else {
            intent = new Intent("com.livallsports.AUTH_FAILED_ACTION");
            sendBroadcast(intent);
            finishActivity();
        }
    }

    /**
     * Shows a new loading dialog on every call. Cancelling the dialog closes the activity without
     * a broadcast, so receivers hear nothing from that flow.
     */
    private void showLoadingDialog() {
        BaseDialogFragment dialogFragment = LoadingDialogFragment.newInstance(null);
        dialogFragment.setCancelListener(new BaseDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                if (!destroyed) {
                    finishActivity();
                }
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * Compares the key against each constant's getKey in turn and returns the first match. A key
     * matching none of the eight listed constants gives null.
     */
    private ShareAuthPlatformType findPlatformByKey(int key) {
        if (key == ShareAuthPlatformType.Facebook.getKey()) {
            return ShareAuthPlatformType.Facebook;
        }else if (key == ShareAuthPlatformType.Twitter.getKey()) {
            return ShareAuthPlatformType.Twitter;
        }else if (key == ShareAuthPlatformType.QQ.getKey()) {
            return ShareAuthPlatformType.QQ;
        } else if (key == ShareAuthPlatformType.Sina.getKey()) {
            return ShareAuthPlatformType.Sina;
        } else if (key == ShareAuthPlatformType.Wechat.getKey()) {
            return ShareAuthPlatformType.Wechat;
        } else if (key == ShareAuthPlatformType.Qzone.getKey()) {
            return ShareAuthPlatformType.Qzone;
        } else if (key == ShareAuthPlatformType.WechatCircle.getKey()) {
            return ShareAuthPlatformType.WechatCircle;
        }else if (key == ShareAuthPlatformType.Strava.getKey()) {
            return ShareAuthPlatformType.Strava;
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Set before the super call so that callbacks arriving during teardown are ignored.
        destroyed = true;
        super.onDestroy();

        // Drops a pending delayed close so that it cannot fire after destruction.
        handler.removeMessages(68);

        twitterHelper = null;
        facebookHelper = null;

        if(shareAuth != null){
            shareAuth.release();
        }
        if (shareAuth != null) {
            shareAuth.release();
        }
    }

    @Override
    protected void onActivityResult( int requestCode,   int resultCode,   Intent data) {
        if(twitterHelper != null){
            if (requestCode == 100) {
                logger.info("onActivityResult == resultCode==" + resultCode );
                // Both RESULT_OK and a zero result code are reported through onResult. Any other
                // code goes to onError with 101.
                if (RESULT_OK == resultCode) {
                    shareListener.onResult();
                }else if(resultCode == 0){
                    shareListener.onResult();
                }else{
                    shareListener.onError(101,"fail");
                }
            } else if("login_auth".equals(action)
                    && twitterHelper.getAuthClient().getRequestCode() == requestCode){
                twitterHelper.getAuthClient().onActivityResult(requestCode, resultCode, data);
            }
        }else if(1111 == requestCode){
            if(stravaHelper != null){
                // No result data counts as a cancel. Data without a code is an error with -1.
                // Otherwise the code is exchanged for a token, and the result is delivered to
                // authCallback.
                if(data != null){
                    String responseCode = data.getStringExtra("StravaLoginActivity.RESULT_CODE");
                    if(!TextUtils.isEmpty(responseCode)){
                        stravaHelper.requestToken(responseCode,authCallback);
                    }else{
                        authCallback.onError(-1,"auth fail");
                    }
                }else {
                    authCallback.onCancel();
                }
            }
        }else if(facebookHelper != null){
            facebookHelper.onActivityResult(requestCode,resultCode,data);
        }else {
            shareAuth.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(sharePending && !isFinishing()){
            sharePending = false;
            handler.sendEmptyMessageDelayed(68,3000);
        }
    }
}
