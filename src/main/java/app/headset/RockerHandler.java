/*
 * Turns button events from a paired remote into app actions. Each onStatus callback maps a button
 * and its state (1 pressed, 2 released) to a key code. dispatchKeyAction hands that code to
 * handleKey on the IO executor, which then shows a matching floating control on the main executor.
 * Holding the home button for five seconds raises SOS, and a short home tap toggles play and
 * pause; holding the third button (onStatusC) for five seconds toggles the scooter manager, and
 * the talk and camera buttons also post chat room and camera events. register must run first,
 * since it stores the context and subscribes the singleton to DeviceManager; destroy unsubscribes
 * it and blocks further handling.
 */
package app.headset;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melvivan.application.ElnetroApp;
import com.melvivan.livedatabus.BusLiveData;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.module.camera.CameraActivity;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.scooter.ScManager;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CameraEvent;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.servers.FunService;
import com.netease.chatroom.ChatRoomUtils;

import java.util.concurrent.TimeUnit;

import app.music.MusicPlayerClient;
import app.report.DeviceReporter;
import app.executor.AppExecutors;
import app.util3.AppUtils;
import app.util3.PermissionUtils;
import ble2.BleManager;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import ui.overlay.FloatingWindow;
import ui.overlay.RockerControlViews;

/**
 * One shared instance holds all remote state, so flags and timers are common to every callback;
 * handleKey reads them on the IO executor while showRockerWindow runs on the main executor.
 */
public final class RockerHandler extends DeviceCallback.DeviceCallbackAdapter implements FloatingWindow.Listener {
    private Context context;
    private FloatingWindow rockerWindow;
    /**
     * Volatile, so a write made on one thread is seen by the others; register does its setup only
     * while this is false.
     */
    private volatile boolean initialized;
    /**
     * True from register until unregisterRemote has called connectRemote, which keeps that call to
     * once per registration.
     */
    private boolean registered;
    /**
     * Set by destroy; makes key handling and both timer ticks return without acting.
     */
    private boolean stopped;
    /**
     * Guards against starting the SOS flow twice; cleared by onFinished, destroy and register, and
     * settable through setSosActive.
     */
    private boolean sosTriggered = false;
    /**
     * Five second hold timer for the third button; its tick toggles the scooter manager.
     */
    private Disposable scooterTimer;
    /**
     * Five second hold timer for the home button; its tick raises SOS.
     */
    private Disposable homeTimer;
    /**
     * Time of the last home press, used on release to tell a short tap from a hold.
     */
    private long lastHomePressTime = 0;
    private long talkStartTime = 0;
    /**
     * Holder idiom: the JVM builds the instance lazily, once, on the first getInstance call,
     * without explicit locking.
     */
    private static final class SingletonHolder {
        static final RockerHandler instance = new RockerHandler();
    }

    private RockerHandler() {
    }

    public static RockerHandler getInstance() {
        return SingletonHolder.instance;
    }

    private void log(String msg) {
    }


    /**
     * Runs on the IO executor through dispatchKeyAction and checks stopped again because destroy
     * may run between dispatch and execution. Any key first asks an open camera page to close. The
     * window is shown only while the screen is interactive and the app is not busy, but the state
     * update below runs either way.
     */
    private void handleKey(int key, boolean showType) {
        if (stopped)
            return;
        if (CameraActivity.cameraActive) {
            CameraEvent ce = new CameraEvent();
            ce.code = CameraEvent.CLOSE_PAGE;
            RxBus.getInstance().postObj(ce);
        }
        if (isScreenOn() && !ElnetroApp.isBusy) {
            AppExecutors.getInstance().getMainExecutor().execute(
                    () -> showRockerWindow(key, showType));
        } else {
            log("isScreenOn  false");
        }
        // Next (103) and previous (102) reach updateKeyState with false and true; play and pause
        // (104, 105) go to applyMuteState, and other codes only show their control.
        switch (key) {
            case 103:
                updateKeyState(false, BleManager.getInstance().isJetActive());
                break;
            case 102:
                updateKeyState(true, BleManager.getInstance().isJetActive());
                break;
            case 104:
            case 105:
                applyMuteState(BleManager.getInstance().isJetActive());
                break;
        }
    }

    private void updateKeyState(boolean isLongPressDown, boolean isJet) {
    }

