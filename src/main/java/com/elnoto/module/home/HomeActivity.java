/*
 * Hosts the home screen: it places a HomeFragment into the layout_home container, starts the
 * background FunService, and wires a HomePresenter whose callbacks become dialogs or navigation
 * here. Those callbacks cover update prompts, version results, headset failures, pending SOS pages
 * and URL opening. An SOS observer on the LiveDataBus channel sos_trigger_event is registered in
 * initData and removed in onDestroy. Back presses pass through a gate: pageSwitchEnabled can block
 * them entirely, and otherwise either a confirm dialog or a press-twice check runs. On destroy,
 * the task, device, user, BLE, data and session managers, the binder pool and the service are
 * released unless a language switch has cleared shouldReleaseResources.
 */
package com.elnoto.module.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import base.common.dialog.CustomAlertDialogBuilder;
import base.common.utils.ActivityStack;
import base.common.utils.CommonUtils;
import base.common.utils.Logger;

import com.elnetro.ble.BleManager;
import com.melvivan.aidl.BinderPool;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.ForceUpdateDialogFragment;
import com.melvivan.widget.dialog.UpdateAppDialogFragment;
import com.elnoto.R;
import com.elnoto.core.data.DataManager;
import com.elnoto.core.data.StorageManager;
import com.elnoto.core.device.DeviceConnectManager;
import com.elnoto.core.device.manager.DeviceManager;
import com.elnoto.core.manager.TaskManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.engine.user.UserSessionManager;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.device.DeviceActivity;
import com.elnoto.module.device.SosNewActivity;
import com.elnoto.module.home.presenter.HomePresenter;
import com.elnoto.module.home.presenter.HomeView;
import com.elnoto.rxbus.event.SosEvent;
import com.elnoto.servers.FunService;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

/**
 *
 *           主页
 */
public class HomeActivity extends BaseActivity implements HomeView, ForceUpdateDialogFragment.OnForceUpdateListener {
    private Logger logger = new Logger("HomeActivity");
    private HomeFragment homeFragment;//主页
    private HomePresenter presenter;

    /**
     * Cleared whenever the observer is registered, and consumed by openPendingSosPage, which nulls
     * it before opening the SOS page.
     */
    SosEvent sosEvent;//sos事件
    /**
     * Kept in a final field so that the same instance passed to observeForever can be removed in
     * onDestroy. observeForever is not bound to a lifecycle, so without that removal the observer
     * would keep this activity reachable after it is destroyed.
     */
    private final Observer<SosEvent> sosObserver = new SosEventObserver(this);

    //是否启用切换页面
    private boolean pageSwitchEnabled = true;

