/*
 * Drives the login screen through two server flows and a shared code countdown. bindAccount packs
 * the binding details, the app version and the device id into an AccountParam, starts listening
 * for LoginEvent on the RxBus and then passes the param to ImSessionManager.login; the outcome
 * comes back only as a bus event, which onLoginEvent turns into a view message. linkAccount sends
 * a link request through UserApi and reports success or a mapped error message to the view. The
 * countdown methods attach this presenter to the SmsTimer singleton, which calls onTick and
 * onFinished. detachView removes that listener and disposes both subscriptions.
 */
package app.account.auth;

import android.content.pm.PackageManager;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.UserApi;
import com.melvivan.api.retrofit.request.UserRequest;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.AccountParam;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginEvent;
import com.elnoto.R;

import io.reactivex.Single;

import mvp.BasePresenter;

import sms.util.SmsHelper;

import app.user.ImSessionManager;

import app.util3.AppUtils;
import app.util3.DeviceUtils;

import io.reactivex.disposables.Disposable;

/**
 * 登錄
 *
 */

public class LoginPresenter extends BasePresenter<LoginView> implements SmsTimer.TimerListener {
    private Disposable loginDis;
    private Disposable linkDis;

    /**
     * 绑定用戶
     */
    public void bindAccount(String scode, String unionId, String openId, int type, String name,
                            String zone, String code, int status) {
        // Stays empty if the package lookup throws, and the bind request is still sent with an
        // empty version.
        String versionName = "";
        try {
            versionName = AppUtils.getVersionName(ElnetroApp.appContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String imei = DeviceUtils.getDeviceId(ElnetroApp.appContext);
        // The constructor takes scode, openId, type, version and device id, with empty strings in
        // the other slots; the binding-specific fields are set on the object afterwards.
        AccountParam param = new AccountParam("", "", "", scode, openId, type, versionName, imei, "");
        param.unionId = unionId;
        param.bindName = name;
        param.bindType = status;
        param.bindZone = zone;
        param.verifyCode = code;
        // Subscribing before calling login means a listener is already in place for the LoginEvent
        // that the login leads to.
        subscribeLoginEvents();
        ImSessionManager.getInstance().login(param);
    }

    /**
     * 关联用户账号
     */
    public void linkAccount(String token, final String name, String scode, String zone, int type) {
        // Cancels any link request still in flight, so only the latest request can report to the
        // view.
        disposeLinkSubscription();
        UserApi userApi = new UserApi(CommHttp.getHttpHostV4());
        UserRequest request = userApi.getUserRequest();
        request.withScode(scode)
                .withName(name)
                .withZone(zone)
                .withType(type)
                .withToken(token);
        // A successful reply goes to onLinkResponse and any thrown error goes to onLinkError, both
        // with the name captured here.
        linkDis = Single.fromObservable(request.linkAccount())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(resp -> onLinkResponse(name, resp), throwable -> onLinkError(name, throwable));
    }

    private void onLinkError(String name, Throwable throwable) throws Exception {
        // A failed call has no server code, so -1 is passed on to the error-message lookup.
        showLinkFailure(-1, name);
    }

    private void onLinkResponse(String name, HttpResp resp) throws Exception {
        if (resp.isSuccessful()) {
            if (isViewAttached()) {
                // On success, -1 is passed as the message id because no message is shown.
                getView().showLinkResult(true, name, -1);
            }
        } else {
            showLinkFailure(resp.getCode(), name);
        }
    }

    private void showLinkFailure(int errorCode, String name) {
        if (isViewAttached()) {
            // Maps the server code, or -1 for call errors, to a string resource for the view.
            int txtResId = SmsHelper.getErrorMessageId(errorCode);
            getView().showLinkResult(false, name, txtResId);
        }
    }

    /**
     * 取消关联用户账号
     */
    private void disposeLinkSubscription() {
        if (linkDis != null) {
            linkDis.dispose();
            linkDis = null;
        }
    }

    /**
     * 登录
     */
    private void subscribeLoginEvents() {
        disposeLoginSubscription();
        // Events are delivered on the Android main thread so the view is updated there. The
        // subscription stays open after an event until the next bind or detachView.
        loginDis = RxBus.getInstance().toObservable(LoginEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent, this::onLoginError);
    }

    /**
     * 登录异常
     */
    private void onLoginError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getView().showLoginResult(false, R.string.login_fail);
        }
    }

    /**
     * 登录
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        // Only code 1 (success) and code -1 (failure, message taken from errorCode) reach the
        // view; any other code is ignored.
        switch (event.code) {
            case -1: {
                if (isViewAttached()) {
                    final int stringId = SmsHelper.getErrorMessageId(event.errorCode);
                    getView().showLoginResult(false, stringId);
                }
                break;
            }
            case 1: {
                if (isViewAttached()) {
                    getView().showLoginResult(true, R.string.login_success);
                }
                break;
            }
        }
    }

    private void disposeLoginSubscription(){
        if(loginDis != null){
            loginDis.dispose();
            loginDis = null;
        }
    }

    public void addCountdownListener(){
        // SmsTimer skips a listener it already holds, so repeated calls register this presenter
        // once.
        SmsTimer.getInstance().addListener(this);
    }

    public void removeCountdownListener(){
        SmsTimer.getInstance().removeListener(this);
    }

    public void restartCountdown(){
        addCountdownListener();
        // If the shared timer is already running, startTimer returns without restarting, so this
        // only attaches the listener to the countdown that is already in progress.
        SmsTimer.getInstance().startTimer();
    }

    public void stopCountdown(){
        // The timer's stop does not call onFinished, so the view gets no onCountdownFinished from
        // this call.
        SmsTimer.getInstance().stopTimer();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The singleton timer outlives the screen, so without this it would keep calling into this
        // presenter.
        removeCountdownListener();
        disposeLoginSubscription();
        disposeLinkSubscription();
    }

    @Override
    public void onTick(long countdown) {
        if(isViewAttached()){
            // Receives the remaining seconds, counting from 60 down to 1.
            getView().showCountdown(countdown);
        }
    }

    @Override
    public void onFinished() {
        if(isViewAttached()){
            getView().onCountdownFinished();
        }
    }
}
