/*
 * Wraps the Facebook SDK's login and share dialog for one Activity and reports outcomes through
 * listener callbacks with codes 0 for success, 1 for cancel and -1 for error plus a message. init
 * must run first: it stores the Activity, initializes the SDK if needed and creates the
 * CallbackManager that both login and share register their callbacks with. The host Activity must
 * forward its results through onActivityResult so the manager can dispatch them to the login or
 * share callback.
 */
package app.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import shareauth.AuthCallback;
import shareauth.ShareAuthListener;
import files.share.FileUriUtils;

public class FacebookShare {
    /**
     * Created in init and null until then, in which case onActivityResult returns false.
     */
    private CallbackManager callbackManager;
    private Activity activity;

    /**
     * Overwritten by each login call, so LoginCallback reports to the listener of the most recent
     * login.
     */
    private AuthCallback listener;
    private LoginCallback callback;

    public FacebookShare() {
        callback = new LoginCallback();
    }
    private void clearSession() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Exactly one read permission is requested; for example, login(null, l) asks for
     * public_profile and login("email", l) asks only for email.
     */
    public void login(String perm, AuthCallback listener){
        this.listener = listener;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        listener.onStart();

        List<String> permissionNeeds;
        if(null == perm){
            permissionNeeds = Collections.singletonList("public_profile");
        }else {
            permissionNeeds = Collections.singletonList(perm);
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
    }

    public void logout(){
        clearSession();
    }

    public void init(Activity ctx){
        activity = ctx;
        // The SDK is initialized once per process, but each init call replaces callbackManager, so
        // callbacks registered on an earlier manager stop receiving results.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        FacebookSdk.setIsDebugEnabled(false);
        callbackManager = CallbackManager.Factory.create();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // Returns true only when the manager handled the result.
        if (callbackManager!=null) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
    /**
     * Reads the keys CONTENT_LINK, CONTENT_IMG_LOCAL_URL and CONTENT_TEXT; if all three are empty,
     * no dialog is shown and the listener receives no result.
     */
    public void share(Map<String, String> bundle, final ShareAuthListener listener){
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onResult(0, "success");
            }

            @Override
            public void onCancel() {
                listener.onResult(1, "canceled");
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(-1, error.getMessage());
            }
        });

        // A link takes precedence, then a local photo, then plain text with the default link
        if (ShareDialog.canShow(TextUtils.isEmpty(bundle.get("CONTENT_LINK"))
                && !TextUtils.isEmpty(bundle.get("CONTENT_IMG_LOCAL_URL"))
                ? SharePhotoContent.class : ShareLinkContent.class)){
            // canShow was checked against SharePhotoContent only when the link is empty and an
            // image path is present, e.g. link "" and path "/sdcard/a.jpg"; otherwise it was
            // checked against ShareLinkContent, which also covers the text-only branch.
            String newUri = bundle.get("CONTENT_IMG_LOCAL_URL");
            String text = bundle.get("CONTENT_TEXT");
            String webUrl = bundle.get("CONTENT_LINK");

            if (!TextUtils.isEmpty(webUrl)) {
                // The text goes in as the quote, unchecked, so it may be null or empty here.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(webUrl))
                        .setQuote(text)
                        .build();

                shareDialog.show(content);
            }else if(!TextUtils.isEmpty(newUri)){
                // The local path is converted to a Uri by FileUriUtils, and the caption is set
                // only when text is non-empty.
                Uri photoUri = FileUriUtils.getFileUri(activity, new File(newUri));

                SharePhoto.Builder photoBuilder  = new SharePhoto.Builder()
                        .setImageUrl(photoUri);
                if (!TextUtils.isEmpty(text)) {
                    photoBuilder.setCaption(text);
                }

                SharePhoto photo = photoBuilder.build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareDialog.show(content);
            }else if (!TextUtils.isEmpty(text)) {
                // With no link or image, the text is shared as the quote on a fixed content URL.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("http://download.example/res/appdown/AppDownload.html"))
                        .setQuote(text)
                        .build();

                shareDialog.show(content);
            }
        }else{
            // Reported with the error code -1, the same code used for SDK share errors.
            listener.onResult(-1,"ShareDialog.canShow false");
        }
    }

    /**
     * Receives the login outcome once onActivityResult reaches the CallbackManager; cancel maps to
     * 1 and errors to -1 with the SDK message.
     */
    class LoginCallback implements FacebookCallback<LoginResult>{
        @Override
        public void onSuccess(LoginResult loginResult) {
        }
        @Override
        public void onCancel() {
            listener.onResult(1, "canceled");
        }
        @Override
        public void onError(FacebookException error) {
            listener.onResult(-1, error.getMessage());
        }
    }
}
