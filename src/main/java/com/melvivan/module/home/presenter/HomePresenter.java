/*
 * Drives the home screen from app-wide event sources and forwards results to a HomePresenterView.
 * The constructor wires up three listeners at once: an RxBus subscription for headset connection
 * failures, a forever observer on device events, and a local broadcast receiver for app foreground
 * and background changes. observePush adds a forever push observer. None of these is tied to a
 * lifecycle, so destroy must run to remove them, and it also cancels the version-check work and
 * the account merge. Most view calls are guarded by isViewAttached, so events that arrive with no
 * view attached are dropped.
 */
package com.melvivan.module.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.reflect.TypeToken;
import com.melvivan.broadcast.SafeLocalBroadcastReceiver;
import com.melvivan.engine.workers.AppVersionWorker;
import com.melvivan.entities.CommMsg;
import com.melvivan.entities.MedalMsg;
import com.melvivan.entities.PushMsgData;
import com.melvivan.entities.RidingMoonMsg;
import com.melvivan.model.HttpResp;
import com.melvivan.model.UpdateBean;
import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.module.device.pika.PikaManager;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.push.PushDispatcher;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.rxbus.event.HeadsetConnectFailEvent;
import com.melvivan.servers.BluetoothForegroundService;
import com.melvivan.servers.LossAlarmService;

import java.util.concurrent.TimeUnit;

import mvp.BasePresenter;

