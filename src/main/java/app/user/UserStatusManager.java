/*
 * Tracks the signed-in state and reacts when it changes. LoginStatusEvents from RxBus are handled
 * on the main thread once subscribeLoginEvents has been called, and they drive StatusListener
 * callbacks, NIM online-status observation, the login screen and an upgrade dialog. After a login
 * event registers the NIM observer, any status that will not auto-login clears the local session
 * and sends HomeActivity a kick-out action. A LiveData carries the strings given to postStatus,
 * and getInstance returns the single instance.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.UpgradeData;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.team.ClipboardInviteWatcher;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginStatusEvent;
import com.melvivan.servers.DownloadApkService;
import com.melvivan.widget.dialog.AppTipsDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;
import app.im.NimChatManager;
import app.util3.ActivityStack;
import app.util3.AndroidUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import app.util3.ToastUtils;

/**
 * @Desc NIM 账号异常踢出下线 / 服务器 token 过期等登录状态相关逻辑处理
 */
public class UserStatusManager {
    private Logger2 logger = new Logger2("UserStatusListener");
    private MutableLiveData<String> loginStatusData = new MutableLiveData<>();
    /**
     * Created lazily by the first addListener call. It is guarded by this object's lock, which
     * notifyListeners, addListener and removeListener all take.
     */
    private List<StatusListener> listeners;
    /**
     * True only while the observer is registered with NIM, so repeated login or logout events
     * register or unregister it at most once.
     */
    private boolean observingOnlineStatus;
    private io.reactivex.disposables.Disposable loginSubscription;
    /**
     * Keeps a second upgrade dialog from opening while one is shown; both buttons set it back to
     * false.
     */
    private boolean upgradeDialogShowing;
    private final Observer<StatusCode> onlineStatusObserver = this::onStatusChanged;

    private synchronized void notifyListeners(boolean success) {
        if (listeners != null && listeners.size() > 0) {
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (StatusListener listener : new ArrayList<>(listeners)) {
                if (success) {
                    listener.onLogin();
                } else {
                    listener.logout();
                }
            }
        }
    }

    public static UserStatusManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Re-runs NIM SDK initialization. The login branch calls it before observeNimStatus, which
     * does nothing unless NIM reports itself initialized.
     */
    private void clearNimCache() {
        NimChatManager.getInstance().initSdk();
    }

    private void onStatusChanged(StatusCode status) {
        logger.info("User status changed to: " + status);
        // Only statuses for which wontAutoLogin is true end the session; all others are just
        // logged.
        if (status.wontAutoLogin()) {
            logger.info("异常退出===========: ");
            kickOut();
        }
    }

    private void onLoginStatusEvent(LoginStatusEvent event) throws Exception {
        int flag = event.code;
        // Codes without a matching case are ignored.
        switch (flag) {
            case LoginStatusEvent.LOGIN_TYPE:
                notifyListeners(true);
                logger.debug("用户登录成功==============");
                clearNimCache();
                observeNimStatus();
                break;
            case LoginStatusEvent.LOGOUT_TYPE:
                logger.debug("用户退出登录==============");
                ClipboardInviteWatcher.getInstance().clearClipData();
                notifyListeners(false);
                unobserveNimStatus();
                break;
            // Clears the IM session and opens the login screen without notifying the listeners.
            case 2:
                logger.debug("token 已过期===");
                clearLocalSession();
                startLoginActivity();
                break;
            case 3:
                showUpgradeDialog(event.upgradeData);
                break;
        }
    }

    /**
     * Only logs. In RxJava an error, including one thrown from onLoginStatusEvent, ends the
     * subscription, so no further events arrive until subscribeLoginEvents is called again.
     */
    private void onLoginError(Throwable throwable) throws Exception {
        if (throwable != null) {
            logger.debug("throwable ==" + throwable.getMessage());
        }
    }

    private void clearLocalSession() {
        ImSessionManager.getInstance().logout();
    }

    /**
     * Called from the NIM status observer. It clears the session first and then hands the kick-out
     * action to HomeActivity.
     */
    private void kickOut() {
        clearLocalSession();
        startKickOutActivity();
    }

    private void observeNimStatus() {
        if (NimChatManager.getInstance().isInitialized()) {
            if (!observingOnlineStatus) {
                observingOnlineStatus = true;
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
            }
        } else {
            logger.debug("nim 未初始化");
        }
    }


