/*
 * Runs one third-party share, authorization or login request and then finishes. initFromIntent
 * reads the intent action and the SHARE_TYPE code, maps the code to a ShareAuthPlatformType, and
 * builds a Umeng-based ShareAuthManager with the listener objects. dispatchAction then branches on
 * share, auth or login_auth. Twitter and Facebook go through LoginAuthHelper and
 * FacebookShareHelper, Strava goes through StravaAuthHelper with request code 1111, and other
 * platforms use ShareAuthManager. Replies come back in onActivityResult, which routes them by
 * which helper field is set. The package-private fields and methods such as closeActivity are
 * reachable from the listener classes in this package.
 */
package com.elnoto.module.thirdplatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvitia.shareauth.AuthResultListener;
import com.lorvitia.shareauth.ShareAuthManager;
import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.lorvitia.shareauth.ShareResultListener;
import com.lorvitia.umeng.shareauth.UmengShareAuthBuilder;

import java.util.HashMap;
import java.util.Map;

import lib.base.util.Logger;

public class ThirdPlatformActivity extends AppCompatActivity {
    /**
     * Read again in onActivityResult, where only login_auth forwards results to the Twitter auth
     * client.
     */
    String action;
    /**
     * Holds -1 when the extra is missing. platformFromCode returns null for any code that no
     * platform value matches.
     */
    int shareType = -1;
    boolean destroyed;
    ShareAuthPlatformType platformType = null;
    private UMShareAPI umShareApi = null;
    /**
     * accessToken, openId and userName are filled by parseResult. A key present with a null value
     * becomes an empty string, and an absent key leaves the old value.
     */
    String accessToken = null;
    int mode = 1;
    String openId = null;
    String nickname = null;
    String userName = null;
    /**
     * Non-null only after a Twitter login or share until onDestroy. onActivityResult checks it
     * first, so while it is set every result takes the Twitter branches.
     */
    private LoginAuthHelper loginAuthHelper;
    /**
     * Set by a Facebook login or share. Its callback manager then receives results that the
     * Twitter and Strava branches do not take.
     */
    private FacebookShareHelper facebookShareHelper;
    private StravaAuthHelper stravaAuthHelper;

    Logger logger = new Logger("ShareActivity");
    /**
     * Receives the reply to the platform-info request made in parseResult.
     */
    private final UMAuthListener umAuthListener = new UmengAuthListener(this);
    private ShareAuthManager shareAuthManager;
    /**
     * Share outcomes end up here: the Umeng manager's share results, Facebook shares and the
     * Twitter share result decided in onActivityResult.
     */
    private final ShareResultListener authListener = new ShareAuthListener(this);
    /**
     * Auth and login outcomes end up here, including the Strava token exchange and its failure or
     * cancel.
     */
    private final AuthResultListener authCallback = new ShareAuthCallback(this);

    /**
     * A fresh helper is attached and its callback registered before login, so the Facebook reply
     * can reach its callback manager through onActivityResult.
     */
    private void startFacebookLogin() {
        facebookShareHelper = new FacebookShareHelper();
        facebookShareHelper.attach(this);
        facebookShareHelper.registerCallback();
        facebookShareHelper.login(null, authCallback);
    }

    private void startStravaLogin() {
        if (stravaAuthHelper == null) {
            stravaAuthHelper = new StravaAuthHelper();
        }

        // An existing helper is reused. 1111 is the request code onActivityResult matches for the
        // Strava reply.
        stravaAuthHelper.startAuth(this, 1111);
    }

    /**
     * 三方登录授权
     */
    private void startLoginAuth() {
        loginAuthHelper = new LoginAuthHelper();
        loginAuthHelper.login(this, authCallback);
    }

    private void shareContent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String contentText = intent.getStringExtra("CONTENT_TEXT");
        String contentLink = intent.getStringExtra("CONTENT_LINK");
        String contentImgWebUrl = intent.getStringExtra("CONTENT_IMG_WEB_URL");
        String contentImgLocalUrl = intent.getStringExtra("CONTENT_IMG_LOCAL_URL");

        // Only non-null extras are copied, under the same keys, so a missing extra is absent from
        // the map instead of mapped to null.
        Map<String, String> params = new HashMap<>();
        if (null != contentImgLocalUrl) {
            params.put("CONTENT_IMG_LOCAL_URL", contentImgLocalUrl);
        }

        if (null != title) {
            params.put("TITLE", title);
        }

        if (null != contentText) {
            params.put("CONTENT_TEXT", contentText);
        }

        if (null != contentLink) {
            params.put("CONTENT_LINK", contentLink);
        }

        if (null != contentImgWebUrl) {
            params.put("CONTENT_IMG_WEB_URL", contentImgWebUrl);
        }