import app.user.ImSessionManager;
import app.config.AppFlags;
import ble2.BleManager;
import app.pref.SharedPrefs;
import app.badge.ErrorUploadScheduler;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import app.headset.DeviceEventBus;
import app.headset.DeviceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class HomePresenter extends BasePresenter<HomePresenterView> {

    /**
     * Used to register and unregister the receiver and to read SharedPrefs.
     */
    private Context context;
    private AppStateReceiver appStateReceiver;
    /**
     * The headset-failure subscription, disposed through disposeRx both before resubscribing and
     * in destroy.
     */
    private Disposable headsetSubscription;
    private Logger2 logger = new Logger2("HomePresenter");

    public HomePresenter(Context context) {
        this.context = context;
        subscribeHeadsetEvents();
        observeDeviceEvents();
        registerAppStateReceiver();
    }

    private void subscribeHeadsetEvents() {
        // Disposing first means a repeat call replaces the subscription instead of adding a second
        // one.
        disposeRx();
        // Events move to the main thread before handleHeadsetConnectFail runs, so the view
        // callback runs there.
        headsetSubscription = RxBus.getInstance()
                .toObservable(HeadsetConnectFailEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleHeadsetConnectFail, this::handleRxError);
    }

    private void observeDeviceEvents() {
        // observeForever is not bound to a lifecycle, so deviceEventObserver stays registered
        // until removeDeviceObserver runs in destroy.
        DeviceEventBus.getInstance().getDeviceEventLiveData().observeForever(deviceEventObserver);
    }

    private void registerAppStateReceiver() {
        appStateReceiver = new AppStateReceiver();
        // Both actions must match the strings AppStateReceiver switches on.
        IntentFilter filter = new IntentFilter("com.livallsports_APP_BACKGROUND_ACTION");
        filter.addAction("com.livallsports_APP_FOREGROUND_ACTION");
        appStateReceiver.register(context, filter);
    }

    /**
     * After an error, RxJava ends the subscription, so later headset events arrive only if
     * subscribeHeadsetEvents runs again.
     */
    private void handleRxError(Throwable e) throws Exception {
        //数据处理错误
    }

    private void handleHeadsetConnectFail(HeadsetConnectFailEvent event) throws Exception {
        int errorCode = event.errorCode;
        if (isViewAttached()) getView().onHeadsetConnectFail(errorCode);
    }

    /**
     * Queues one version check six seconds later that runs only with a network connection. REPLACE
     * under the unique name means a new call cancels any pending check. The result is observed
     * through owner, so observation stops when owner is destroyed.
     */
    public void scheduleVersionCheck(LifecycleOwner owner) {
        WorkManager instance = WorkManager.getInstance();
        OneTimeWorkRequest checkVersionWork = new OneTimeWorkRequest.Builder(AppVersionWorker.class)
                .setInitialDelay(6_000, TimeUnit.MILLISECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();
        instance.beginUniqueWork("app_version_name", ExistingWorkPolicy.REPLACE, checkVersionWork).enqueue();
        instance.getWorkInfoByIdLiveData(checkVersionWork.getId())
                .observe(owner, this::handleVersionWorkResult);
    }

    /**
     * Only the SUCCEEDED state is used. The response body under "resps_value" and the version
     * under "app_version" are parsed only when the body is JSON.
     */
    private void handleVersionWorkResult(WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        WorkInfo.State state = workInfo.getState();
        logger.debug("state==" + state);
        if (state == WorkInfo.State.SUCCEEDED) {
            Data outputData = workInfo.getOutputData();
            String result = outputData.getString("resps_value");
            String version = outputData.getString("app_version");
            logger.debug("result==" + result);
            if (JsonUtils.isJson(result)) {
                parseVersionResponse(result, version);
            }
        }
    }

    /**
     * isforce selects the path. A value of 1 calls ImSessionManager.logoutNimAsync and then shows
     * a forced update. A value of 0 may offer an optional update, and 2 only reports the check.
     * Any other value, an unsuccessful response or missing data does nothing.
     */
    private void parseVersionResponse(String result, String version) {
        HttpResp<UpdateBean> resp = JsonUtils.fromJson(result, new TypeToken<HttpResp<UpdateBean>>() {
        }.getType());
        if (resp == null) {
            logger.debug("parseResp == null");
            return;
        }
        int code = resp.getCode();
        if (!resp.isSuccessful()) {
            logger.debug("parseResp code ==" + code);
            return;
        }
        UpdateBean updateBean = resp.getData();
        if (updateBean == null) {
            logger.debug("parseResp 没有更新内容 ==");
            return;
        }


        int isforce = updateBean.getIsforce();
        if (isforce == 1) {
            //强制更新
            ImSessionManager.getInstance().logoutNimAsync();
            String url = updateBean.getUrl();
            String renew = updateBean.getRenew();
            if (isViewAttached()) getView().showForceUpdate(url, renew);
        } else if (isforce == 0) {
            // Versions are compared part by part as numbers. The dot-stripped numbers, for example
            // 231 for "2.3.1", are still passed to the view and stored as the ignored version. A
            // non-numeric part ends the check.
            long curVersion;
            long webVersion;
            boolean hasNewVersion;
            try {
                // Any malformed version string throws here and ends the check before any view
                // call.
                curVersion = Long.parseLong(version.replace(".", ""));
                webVersion = Long.parseLong(updateBean.getVersion().replace(".", ""));
                hasNewVersion = AndroidUtils.isVersionLess(version, updateBean.getVersion());
            } catch (NumberFormatException e) {
                logger.debug("invalid version format: " + version);
                return;
            }
            String url = updateBean.getUrl();
            logger.debug("版本===curVersionCode=" + curVersion + ": webVersionCode =" + webVersion + ": url=" + url);
            // onVersionChecked runs even when the version is ignored or not newer; only the dialog
            // below is suppressed.
            if (isViewAttached())
                getView().onVersionChecked(hasNewVersion, webVersion, url);
            //若用户有忽略该版本，则直接不弹出对话框
            long ignoreVersion = SharedPrefs.getLong(context, "KEY_IGNORE_CURR_NEW_APP_VERSION", 0L);
            // The ignored value is the dot-stripped number, so a web version of "2.4.0" matches a
            // stored 240.
            if (ignoreVersion == webVersion) {
                logger.debug("当前的新版本已被忽略=====");
                return;
            }
            //非强制更新
            if (!hasNewVersion) {
                logger.debug("没有新的版本===curVersionCode=" + curVersion + ": webVersionCode =" + webVersion);
                return;
            }
            String renew = updateBean.getRenew();
            // An optional update with an empty renew text shows no dialog.
            if (!isViewAttached() || TextUtils.isEmpty(renew)) {
                return;
            }
            getView().showUpdateAvailable(url, renew, webVersion);
        } else if (2 == isforce) {
            long curVersion;
            long webVersion;
            boolean hasNewVersion;
            try {
                curVersion = Long.parseLong(version.replace(".", ""));
                webVersion = Long.parseLong(updateBean.getVersion().replace(".", ""));
                hasNewVersion = AndroidUtils.isVersionLess(version, updateBean.getVersion());
            } catch (NumberFormatException e) {
                logger.debug("invalid version format: " + version);
                return;
            }
            logger.debug("版本===curVersionCode=" + curVersion + ": webVersionCode =" + webVersion);
            String url = updateBean.getUrl();
            if (isViewAttached())
                getView().onVersionChecked(hasNewVersion, webVersion, url);
        }
    }

    /**
     * Called when the app goes to the background. The Bluetooth foreground service starts if
     * BleManager, PikaLiteManager or PikaManager reports a connection. LossAlarmService starts if
     * PikaLiteManager or DeviceManager does. Each service starts only when it is not already
     * running.
     */
    public void checkServicesOnBackground() {
        if (BleManager.getInstance().isConnected()
                || PikaLiteManager.getInstance().isConnected()
                || (PikaManager.getInstance().isConnected())) {
            if (!AppUtils.isServiceRunning(BluetoothForegroundService.class)) {
                getView().startBluetoothService();
            }
        }

        if (PikaLiteManager.getInstance().isConnected() || DeviceManager.getInstance().isConnected()) {//防丢追踪
            if (!AppUtils.isServiceRunning(LossAlarmService.class)) {
                getView().startLossAlarmService();
            }
        }
    }

    /**
     * Called when the app comes to the foreground; both services are stopped whenever they are
     * running, whatever is connected.
     */
    public void checkServicesOnForeground() {
        if (AppUtils.isServiceRunning(BluetoothForegroundService.class)) {
            getView().stopBluetoothService();
        }

        if (AppUtils.isServiceRunning(LossAlarmService.class)) {
            getView().stopLossAlarmService();
        }
    }

    /**
     * Runs only when the feature flag is on and the preference is not false; a missing preference
     * counts as true. The result arrives in handleMergeResult, and destroy cancels a pending
     * merge.
     */
    public void checkFacebookMerge(){
        if (AppFlags.mergeFacebookEnabled){
            boolean shouldMerge = SharedPrefs.getBoolean(context, "merge_facebook_account", true);
            if (shouldMerge){
                ErrorUploadScheduler.getInstance().mergeFbAccount((s) -> handleMergeResult(s),0L);
            }
        }
    }

    private void handleMergeResult(String result){
        if (!TextUtils.isEmpty(result)){
            if (isViewAttached()){
                getView().onFacebookMerged(result);
            }
        }
    }

    /**
     * Like the device observer this uses observeForever, so it stays registered until
     * removePushObserver runs in destroy.
     */
    public void observePush(){
        PushDispatcher.getInstance().getPushMsgLiveData().observeForever(pushObserver);
    }


    private final Observer<PushMsgData> pushObserver = data -> dispatchPushMessage(data);

    /**
     * Null data, a null type, or any type other than the three handled here is ignored.
     */
    private void dispatchPushMessage(PushMsgData data) {
        if (data != null){
            CustomMsgType type = data.mType;
            if (type != null){
                switch (type){
                    case RIDING_MOON_MESSAGE:
                        handleRidingMoonMessage(data);
                        break;
                    case BADGE_MESSAGE:
                        handleBadgeMessage(data);
                        break;
                    case GENERAL_PURPOSE_MESSAGE:
                        handleGeneralMessage(data);
                        break;
                }
            }
        }
    }

    /**
     * Only COURSE messages with a non-empty url do anything: the url is opened through the view.
     */
    private void handleRidingMoonMessage(PushMsgData data) {
        RidingMoonMsg ridingMoonMsg = data.mRidingMoonMsg;
        if (null != ridingMoonMsg) {
            RidingMoonMsg.RidingMoonType ridingMoonType = ridingMoonMsg.type;
            if (null != ridingMoonType) {
                switch (ridingMoonType) {
                    case COURSE:
                        String url = ridingMoonMsg.url;
                        if (!TextUtils.isEmpty(url)) {
                            if (isViewAttached()) getView().openJumpUrl(url);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Only GRANT is handled; the badge id, title and url go to the view unchanged.
     */
    private void handleBadgeMessage(PushMsgData data) {
        MedalMsg medalMsg = data.mMedalMsg;
        if (null != medalMsg) {
            MedalMsg.MedalType medalType = medalMsg.mType;
            if (null != medalType) {
                switch (medalType) {
                    case GRANT://徽章发放消息
                        if (isViewAttached()) getView().showMedalGranted(medalMsg.badgeId, medalMsg.badgeTitle, medalMsg.url);
                        break;
                }
            }
        }
    }

    /**
     * JUMP opens the url directly. APP_PAGE treats the url as a page key and matches it against
     * each PageType raw value, taking the first match. When nothing matches, openAppPage receives
     * null.
     */
    private void handleGeneralMessage(PushMsgData data) {
        CommMsg commMsg = data.mCommMsg;
        if (null != commMsg) {
            CommMsg.CommMsgType type = commMsg.type;
            if (null != type) {
                String url;
                switch (type) {
                    case JUMP:
                        url = commMsg.url;
                        if (!TextUtils.isEmpty(url)) {
                            if (isViewAttached()) getView().openJumpUrl(url);
                        }
                        break;
                    case APP_PAGE:
                        url = commMsg.url;
                        if (!TextUtils.isEmpty(url)) {
                            CommMsg.PageType pageType = null;
                            CommMsg.PageType[] allType = CommMsg.PageType.values();
                            for (CommMsg.PageType item : allType) {
                                if (item.getRawValue().equals(url)) {
                                    pageType = item;
                                    break;
                                }
                            }
                            if (isViewAttached()) getView().openAppPage(pageType);
                        }
                        break;
                }
            }
        }
    }

    private void removeDeviceObserver() {
        DeviceEventBus.getInstance().getDeviceEventLiveData().removeObserver(deviceEventObserver);
    }


    private final Observer<DeviceEvent> deviceEventObserver = event -> handleDeviceEvent(event);

    /**
     * Only code 500 reaches the view as onAntiLossTriggered; every other device event is dropped.
     */
    private void handleDeviceEvent(DeviceEvent event) {
        if (null == event) return;
        if (event.code != 500) return;
        logger.debug("防丢事件触发===========");
        if (isViewAttached()) getView().onAntiLossTriggered();
    }

    /**
     * Setting the field to null lets a second call skip unregister.
     */
    private void unregisterAppStateReceiver() {
        if (appStateReceiver != null) {
            appStateReceiver.unregister(context);
        }
        appStateReceiver = null;
    }

    private void disposeRx() {
        AndroidUtils.dispose(headsetSubscription);
    }

    /**
     * Undoes everything the constructor and observePush set up. It also cancels the unique
     * version-check work and the pending merge, and calls PushDispatcher.clear.
     */
    @Override
    public void destroy() {
        super.destroy();
        unregisterAppStateReceiver();
        PushDispatcher.getInstance().clear();
        WorkManager.getInstance().cancelUniqueWork("app_version_name");
        ErrorUploadScheduler.getInstance().cancelMergeFbAccount();
        removeDeviceObserver();
        disposeRx();
        removePushObserver();
    }

    private void removePushObserver() {
        PushDispatcher.getInstance().getPushMsgLiveData().removeObserver(pushObserver);
    }

    /**
     * An inner, non-static class so onReceive can reach the presenter's view and service checks.
     * For each action, the view callback runs before the service check.
     */
    private final class AppStateReceiver extends SafeLocalBroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.livallsports_APP_FOREGROUND_ACTION":
                    if (isViewAttached()) getView().onAppForeground();
                    checkServicesOnForeground();
                    break;
                case "com.livallsports_APP_BACKGROUND_ACTION":
                    if (isViewAttached()) getView().onAppBackground();
                    checkServicesOnBackground();
                    break;
                default:
                    break;
            }
        }
    }
}
