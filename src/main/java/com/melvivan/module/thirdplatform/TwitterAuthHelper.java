package com.melvivan.module.thirdplatform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvitia.shareauth.error.ShareAuthError;

import java.util.Map;

import share.auth.PackageVersions;
import shareauth.AuthCallback;

/**
 * Twitter login and sharing. Sharing hands the text and link to the Twitter app (or the web
 * composer when the app is missing) and reports through onActivityResult with the given request
 * code. Login needs the Twitter client app; without it the callback hears NOT_INSTALL_CLIENT.
 */
public class TwitterAuthHelper {
    static final String TWITTER_PACKAGE = "com.twitter.android";

    private final AuthClient authClient = new AuthClient();

    public void share(Activity activity, Map<String, String> content, int requestCode) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.get("CONTENT_TEXT"))) {
            text.append(content.get("CONTENT_TEXT"));
        }
        if (!TextUtils.isEmpty(content.get("CONTENT_LINK"))) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(content.get("CONTENT_LINK"));
        }
        Intent intent;
        if (PackageVersions.isPackageInstalled(activity, TWITTER_PACKAGE)) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text.toString())));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.finish();
        }
    }

    public void authorize(Activity activity, AuthCallback callback) {
        authClient.callback = callback;
        callback.onStart();
        if (!PackageVersions.isPackageInstalled(activity, TWITTER_PACKAGE)) {
            callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(), "not install twitter client");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(TWITTER_PACKAGE);
        try {
            activity.startActivityForResult(intent, authClient.getRequestCode());
        } catch (ActivityNotFoundException e) {
            callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(), e.getMessage());
        }
    }

    public AuthClient getAuthClient() {
        return authClient;
    }

    /** Receives the result of the login started by authorize. */
    public static class AuthClient {
        private AuthCallback callback;

        public int getRequestCode() {
            return 140;
        }

        /** The client gives no token back to this app, so a returning login counts as cancelled. */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (callback != null && requestCode == getRequestCode()) {
                callback.onCancel();
            }
        }
    }
}