    //主页按下返回键
    private long lastBackPressTime = 0;
    /**
     * Set to false only by the language-switch action in onNewIntent, so destroying this instance
     * during the restart does not shut down the managers and service the new HomeActivity will
     * use.
     */
    private boolean shouldReleaseResources = true;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
           // Returning true consumes the key, so while page switching is disabled back is
           // swallowed with no dialog and no exit.
           if(!pageSwitchEnabled) return true;
            // Connect type 2 gets the press-twice toast flow; any other value asks for
            // confirmation through a dialog.
            if(DeviceConnectManager.getInstance().getConnectType()!= 2) {
                showExitDialog();
            }else {
                handleBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置是否开启页面切换功能
     */
    public void setPageSwitchEnabled(boolean enable) {
        // The flag is recorded only when the fragment exists, so a call made before initPage has
        // created it leaves pageSwitchEnabled, and therefore back handling, unchanged.
        if (homeFragment != null) {
            logger.debug("setEnableSwitchPage ==" + enable);
            pageSwitchEnabled = enable;
            homeFragment.setPageSwitchEnabled(enable);
        }

    }

    /**
     * 主页按返回键
     */
    private void handleBackPress() {
        //提示确认是否退出app
        long tempTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000. A second press at 11500
        // ms is 1500 ms later, not over 2000, so the activity finishes. A press at 12500 ms would
        // instead show the toast again and restart the window.
        if (tempTime - lastBackPressTime > 2000) {
            showToastRes(R.string.press_key_again_toast);
            lastBackPressTime = tempTime;
        } else {
            //退出app
            finish();
        }
    }


    @Override
    protected View getRootView() {
        return findViewById(R.id.layout_home);
    }

    @Override
    protected String[] getRequiredPermissions() {
        // The storage permission in this list is checked again in initServices and
        // onPermissionChanged before StorageManager is initialised.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void initData() {
        // Services start before the presenter, so StorageManager is initialised when permitted and
        // FunService is started before presenter.start runs; the SOS observer is registered last.
        initServices();
        presenter = new HomePresenter(getApplicationContext());
        presenter.attachView(this);
        presenter.start();
        registerSosObserver();
    }

    //注册sos观察者
    private void registerSosObserver() {
        // Drops any event left from an earlier registration so that a stale SOS cannot open a page
        // later.
        sosEvent = null;
        LiveDataBus.get().with("sos_trigger_event").observeForever(sosObserver);
    }

    private void initServices() {
        // Without the storage permission, initialisation is deferred: requestPermissions2 asks for
        // it, and onPermissionChanged performs the init once it is granted.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StorageManager.getInstance().init(getApplicationContext());
        } else {
            requestPermissions2();
        }
        Intent intent = new Intent(this.getApplicationContext(), FunService.class);
        intent.putExtra("INIT_ACTION_REQUIRE_PERMISSION_FLAG", true);
        // From Android O onward a background start must use startForegroundService, which obliges
        // the service to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected void onPermissionChanged(boolean granted) {
        if (granted && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StorageManager.getInstance().init(getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            logger.debug("onCreate========savedInstanceState=");
        }
        logger.debug("onCreate=========");
        // The session is started on every create but stopped only in onDestroy when resources are
        // being released.
        UserSessionManager.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observer removal and presenter teardown run on every destroy, whatever the value of
        // shouldReleaseResources.
        LiveDataBus.get().with("sos_trigger_event").removeObserver(sosObserver);
        if(presenter!=null) presenter.destroy();
        // Skipped during the language restart so the newly launched HomeActivity keeps the running
        // managers, binder connection and service. Otherwise everything is released here, with
        // TaskManager stopped before it is released and cleared.
        if (shouldReleaseResources) {
            logger.debug("home act   onDestroy");
            TaskManager.getInstance().stopAll();
            TaskManager.getInstance().release();
            TaskManager.getInstance().clear();
            DeviceManager.getInstance().release();
            UserManager.getInstance().release();
            BleManager.getInstance().release();
            MobclickAgent.onKillProcess(this);
            DataManager.getInstance().release();
            UserSessionManager.getInstance().stop();
            BinderPool.getInstance(getApplicationContext()).unbindService(getApplicationContext());

            //停止服务
            Intent serviceIntent = new Intent(getApplicationContext(), FunService.class);
            stopService(serviceIntent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.debug("onNewIntent ====");
        if (intent != null) {
            String action = intent.getAction();
            // Only these two actions are handled; a null or empty action, or any other value, is
            // ignored.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "smart4u.action.yunxin_kictout":
                        showKickoutDialog();
                        break;
                    case "APP_SWITCH_LANGUAGE_ACTION":
                        // Clearing the flag before the stack is finished means this instance's
                        // onDestroy, whenever it runs, skips the global release and leaves the
                        // managers and service for the new HomeActivity.
                        shouldReleaseResources = false;
                        ActivityStack.getInstance().finishAll();
                        startActivity(new Intent(getApplicationContext(),HomeActivity.class));
                        break;
                }
            }
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        setupStatusBar();
        // The fragment goes into layout_home, the same container getRootView returns;
        // setPageSwitchEnabled and onAppVersionChecked depend on this field being set here.
        homeFragment = HomeFragment.newInstance(null);
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.b(R.id.layout_home, homeFragment, "HomeFragment");
        transaction.a();
    }

    private void setupStatusBar() {
        // On Lollipop and later the status bar is made transparent and content is laid out behind
        // it; on KitKat a translucent status bar is used instead; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CommonUtils.setTranslucentStatus(getWindow());
        }
    }

    /**
     * 打开链接
     */
    @Override
    public void openUrl(String url) {
        // Null or empty URLs are ignored; otherwise the URL goes to whatever app can view it, and
        // the home page closes.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 蓝牙耳机连接失败事件
     */
    @Override
    public void onHeadsetConnectFail(int code) {
        logger.debug("headsetConnectFailEvent ===" + code);
        // The dialog is attached to whichever activity is on top of ActivityStack, so it appears
        // even when another screen covers the home page; with an empty stack nothing is shown.
        FragmentActivity activity = getTopActivity();
        if (activity == null) return;
        AlertDialog.Builder builder = new CustomAlertDialogBuilder(activity);
        builder.b(getString(R.string.connect_failure));
        builder.a(R.string.disconnect_toast);
        builder.a(false);
        builder.c(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            // After confirmation only a DeviceActivity on top is closed; any other top activity
            // stays open.
            if (activity instanceof DeviceActivity) {
                activity.finish();
            }
        });
        builder.c();
    }

    @Override
    public void onDialogCancel() {
    }

    /**
     * 退出应用
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new CustomAlertDialogBuilder(this);
        builder.a(getString(R.string.quit_app));
        builder.c(R.string.cancel, (dialog, which) -> {
            //取消
        });
        // Confirming finishes this activity, which leads to the full release in onDestroy; cancel
        // only closes the dialog.
        builder.b(R.string.okay, (dialog, which) -> finish());
        builder.c();
    }

    private void showKickoutDialog() {
        String tag = "KicoutDialog";
        // An existing dialog with the same tag is removed first, so repeated kickout intents leave
        // only one on screen.
        Fragment f = getSupportFragmentManager().a(tag);
        if (f != null) {
            FragmentTransaction ft = getSupportFragmentManager().a();
            ft.d(f);
            ft.b();
        }
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setTitleText(getString(R.string.kick_out));
        dialog.setContentText(getString(R.string.kickout_account));
        dialog.setConfirmText(getString(R.string.okay));
        dialog.setDialogListener(new KickoutDialogListener(this,dialog));
        dialog.show(getSupportFragmentManager(), tag);
    }



    private void showForceUpdateDialog(String url) {
        ForceUpdateDialogFragment dialog = ForceUpdateDialogFragment.create(url);
        // Not cancelable, so back or outside touches cannot dismiss the forced update prompt.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "ForceUpdateDialogFragment");
    }

    @Override
    public void openPendingSosPage() {

        // The event is cleared before the page starts, so each event opens the page at most once;
        // an event with isOpenPage false stays stored but opens nothing.
        if(sosEvent!=null && sosEvent.isOpenPage){
            boolean isManualTrigger = sosEvent.isManualTrigger;
            sosEvent = null;
            SosNewActivity.start(getApplicationContext(),isManualTrigger);

        }

    }

    @Override
    public void showUpdateAppDialog(String url, String content, long size) {
        UpdateAppDialogFragment dialog = UpdateAppDialogFragment.newInstance(null);
        // Each // in the content becomes a line break; for example "Fix A//Fix B" is shown on two
        // lines.
        dialog.setContent(content.replaceAll("//", "\n"));
        dialog.setCancelable(false);
        dialog.setFileSize(size);
        dialog.setDialogListener(new UpdateAppDialogListener(this,url,dialog));
        dialog.show(getSupportFragmentManager(), "UpdateAppDialogFragment");
    }


    @Override
    public void onForceUpdate(String newVersionName, String path) {
        // Callback from ForceUpdateDialogFragment.OnForceUpdateListener; it opens a non-cancelable
        // dialog for the given path.
        showForceUpdateDialog(path);
    }


    @Override
    public void onAppVersionChecked(boolean forceUpdate,long newVersionCode,String newVersionName) {
        // Results that arrive before initPage has created the fragment are only logged and
        // dropped.
        if(homeFragment!=null){
            homeFragment.onAppVersionChecked(forceUpdate,newVersionCode,newVersionName);
        }else{
            logger.debug("lastAppVersion====null");
        }
    }



    /**
     * 获取当前顶部的Activity
     */
    private FragmentActivity getTopActivity() {
        // The top activity is the last element of the stack; null is returned when the stack is
        // null or empty.
        Stack<FragmentActivity> activityStack = ActivityStack.getInstance().getActivities();
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }
}