        // Twitter and Facebook use their own helpers. Every other code goes to the manager with
        // the platform from platformFromCode.
        if (shareType == ShareAuthPlatformType.Twitter.getValue()) {
            shareWithTwitter(params);
        } else if (shareType == ShareAuthPlatformType.Facebook.getValue()) {
            shareWithFacebook(params);
        } else {
            shareAuthManager.share(platformFromCode(shareType), params);
        }
    }

    //显示加载进度框
    final void showLoadingDialog() {
        BaseDialogFragment dialogFragment = LoadingDialogFragment.newInstance(null);
        dialogFragment.setDialogListener(new LoadingDialogListener(this));
        dialogFragment.show(getSupportFragmentManager(), "LoadingDialogFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed in this order: a set loginAuthHelper, then request code 1111, then
        // Facebook's callback manager, then ShareAuthManager. For example, a Twitter share reply
        // with request code 100 and result code -1 (RESULT_OK) or 0 (RESULT_CANCELED) calls
        // onComplete, and any other result code reports error 101.
        if (null != loginAuthHelper) {
            // 100 is the request code shareWithTwitter passes to LoginAuthHelper.share.
            if (requestCode == 100) {
                logger.debug("onActivityResult == resultCode==" + resultCode);
                if (-1 == resultCode) {
                    authListener.onComplete();
                } else if (resultCode == 0) {
                    authListener.onComplete();
                } else {
                    authListener.onError(101, "fail");
                }
            } else if ("login_auth".equals(action)) {
                if (loginAuthHelper.getAuthClient().getRequestCode() == requestCode) {
                    loginAuthHelper.getAuthClient().onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (1111 == requestCode) {

            // Without a helper the reply goes unhandled.
            if (null != stravaAuthHelper) {
                if (null != data) {

                    // The reply's StravaLoginActivity.RESULT_CODE extra holds the code to exchange
                    // for a token. An empty code reports failure -1, and no data at all counts as
                    // a cancel.
                    String stravaCode = data.getStringExtra("StravaLoginActivity.RESULT_CODE");
                    if (!TextUtils.isEmpty(stravaCode))
                        stravaAuthHelper.requestAccessToken(stravaCode, authCallback);
                    else
                        authCallback.onFailed(-1, "auth fail");
                } else {
                    authCallback.onCancel();
                }
            }

        } else {
            // Facebook's callback manager takes the result only when a Facebook helper with a
            // callback manager exists. Otherwise the Umeng-based manager gets it, as for auth and
            // the remaining shares.
            if (null != facebookShareHelper && null != facebookShareHelper.getCallbackManager()) {
                facebookShareHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } else {
                shareAuthManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Clearing the helpers means a result arriving after destruction no longer finds them.
        loginAuthHelper = null;
        facebookShareHelper = null;

        if (null != shareAuthManager) {
            shareAuthManager.release();
        }

        if (null != shareAuthManager) {
            shareAuthManager.release();
        }
    }

    final void closeActivity() {
        logger.debug("finish_----------");
        finish();
        // Passing zero animations makes the page close without a transition.
        overridePendingTransition(0, 0);
    }

    private void dispatchAction() {
        // A switch on a null String throws NullPointerException, so the launching intent must
        // carry an action. An action outside the three cases does nothing and leaves the page
        // open.
        switch (action) {
            case "share":
                shareContent();
                break;
            case "auth":
                // Plain auth always goes through the manager, even for Twitter, Facebook or
                // Strava.
                shareAuthManager.auth(platformType);
                break;
            case "login_auth":
                if (ShareAuthPlatformType.Twitter == platformType) {
                    startLoginAuth();
                } else if (ShareAuthPlatformType.Facebook == platformType) {
                    startFacebookLogin();
                } else if (ShareAuthPlatformType.Strava == platformType) {
                    startStravaLogin();
                } else {
                    shareAuthManager.auth(platformType);
                }
                break;
        }
    }

    private void initFromIntent() {
        if (getIntent() != null) {
            action = getIntent().getAction();
            shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
            platformType = platformFromCode(shareType);
            // The platform, the Umeng API and the manager are all set before dispatchAction runs,
            // so its branches and any listener they trigger find them ready.
            umShareApi = UMShareAPI.get(getApplicationContext());

            // The manager is built for every action, because onActivityResult falls back to it and
            // onDestroy releases it.
            shareAuthManager = UmengShareAuthBuilder.create(this).build();
            shareAuthManager.setAuthListener(authCallback);
            shareAuthManager.setShareListener(authListener);

            this.dispatchAction();
        } else {
            finish();
        }

    }

    private void shareWithFacebook(Map<String, String> params) {
        facebookShareHelper = new FacebookShareHelper();
        // Assigning the field also makes onActivityResult send later results to this helper's
        // callback manager.
        facebookShareHelper.attach(this);
        facebookShareHelper.share(params, authListener);
    }

    private void shareWithTwitter(Map<String, String> params) {
        // Setting the field makes onActivityResult treat request code 100 as the Twitter share
        // result.
        loginAuthHelper = new LoginAuthHelper();
        loginAuthHelper.share(this, params, 100);
    }

    /**
     * Only Facebook, Twitter, QQ, Sina and Wechat map to Umeng media. Qzone, WechatCircle, Strava
     * and null give null.
     */
    private SHARE_MEDIA toUmengMedia(ShareAuthPlatformType platformType) {
        if (platformType == ShareAuthPlatformType.Facebook) {
            return SHARE_MEDIA.FACEBOOK;
        } else if (platformType == ShareAuthPlatformType.Twitter) {
            return SHARE_MEDIA.TWITTER;
        } else if (platformType == ShareAuthPlatformType.QQ) {
            return SHARE_MEDIA.QQ;
        } else if (platformType == ShareAuthPlatformType.Sina) {
            return SHARE_MEDIA.SINA;
        } else if (platformType == ShareAuthPlatformType.Wechat) {
            return SHARE_MEDIA.WEIXIN;
        }
        return null;
    }

    /**
     * The code is compared with each platform's value in turn, and the first match wins. An
     * unmatched code gives null.
     */
    private ShareAuthPlatformType platformFromCode(int type) {
        if (type == ShareAuthPlatformType.Facebook.getValue()) {
            return ShareAuthPlatformType.Facebook;
        } else if (type == ShareAuthPlatformType.Twitter.getValue()) {
            return ShareAuthPlatformType.Twitter;
        } else if (type == ShareAuthPlatformType.QQ.getValue()) {
            return ShareAuthPlatformType.QQ;
        } else if (type == ShareAuthPlatformType.Sina.getValue()) {
            return ShareAuthPlatformType.Sina;
        } else if (type == ShareAuthPlatformType.Wechat.getValue()) {
            return ShareAuthPlatformType.Wechat;
        } else if (type == ShareAuthPlatformType.Qzone.getValue()) {
            return ShareAuthPlatformType.Qzone;
        } else if (type == ShareAuthPlatformType.WechatCircle.getValue()) {
            return ShareAuthPlatformType.WechatCircle;
        } else if (type == ShareAuthPlatformType.Strava.getValue()) {
            return ShareAuthPlatformType.Strava;
        }
        return null;
    }

    private void parseResult(Map<String, String> map) {
        // A null or empty map counts as a failed auth: AUTH_FAILED_ACTION is broadcast and the
        // page closes.
        if (null != map && map.size() > 0) {
            StringBuilder msg = new StringBuilder();
            // only the keys are logged, the values may hold tokens
            for (String key : map.keySet()) {
                msg.append(key).append("\n");
            }
            logger.debug("result ==" + msg);
            // Each platform names its fields differently. Wechat and QQ use openid, while Sina
            // fills openId from uid and also supplies userName. Other platforms store nothing.
            if (platformType == ShareAuthPlatformType.Wechat) {
                if (map.containsKey("openid")) {
                    openId = map.get("openid");
                    if (null == openId) {
                        openId = "";
                    }
                }

                if (map.containsKey("access_token")) {
                    accessToken = map.get("access_token");
                    if (null == accessToken) {
                        accessToken = "";
                    }
                }
            } else if (platformType == ShareAuthPlatformType.Sina) {
                if (map.containsKey("userName")) {
                    userName = map.get("userName");
                    if (null == userName) {
                        userName = "";
                    }
                }

                if (map.containsKey("access_token")) {
                    accessToken = map.get("access_token");
                    if (null == accessToken) {
                        accessToken = "";
                    }
                }

                if (map.containsKey("uid")) {
                    openId = map.get("uid");
                    if (null == openId) {
                        openId = "";
                    }
                }
            } else if (platformType == ShareAuthPlatformType.QQ) {
                if (map.containsKey("openid")) {
                    openId = map.get("openid");
                    if (null == openId) {
                        openId = "";
                    }
                }

                if (map.containsKey("access_token")) {
                    accessToken = map.get("access_token");
                    if (null == accessToken) {
                        accessToken = "";
                    }
                }
            }

            // With the Umeng API present, a platform-info request is made for the mapped media,
            // with its reply going to umAuthListener. Only without the API does the page close
            // here.
            if (null != umShareApi) {
                umShareApi.getPlatformInfo(ThirdPlatformActivity.this,
                        toUmengMedia(platformType), umAuthListener);
            } else {
                closeActivity();
            }

            // The token is logged as *** whenever it has content. An empty or null token is logged
            // as it is.
            logger.debug("parseParams =access_token==" + (TextUtils.isEmpty(accessToken) ? accessToken : "***"));

        } else {
            sendBroadcast(new Intent("com.smartriding.AUTH_FAILED_ACTION"));
            closeActivity();
        }
    }
}