    private void applyMuteState(boolean isJet) {
    }

    //判断屏幕的状态,当屏幕不是熄灭的时候才弹窗.否则弹窗就不显示
    private boolean isScreenOn() {
        // A missing PowerManager counts as screen off, so no window is shown and the camera key is
        // ignored.
        boolean result = false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            result = pm.isInteractive();
        }
        return result;
    }

    /**
     * With forceShow false, a showing window is dismissed and nothing new appears, so a second
     * press toggles it off. With forceShow true, a window already showing is left alone and its
     * view is not swapped for the new key.
     */
    private void showRockerWindow(int key, boolean forceShow) {
        //判断上下文
        if (context == null)
            return;
        //检查悬浮窗权限
        if (!PermissionUtils.canDrawOverlays(context)) {
            log("canDrawOverlays false=========");
            return;
        }
        //不是强制显示时,已显示的窗口先关闭
        if (!forceShow) {
            if (dismissRockerWindow())
                return;
        }
        //实例化悬浮窗窗口类
        if (rockerWindow == null || !rockerWindow.isShowing()) {
            log("showRockerWindow");
            if (rockerWindow == null) {
                // One window object is reused across presses; its listener and options are set
                // again before each show.
                rockerWindow = new FloatingWindow(context);
            }
            rockerWindow.setListener(this);
            rockerWindow.setDismissOnBack(true).setAutoHide(true);
            View rockerWindowView = null;
            // Code 107 (camera) gives no view, so nothing is shown for it, and unknown codes get
            // the generic container.
            switch (key) {
                case 104: // 播放按钮
                    rockerWindowView = RockerControlViews.getInstance(context).createPlayButton();
                    break;
                case 105: //停止/暂停键
                    rockerWindowView = RockerControlViews.getInstance(context).createPauseButton();
                    break;
                case 102: // 上一首
                    rockerWindowView = RockerControlViews.getInstance(context).createPreviousButton();
                    break;
                case 103: //下一首
                    rockerWindowView = RockerControlViews.getInstance(context).createNextButton();
                    break;
                case 106: //对讲
                    rockerWindowView = RockerControlViews.getInstance(context).createVoiceButton();
                    break;
                case 107: //拍照
                    rockerWindowView = null;
                    break;
                case 100: //左箭头
                    rockerWindowView = RockerControlViews.getInstance(context).createLeftArrow();
                    break;
                case 101: //右箭头
                    rockerWindowView = RockerControlViews.getInstance(context).createRightArrow();
                    break;
                default:
                    rockerWindowView = RockerControlViews.getInstance(context).createContainer();
                    break;
            }
            if (rockerWindowView != null) {
                rockerWindow.setView(rockerWindowView).show();
            }
        }
    }

    /** Sets up the remote for the home screen; the same as register. */
    public void init(@NonNull Context context) {
        register(context);
    }

    /**
     * Runs its setup only until destroy clears initialized; later calls do nothing, so the
     * callback is not added twice and the first context is kept.
     */
    public void register(@NonNull Context context) {
        if (!initialized) {
            registered = true;
            initialized = true;
            stopped = false;
            sosTriggered = false;
            this.context = context;
            //遥控器的按键监听
            DeviceManager.getInstance().addDeviceCallback(this);
            //初始化遥控器按键
            DeviceManager.getInstance().initRemote();
            // Connects the remote at once when the Bluetooth connect permission is not needed
            // (below Android 12) or is already granted; otherwise registered stays true and a
            // later unregisterRemote call does the connect.
            if (!AppUtils.isAndroid12OrHigher() || ContextCompat.checkSelfPermission(ElnetroApp.context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                unregisterRemote();
            }
        }
    }

    /**
     * Calls connectRemote only while registered is true, then clears it, so repeated calls connect
     * at most once per register.
     */
    public void unregisterRemote() {
        if (registered) {
            registered = false;
            DeviceManager.getInstance().connectRemote();
        }
    }

    /**
     * Clears the flags so register can run again, and stopped makes pending key tasks and timer
     * ticks return without acting. The timers are not disposed here; their ticks check stopped
     * instead.
     */
    public void destroy() {
        initialized = false;
        stopped = true;
        registered = false;
        sosTriggered = false;
        //按键监听取消
        DeviceManager.getInstance().removeDeviceCallback(this);
    }

    @Override
    public void onShow() {
        // The window callbacks keep FunService.active true only while the floating control is
        // visible.
        FunService.active = true;
    }

    @Override
    public void onDismiss() {
        FunService.active = false;
    }

    /**
     * Returns true only when it closed a showing window; showRockerWindow uses that to decide
     * whether to stop.
     */
    private boolean dismissRockerWindow() {
        if (rockerWindow != null && rockerWindow.isShowing()) {
            rockerWindow.dismiss();
            return true;
        }
        return false;
    }

    //在聊天室中时,发送对讲键按下/松开的事件
    private void sendTeamMessage(int state) {
        // Skips outside a chat room or while FunService.enabled is false; states other than 1 and
        // 2 leave e null and post nothing.
        if (!ChatRoomUtils.getInstance().isEnterRoom() || !FunService.enabled) {
            return;
        }
        RxEvent e = null;
        switch (state) {
            case 1:
                e = new TeamEvent();
                e.code = TeamEvent.ROCK_TALK_DOWN_EVENT;
                break;
            case 2:
                e = new TeamEvent();
                e.code = TeamEvent.ROCK_TALK_UP_EVENT;
                break;
        }
        if (e != null) {
            RxBus.getInstance().postObj(e);
        }
    }

    @Override
    public void onStatusA(int state) {
        //左
        log("onClickLeft ==type ==" + state);
        if (1 == state) {
            dispatchKeyAction(100, true);
        }
    }

    @Override
    public void onStatusB(int state) {
        //向上
        log("onClickUp ==type ==" + state);
        if (1 == state) {
            dispatchKeyAction(102, true);
        }
    }

    @Override
    public void onStatusC(int state) {
        // A press shows next (103) and starts the hold timer; every other state, release included,
        // cancels it, so only a press held for five seconds toggles the scooter.
        if (1 == state) {
            dispatchKeyAction(103, true);
        }
        setTalkTimer(1 == state);
    }

    @Override
    public void onStatusD(int state) {
        log("onClickHome ==type ==" + state);
        switch (state) {
            case 1://按下
                // The earlier timer is disposed before a new one starts, so repeated presses never
                // leave two pending SOS timers.
                lastHomePressTime = System.currentTimeMillis();
                disposeHomeTimer();
                homeTimer = Single.timer(5000L, TimeUnit.MILLISECONDS)
                        .compose(new GenericSchedulersSingleTransformer<>())
                        .subscribe(this::onHomeTimerTick, this::onHomeTimerError);
                break;
            case 0:
                break;
            case 2://松开
                // Release cancels the SOS timer, and a hold under 500 ms counts as a tap. Example:
                // press at 1000 and release at 1300 gives 300, a tap; release at 3000 gives 2000
                // and does nothing; past five seconds SOS was already raised.
                long pressTime = System.currentTimeMillis() - lastHomePressTime;
                disposeHomeTimer();
                log("onClickHome ==up ==" + pressTime);
                if (pressTime < 500) {
                    dispatchDoubleClick();
                }
                break;
        }
    }

    @Override
    public void onStatusE(int state) {
        //向右
        log("onClickRight ==type ==" + state);
        if (1 == state) {
            dispatchKeyAction(101, true);
        }
    }

    @Override
    public void onStatusF(int state) {
        //对讲
        log("onClickTalk ==type ==" + state);
        // The chat room event goes out on both press and release, whatever the dispatch checks;
        // only a press shows the talk control (106).
        sendTeamMessage(state);
        if (1 == state)
            dispatchKeyAction(106, true);
    }

    @Override
    public void onStatusG(int state) {
        log("onClickCamera ==type ==" + state);
        handleCameraKey(state);
    }

    /**
     * Ignored while a PikaLite device is connected, the screen is off or the app is busy. A press
     * opens CameraActivity when it is closed or sends the shutter event when it is open; release
     * does nothing.
     */
    private void handleCameraKey(int state) {
        if (PikaLiteManager.getInstance().isConnected())
            return;
        if (!isScreenOn())
            return;
        if (ElnetroApp.isBusy)
            return;
        switch (state) {
            case 1:
                if (FunService.enabled) {
                    if (!CameraActivity.cameraActive) {
                        Intent cameraIntent = new Intent(context, CameraActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // NEW_TASK, and the stored context may be such a context.
                        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cameraIntent.putExtra("ROCK_EVENT_KEY", true);
                        context.startActivity(cameraIntent);
                    } else {
                        BusLiveData liveData = LiveDataBus.getInstance().getLiveData("rock_camera_event");
                        RxEvent cameraEvent = new CameraEvent();
                        cameraEvent.code = CameraEvent.TAKE_PHOTO_SHUTTER;
                        liveData.postValue(cameraEvent);
                    }
                }
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * Used for the short home tap: picks pause (105) while music plays, else play (104), so the
     * tap toggles playback.
     */
    private void dispatchDoubleClick() {
        if (MusicPlayerClient.getInstance().isPlaying()) {
            dispatchKeyAction(105, true);
        } else {
            dispatchKeyAction(104, true);
        }
    }

    private void disposeHomeTimer() {
        if (homeTimer != null) {
            homeTimer.dispose();
            homeTimer = null;
        }
    }

    private void disposeScooterTimer() {
        if (scooterTimer != null) {
            scooterTimer.dispose();
            scooterTimer = null;
        }
    }

    private void onHomeTimerTick(Long tick) throws Exception {
        // Single.timer emits 0 once after the delay, so this check passes on that single emission;
        // stopped blocks SOS after destroy.
        if (tick == 0 && !stopped) {
            triggerSos(true);
        }
    }

    private void onHomeTimerError(Throwable throwable) throws Exception {

    }

    /**
     * The SOS screen is started only while sosTriggered is false, but the phone report runs on
     * every call when a current device with a name exists. Any exception from the report is
     * printed and swallowed. fromHome is true for a home hold and false from onStopped.
     */
    private void triggerSos(boolean fromHome) {
        if (!sosTriggered) {
            sosTriggered = true;
            HelmetSosKit.getInstance().trigger(fromHome);
        } else {
            log("triggerSos 界面已打开=======");
        }
        //手机上报sos
        if(DeviceManager.getInstance().getCurrentDevice()!=null && DeviceManager.getInstance().getCurrentDevice().deviceName!=null) {
            try {
                DeviceReporter.forMac(DeviceManager.getInstance().getCurrentDevice().typeEnum.toString()).reportSos();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTalkTimer(boolean start) {
        if (start) {
            talkStartTime = System.currentTimeMillis();
            disposeScooterTimer();
            scooterTimer = Single.timer(5000L, TimeUnit.MILLISECONDS)
                    .compose(new GenericSchedulersSingleTransformer<>())
                    .subscribe(this::onScooterTimerTick, this::onTalkTimerError);
        } else {
            disposeScooterTimer();
        }
    }

    private void onScooterTimerTick(Long tick) throws Exception {
        // Fires after the third button is held five seconds and flips the scooter manager between
        // enabled and disabled.
        if (tick == 0 && !stopped) {
            if (ScManager.getInstance().isEnabled()) {
                ScManager.getInstance().disable();
            } else {
                ScManager.getInstance().enable();
            }
        }
    }

    /**
     * Entry point for all button key codes: drops the key while FunService.enabled is false or
     * after destroy, otherwise moves handleKey off the caller's thread onto the IO executor.
     */
    private void dispatchKeyAction(int keyCode, boolean showRocker) {
        if (!FunService.enabled || stopped)
            return;
        AppExecutors.getInstance().getIoExecutor().execute(
                () -> handleKey(keyCode, showRocker));
    }

    private void onTalkTimerError(Throwable throwable) throws Exception {

    }

    public void setSosActive(boolean sosActive) {
        // Lets other code set or clear the SOS guard; false lets the next trigger start the SOS
        // flow again.
        sosTriggered = sosActive;
    }

    @Override
    public void onStopped() {
        log("triggerSos  ==");
        //触发sos进入报警状态
        triggerSos(false);
    }

    @Override
    public void onFinished() {
        log("cancelSos  ==");
        // Clears the guard first so a later trigger starts the SOS flow again, then posts
        // CANCEL_SOS_EVENT on RxBus.
        sosTriggered = false;
        //通知sos结束
        RxEvent e = new DeviceEvent();
        e.code = DeviceEvent.CANCEL_SOS_EVENT;
        RxBus.getInstance().postObj(e);
    }

}
