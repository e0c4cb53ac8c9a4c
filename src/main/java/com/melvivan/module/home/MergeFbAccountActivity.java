/*
 * Asks the user to sign in with Facebook, then merges that account with the current user ids on
 * the server. Tapping the button registers a receiver and launches the third-party auth screen. A
 * success broadcast to that receiver triggers the merge request, which shows a blocking loading
 * dialog and closes the screen on any outcome. The back key is swallowed until the button has been
 * tapped once. When started for a login action, a successful merge returns the Facebook open id
 * and nickname as the result.
 */
package com.melvivan.module.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.OtherHandleApi;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.model.HttpResp;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import app.pref.SharedPrefs;
import app.badge.AnalyticsEvents;

import app.util3.SafeClickListener;
import app.util3.ToastUtils;

public class MergeFbAccountActivity extends BaseActivity {
    /**
     * User ids passed in by start; sent with the merge request.
     */
    private String currentUserIds;
    private AuthResultReceiver authReceiver;
    /**
     * True when the caller used startActivityForResult and expects the open id and nickname back.
     */
    private boolean fromLoginAction;


    /**
     * Set while a third-party login is in flight, so repeated taps do not launch it again. It is
     * cleared when the receiver gets any broadcast with an action.
     */
    private boolean authInProgress;
    /**
     * Stays false until the login button is tapped; until then back presses are ignored.
     */
    private boolean finishAllowed = false;

    private LoadingDialogFragment loadingDialog;
    private Disposable mergeDisposable;
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_merge_fb;
    }

    @Override
    protected void initView() {
        super.initView();
        currentUserIds = getIntent().getStringExtra("curr_user_ids");
        fromLoginAction = getIntent().getBooleanExtra("login_action",false);
        TextView bindTv = customFindViewById(R.id.login_fb_tv);
        bindTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // Set before the network check, so even an offline tap unlocks the back key.
                finishAllowed = true;
                if (!NetworkStatus.getInstance().isConnected()) {
                    ToastUtils.show(R.string.net_is_not_open, MergeFbAccountActivity.this);
                    return;
                }
                //如果已经启动第三方登录，不做处理
                if (authInProgress) {
                    return;
                }
                authInProgress = true;
                registerAuthReceiver();
                Intent intent = new Intent(MergeFbAccountActivity.this, ThirdPlatformActivity.class);
                intent.setAction("login_auth");
                intent.putExtra("SHARE_TYPE", ShareAuthPlatformType.Facebook.getKey());
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    private void finishWithAnim(){
        finish();
        overridePendingTransition(0, R.anim.v_fragment_exit);
    }

    /**
     * Only a successful response clears the stored merge flag, logs the event and, for login
     * callers, sets RESULT_OK with the open id and nickname. A failed response closes the screen
     * without a result.
     */
    private void onMergeSuccess(String facebookId,String facebookNickName,HttpResp resp)throws Exception{
        dismissLoadingDialog();
        if (resp.isSuccessful()) {
            SharedPrefs.commitBoolean(getApplicationContext(), "merge_facebook_account",false);
            AnalyticsEvents.logMergeFbAccount(getApplicationContext(),
                    "openid=" + facebookId +
                    "; ids=" + currentUserIds);
            if(fromLoginAction){
                Intent intent = new Intent();
                intent.putExtra("openid",facebookId);
                intent.putExtra("nickname",facebookNickName);
                setResult(RESULT_OK,intent);
            }
        }
        finishWithAnim();
    }

    /**
     * Request errors also close the screen, leaving the caller without a result.
     */
    private void onMergeError(Throwable throwable)throws Exception{
        dismissLoadingDialog();
        finishWithAnim();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Wraps the API call in a Single and applies the shared scheduler transformer. The
     * subscription is kept so onDestroy can dispose it before its callbacks run.
     */
    private void mergeFacebookAccount(String facebookId,String facebookNickName) {
        showLoadingDialog();
        mergeDisposable = Single.fromObservable(new OtherHandleApi(CommHttp.getHttpHostV5())
                .getOtherRequest()
                .withId(facebookId)
                .withUserID(currentUserIds)
                .mergeFacebookAccount())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(resp->onMergeSuccess(facebookId,facebookNickName,resp),this::onMergeError);
    }

    /**
     * Registers at most once, listening for the cancel, success and failure broadcasts from the
     * auth screen.
     */
    private void registerAuthReceiver() {
        if (authReceiver == null) {
            authReceiver = new AuthResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.livallsports.AUTH_CANCEL_ACTION");
            filter.addAction("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
            filter.addAction("com.livallsports.AUTH_FAILED_ACTION");
            authReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
        }
    }

    @Override
    public void onBackPressed() {
        //点击登录按钮之前屏蔽返回键
        if(finishAllowed){
            super.onBackPressed();
            overridePendingTransition(0, R.anim.v_fragment_exit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAuthReceiver();
        if (mergeDisposable != null) {
            mergeDisposable.dispose();
            mergeDisposable = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. The event is consumed either way; the screen closes with the
        // exit animation only once finishAllowed is set.
        if (4 == keyCode) {
            if (!finishAllowed) {
                return true;
            } else {
                finishWithAnim();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Handles the auth result broadcast: success starts the merge, while failure and cancel only
     * reset state. Any non-empty action clears authInProgress and unregisters the receiver, so
     * each tap handles one result.
     */
    private final class AuthResultReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.livallsports.AUTH_LOGIN_SUCCESS_ACTION"://授权成功
                        String openId = intent.getStringExtra("AUTH_OPENID_KEY");
                        String nickname = intent.getStringExtra("AUTH_NICKNAME_KEY");
                        mergeFacebookAccount(openId,nickname);
                        break;
                    case "com.livallsports.AUTH_FAILED_ACTION"://授权失败
                    case "com.livallsports.AUTH_CANCEL_ACTION"://授权取消
                        break;
                }
                //更新authInProgress状态，并关闭广播
                authInProgress = false;
                unregisterAuthReceiver();
            }
        }
    }

    private void unregisterAuthReceiver() {
        if (authReceiver != null) {
            authReceiver.unregisterBroadcastReceiver(getApplicationContext());
            authReceiver = null;
        }
    }

    /**
     * Only a login action uses startActivityForResult, so only then does the caller receive the
     * open id and nickname. Both paths play the enter animation.
     */
    public static void start(FragmentActivity activity, String facebookIds, boolean fromLoginAction,int requestCode) {
        Intent intent = new Intent(activity,MergeFbAccountActivity.class);
        intent.putExtra("curr_user_ids",facebookIds);
        intent.putExtra("login_action",fromLoginAction);
        if(fromLoginAction){
            activity.startActivityForResult(intent,requestCode);
        }else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    /**
     * Replaces any existing dialog. It cannot be cancelled, so the user waits until the merge
     * finishes.
     */
    private void showLoadingDialog(){
        dismissLoadingDialog();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
    }
}