    private void startKickOutActivity() {
        Intent intent = new Intent(ElnetroApp.appContext, HomeActivity.class);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("elnetro.action.yunxin_kictout");
        ElnetroApp.appContext.startActivity(intent);
    }

    private void showUpgradeDialog(UpgradeData upgradeData) {
        if (upgradeData == null) return;
        if (upgradeDialogShowing) return;
        // The dialog needs a FragmentManager. When the top activity is missing or is not a
        // FragmentActivity, nothing is shown and the flag stays false.
        final Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity instanceof FragmentActivity) {
            upgradeDialogShowing = true;
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            AppTipsDialogFragment dialog = AppTipsDialogFragment.newInstance(null);
            dialog.setContentText(upgradeData.last_version.msg);
            dialog.setNegativeVisible(true);
            dialog.setSwitchVisible(false);
            dialog.setPositiveText(ElnetroApp.appContext.getString(R.string.update));
            dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                @Override
                public void onPositive() {
                    LogUtils.debug("onPositiveEvent==>" + upgradeData);
                    dialog.dismiss();
                    // Chooses between opening the URL in a browser and downloading the package
                    // through DownloadApkService.
                    if (AppFlags.useBrowserUpdate) {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.addCategory("android.intent.category.BROWSABLE");
                        i.setData(Uri.parse(upgradeData.last_version.url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starting the activity only when something resolves the intent avoids
                        // ActivityNotFoundException if nothing can open the URL.
                        if (i.resolveActivity(ElnetroApp.appContext.getPackageManager()) != null) {
                            ElnetroApp.appContext.startActivity(i);
                        }
                    } else {
                        // While a download is running, the service is not started again and a
                        // toast is shown instead.
                        if (!DownloadApkService.isDownloading) {
                            LogUtils.debug("onPositiveEvent startService==>" + upgradeData.last_version.url);
                            Intent intent = new Intent(ElnetroApp.appContext, DownloadApkService.class);
                            intent.putExtra("KEY_DOWNLOAD_APP_URL", upgradeData.last_version.url);
                            ElnetroApp.appContext.startService(intent);
                        } else {
                            ToastUtils.show(ElnetroApp.appContext.getString(R.string.app_download_ing), ElnetroApp.appContext);
                        }
                    }
                    upgradeDialogShowing = false;
                }

                @Override
                public void onNegative() {
                    LogUtils.debug("onNegativeEvent==>");
                    dialog.dismiss();
                    upgradeDialogShowing = false;
                }
            });
            dialog.show(fragmentActivity.getSupportFragmentManager(), "AppTipsDialogFragment");
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(ElnetroApp.appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ElnetroApp.appContext.startActivity(intent);
    }

    private void unobserveNimStatus() {
        if (NimChatManager.getInstance().isInitialized()) {
            if (observingOnlineStatus) {
                observingOnlineStatus = false;
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
            }
        } else {
            logger.debug("nim 未初始化");
        }
    }

    /**
     * Observers receive each non-empty string passed to postStatus.
     */
    public LiveData<String> getLoginStatus() {
        return loginStatusData;
    }

    /** The same LiveData: postStatus is given the new avatar link when the user changes it. */
    public LiveData<String> getAvatarUrl() {
        return loginStatusData;
    }

    public synchronized void addListener(StatusListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void subscribeLoginEvents() {
        // Disposing the old subscription first means a repeated call leaves a single active
        // subscription.
        AndroidUtils.dispose(loginSubscription);
        loginSubscription = RxBus.getInstance()
                .toObservable(LoginStatusEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoginStatusEvent, this::onLoginError);
    }

    public synchronized void removeListener(StatusListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void unsubscribeLoginEvents() {
        AndroidUtils.dispose(loginSubscription);
    }

    public void postStatus(String status) {
        // LiveData.setValue must run on the main thread. Null or empty strings are dropped, so
        // observers never receive them.
        if (!TextUtils.isEmpty(status)) {
            loginStatusData.setValue(status);
        }
    }

    public interface StatusListener {
        void onLogin();

        void logout();
    }

    /**
     * Holder-class idiom: the instance is created on the first call to get, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final UserStatusManager INSTANCE = new UserStatusManager();

        static UserStatusManager get() {
            return INSTANCE;
        }
    }

    private UserStatusManager() {
    }
}
