/*
 * Runs the verification-code step of account registration. checkRegistration asks the server
 * whether an openId is already registered and passes the answer, with the caller's scode, zone and
 * type, to the view. submitAccount then starts listening for an AccountEvent and requests a code.
 * A registered account gets a phone code timed by the shared SmsTimer. An unregistered account
 * gets an email code timed by this presenter's own 60-second Flowable. Both countdowns feed the
 * same view methods, showCountdown and onCountdownFinished. detachView removes the timer listener
 * and disposes the registration check, the own countdown and the account event subscription.
 */
package app.account.auth;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.UserApi;
import com.melvivan.api.retrofit.model.AccountRegisterState;
import com.melvivan.api.retrofit.request.UserRequest;
import com.melvivan.model.AccountParam;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.AccountEvent;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import mvp.BasePresenter;

import sms.util.SmsHelper;

import app.user.ImSessionManager;

import io.reactivex.disposables.Disposable;

/**
 * 短信验证码
 *
 */

public class SmsCodePresenter extends BasePresenter<SmsView> implements SmsTimer.TimerListener {
    /**
     * Own countdown used for the email code; it is separate from the shared SmsTimer.
     */
    private Disposable countdownDisposable;
    private Disposable accountEventDisposable;
    private Disposable registerCheckDisposable;

    /**终止账号注册检查**/
    private void disposeRegisterCheck() {
        if (registerCheckDisposable != null) {
            registerCheckDisposable.dispose();
            registerCheckDisposable = null;
        }
    }

    /**取消账户事件监听**/
    private void disposeAccountEvent() {
        if (accountEventDisposable != null) {
            accountEventDisposable.dispose();
            accountEventDisposable = null;
        }
    }

    /**显示注册错误**/
    private void showRegisterFailure(int errorCode) {
        // Maps the code to a string resource; -1 is used where the server gave no code.
        int msgId = SmsHelper.getErrorMessageId(errorCode);
        if (isViewAttached()) {
            getView().showRegisterError(msgId);
        }
    }

    /**账号注册检查**/
    private void onRegisterCheckResponse(String openId, String scode, String zone, int type,
                                         HttpResp<AccountRegisterState> resp) throws Exception {
        // There are three outcomes: data present shows the state, a success with no data reports
        // -1, and a failed reply reports the server's code.
        if (resp.isSuccessful()) {
            AccountRegisterState registerState = resp.getData();
            boolean isRegistered;
            if (registerState != null) {
                // Only the value 1 counts as registered.
                isRegistered = registerState.getIs_registered() == 1;
                if (isViewAttached()) {
                    // scode and zone are not sent to the server; they are only carried through to
                    // the view for the next step.
                    getView().showRegisterState(isRegistered, openId, scode, zone, type);
                }
            } else {
                showRegisterFailure(-1);
            }
        } else {
            showRegisterFailure(resp.getCode());
        }
    }

    private void onRegisterCheckError(Throwable throwable) throws Exception {
        showRegisterFailure(-1);
    }

    private void onAccountEvent(AccountEvent event) throws Exception {
        /**账号注册**/
        if (event != null && event.type == 1) {
            if (isViewAttached()) {
                getView().showRegisterResult(event.code == 1, event.errorCode, event.msg);
            }
        }
        // Listening ends after the first event of any type, so each submitAccount waits for one
        // event.
        disposeAccountEvent();
    }

    private void onAccountEventError(Throwable throwable) throws Exception {
        disposeAccountEvent();
        if (isViewAttached()) {
            // A bus error is reported as a failed registration with code -1 and an empty message.
            getView().showRegisterResult(false, -1, "");
        }
    }

    //倒计时
    private void onCountdownTick(Long elapsedSeconds) throws Exception {
        if (isViewAttached()) {
            // The flowable emits 0 to 59, so the view shows 60 down to 1; for example, elapsed 59
            // shows 1.
            getView().showCountdown((60 - elapsedSeconds));
        }
    }

    private void onCountdownError(Throwable throwable) throws Exception {
        // An error ends the countdown on screen the same way completion does.
        if (isViewAttached()) {
            getView().onCountdownFinished();
        }
    }

    private void onCountdownDone() throws Exception {
        if (isViewAttached()) {
            getView().onCountdownFinished();
        }
    }

    //账号注册
    private void subscribeAccountEvents() {
        disposeAccountEvent();
        // Delivered on the main thread; any earlier subscription is dropped first so only one
        // listener exists.
        accountEventDisposable = RxBus.getInstance().toObservable(AccountEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onAccountEvent, this::onAccountEventError);
    }

    //验证码倒计时
    private void startCountdown() {
        // Cancelling first makes every call restart from 60, whereas SmsTimer.startTimer keeps a
        // countdown that is already running.
        cancelCountdown();
        // Emits 60 values, the first at once and then one per second, and completes after the last
        // value.
        countdownDisposable = io.reactivex.Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, this::onCountdownError, this::onCountdownDone);
    }

    public void stopSmsTimer(){
        // Affects only the shared timer, not this presenter's own countdown, and triggers no
        // onFinished.
        SmsTimer.getInstance().stopTimer();
    }

    @Override
    public void detachView() {
        super.detachView();
        removeSmsTimerListener();
        disposeRegisterCheck();
        cancelCountdown();
        disposeAccountEvent();
    }

    //取消倒计时
    public void cancelCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    //向服务器验证用户是否已经注册
    public void checkRegistration(String openId, String scode, String zone, int type) {
        // Cancels an earlier check so only the latest answer reaches the view.
        disposeRegisterCheck();
        UserApi userApi = new UserApi(CommHttp.getHttpHostV5());
        UserRequest request = userApi.getUserRequest();
        // Only type and openId are sent for the check.
        request.withType(type).withOpenId(openId);
        registerCheckDisposable = Single.fromObservable(request.checkRegisterState())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(resp -> SmsCodePresenter.this
                        .onRegisterCheckResponse(openId, scode, zone, type, resp), this::onRegisterCheckError);
    }

    //判斷倒計時是否正在進行 
    public boolean isCountdownRunning(){
        // Reflects only this presenter's own countdown, not the shared SmsTimer.
        return countdownDisposable != null && !countdownDisposable.isDisposed();
    }

    @Override
    public void onTick(long countdownSeconds) {
        if(isViewAttached()){
            getView().showCountdown(countdownSeconds);
        }
    }

    @Override
    public void onFinished() {
        if(isViewAttached()){
            getView().onCountdownFinished();
        }
    }

    public void addSmsTimerListener(){
        SmsTimer.getInstance().addListener(this);
    }

    public void removeSmsTimerListener(){
        SmsTimer.getInstance().removeListener(this);
    }

    public void submitAccount(boolean isRegisted, AccountParam accountParam) {
        // Subscribes before the code request so the resulting AccountEvent has a listener in
        // place.
        subscribeAccountEvents();
        if (isRegisted) {
            addSmsTimerListener();
            // If the shared timer is already counting, this call keeps that countdown rather than
            // restarting it.
            SmsTimer.getInstance().startTimer();
            ImSessionManager.getInstance().requestPhoneCode(accountParam);
        } else {
            startCountdown();
            ImSessionManager.getInstance().requestEmailCode(accountParam);
        }
    }
}
