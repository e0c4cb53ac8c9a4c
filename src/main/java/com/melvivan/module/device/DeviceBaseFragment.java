/*
 * Provides the shared device-detail screen that the concrete device fragments extend. It binds one
 * common layout, places the subclass's content view inside a data container, and sets the title,
 * icon and rows from the device type passed in its arguments. A DevicePresenter drives it through
 * the DeviceView callbacks, and each connection, scan or error callback refreshes deviceModel and
 * redraws the rows through updateUi. One integer, pendingAction, records which prompt is open, and
 * onPositive and onNegative read it to choose between rescanning, reconnecting, unbinding and
 * leaving the screen. The presenter field is read here but never assigned, so the subclass must
 * supply it before clicks or callbacks arrive.
 */
package com.melvivan.module.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ble.codec.HexUtils;

import app.config.ApiUrls;

import app.device.presenter.DevicePresenter;
import app.device.presenter.DeviceView;
import app.device.presenter.ScooterPresenter;

import app.headset.AdaptiveModeManager;
import app.headset.DeviceManager;

import app.pref.RidingFeedbackSettings;

import app.util3.AndroidUtils;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;
import app.util3.LogUtils;
import util.NetworkUtils;
import app.util3.SafeClickListener;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.amsu.AmsuFragment;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.widget.dialog.BleScanDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.elnoto.R;

import helmet.HelmetSppManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

/**
 * Each implemented interface has its own role. Row taps arrive through View.OnClickListener.
 * Presenter results arrive through DeviceView. Both alert dialogs report their buttons through
 * AlertButtonListener. The scan dialog forwards key presses through KeyListener so that the back
 * key can stop a scan.
 */
public abstract class DeviceBaseFragment extends BaseFragment implements View.OnClickListener, DeviceView, CommAlertDialog.AlertButtonListener, BleScanDialogFragment.KeyListener {

    private Logger2 logger=new Logger2("DeviceBaseFragment");
    private ImageView deviceIconIv;
    protected TextView statusTv;
    protected RelativeLayout nameRl;
    private TextView nameLabelTv;
    private ImageView rightIv;
    protected RelativeLayout deviceInfoRl;
    private RelativeLayout introduceRl;
    private RelativeLayout lightRl;
    protected TextView voiceAssistantTv;
    private TextView lightTitleTv;
    protected RelativeLayout upgradeRl;
    private ImageView topBarLeftIv;
    private ImageView topBarRightIv;
    private TextView titleTv;
    private RelativeLayout alarmRl;
    private TextView alarmTitleTv;
    private TextView alarmValueTv;
    private TextView lightValueTv;
    private RelativeLayout deviceRl;
    private TextView nameHelmetTv;
    private View warningLimitLine;
    private View antiLostLine;
    private View autoShutdownLine;
    private View lightAdaptationLine;
    private LinearLayout autoShutdownValueLl;
    private RelativeLayout lightAdaptationRl;
    protected SwitchCompat lightSwitch;
    private TextView autoShutdownValueTv;
    private RelativeLayout autoBootRl;
    private SwitchCompat autoBootSwitch;
    private RelativeLayout autoShutdownRl;
    private SwitchCompat autoShutdownSwitch;
    private RelativeLayout antiLostRl;
    private SwitchCompat antiLostSwitch;
    private ImageView redDotIv;
    private RelativeLayout dataDisplayContainer;
    private RelativeLayout alwaysOnRl;
    private SwitchCompat alwaysOnSwitch;
    private TextView unboundTv;

    /**
     * Both states start at -1, and onConnectStateChanged puts them back to -1 when the matching
     * device disconnects. A helmet shares heartState with the heart-rate type.
     */
    protected int cadenceState=-1;
    protected int heartState=-1;

    protected DevicePresenter presenter;
    protected DeviceModel deviceModel;
    /**
     * This comes from the "DEVICE_TYPE_KEY" argument set by newInstance. Bundle.getInt gives 0
     * when the key is missing, and the field also stays 0 when there are no arguments.
     */
    private int deviceType;

    /**
     * Despite its name, showConfirmDialog uses this field for every CommAlertDialog prompt,
     * including new-device and unbind confirmations, not only for scan failures.
     */
    private CommAlertDialog scanFailDialog;
    /**
     * Holds the DeviceAlertDialog shown by showDeviceAlert after a connect error or a failed scan.
     * At most one is kept, because each show dismisses the previous one first.
     */
    private DeviceAlertDialog alertDialog;
    private BleScanDialogFragment scanDialog;
    /**
     * This is the timestamp of the last accepted light-adaptation toggle. onLightAdaptationToggled
     * drops any tap that comes less than 500 ms after it.
     */
    private long lastToggleTime=0;
    private RotateAnimation rotateAnimation;
    /**
     * Holds the code of the open prompt. 1 means the scan failed with nothing else pending, 2
     * means a connect error, 3 means a manual rescan, 4 means a new device was found and 5 means
     * an unbind was confirmed. -1 means nothing is pending.
     */
    protected int pendingAction =-1;
    private ProgressDialog connectingDialog;
    /**
     * Set by onConnectError when the error code is 133. onPositive then calls
     * retryAfterBle133Error instead of a plain reconnect. Both onPositive and onNegative clear it
     * afterwards.
     */
    private boolean error133;
    /**
     * Holds a target address for one scan only. startScan hands it to the presenter and then
     * clears it.
     */
    private String pendingAddress;

    /**
     * Supplies the message that showScanning puts on the scan dialog.
     */
    protected abstract String getScanHint();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read here so that the title, icon and row setup in initView can switch on
        // it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceType=bundle.getInt("DEVICE_TYPE_KEY");
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_device_base;
    }

    @Override
    protected void initView() {
        super.initView();
        // A subclass that returns false here leaves every view field null. For the same reason,
        // updateUi checks this hook again and returns early.
        if(!shouldInitViews()) return;
        initTopBar();
        redDotIv = customFindViewById(R.id.iv_red_dot);
        deviceIconIv = customFindViewById(R.id.frag_device_icon_iv);
        statusTv = customFindViewById(R.id.frag_device_status_tv);
        nameRl = customFindViewById(R.id.item_device_name_rl);
        nameLabelTv = customFindViewById(R.id.device_name_label_tv);
        rightIv = customFindViewById(R.id.device_right_iv);
        deviceInfoRl=customFindViewById(R.id.item_device_helmet_device_info_rl);
        introduceRl = customFindViewById(R.id.item_device_introduce_rl);
        lightRl = customFindViewById(R.id.item_device_helmet_light_rl);
        lightTitleTv = customFindViewById(R.id.device_light_title);
        alarmRl = customFindViewById(R.id.item_device_alarm_rl);
        upgradeRl = customFindViewById(R.id.item_device_upgrade_rl);
        deviceRl=customFindViewById(R.id.frag_device_rl);

        nameHelmetTv = customFindViewById(R.id.item_device_name_helmet_tv);
        alarmTitleTv = customFindViewById(R.id.item_alarm_title_tv);
        lightValueTv = customFindViewById(R.id.item_device_light_value_tv);
        alarmValueTv = customFindViewById(R.id.item_device_alarm_value_tv);
        warningLimitLine = customFindViewById(R.id.warning_limit_line);

        lightAdaptationLine = customFindViewById(R.id.light_adaptation_line);

        unboundTv = customFindViewById(R.id.device_unbound_tv);

        lightAdaptationRl = customFindViewById(R.id.item_device_helmet_light_adaptation_rl);
        lightSwitch = customFindViewById(R.id.light_switch_swt);
        // The light switch starts unchecked and disabled. updateUi and updateLightAdaptation
        // enable it only once a connected model that supports light adaptation is seen.
        lightSwitch.setChecked(false);
        lightSwitch.setEnabled(false);
        setLightAdaptationVisible(false);

        autoBootRl = customFindViewById(R.id.item_device_helmet_auto_boot_rl);
        autoBootSwitch = customFindViewById(R.id.light_auto_boot_switch_swt);
        autoBootSwitch.setChecked(false);
        autoBootSwitch.setEnabled(false);

        autoShutdownValueLl = customFindViewById(R.id.item_device_auto_shutdown_value_ll);
        autoShutdownValueTv = customFindViewById(R.id.item_device_auto_shutdown_value_tv);

        dataDisplayContainer = customFindViewById(R.id.device_data_display_container);
        // The container stays hidden until updateUi sees a connected device.
        dataDisplayContainer.setVisibility(View.GONE);

        // This must run after dataDisplayContainer is bound, because the container is the parent
        // passed to createContentView. initSwitchViews comes next because its final
        // updateHelmetRows call touches deviceInfoRl and lightAdaptationLine, which are already
        // bound above.
        attachContentView();
        initSwitchViews();

        // These type-based setters use titleTv, deviceIconIv, alarmTitleTv and the row views, so
        // they run only after all binding is done.
        setDeviceTitle(deviceType);
        setDeviceIcon(deviceType);
        setAlarmVisibility(deviceType);

    }

    protected boolean shouldInitViews() {
        return true;
    }

    /**
     * The parent passed in is the data display container. When this returns null, the container
     * keeps whatever children the layout already gave it.
     */
    protected abstract View createContentView(ViewGroup parent);

    /**
     * Runs from initData, after initView has bound these views. The listed rows share onClick,
     * which switches on the view id. The light-adaptation row gets its own lambda. The shutdown,
     * anti-lost, always-on and device-info rows are wired separately in initSwitchViews.
     */
    protected void initClickListeners(){
        nameRl.setOnClickListener(this);
        alarmRl.setOnClickListener(this);

        introduceRl.setOnClickListener(this);
        lightRl.setOnClickListener(this);

        topBarRightIv.setOnClickListener(this);
        deviceRl.setOnClickListener(this);
        autoBootRl.setOnClickListener(this);
        unboundTv.setOnClickListener(this);
        topBarLeftIv.setOnClickListener(this);

        lightAdaptationRl.setOnClickListener(v -> onLightAdaptationToggled(v));
    }

    @Override
    protected void initData() {
        super.initData();
        // Events are delivered on the main thread, so onEventReceived may touch views. Only code
        // 200 reaches the hook; every other event is dropped, and stream errors are only logged.
        // The subscription is stored in the inherited subscription field.
        subscription = RxBus.getInstance().toObservable(DeviceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceEvent>() {
                               @Override
                               public void accept(DeviceEvent event) {
                                   if (event.code == 200) {
                                       onEventReceived();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                              @Override
                              public void accept(Throwable e) {
                                  logger.log("throwable ==" + e.getMessage());
                              }
                          });
        initClickListeners();
    }

    private void initRotateAnimation() {
        // The rotation turns a full 360 degrees every 200 ms and repeats until stopIconAnimation
        // clears it.
        rotateAnimation = new RotateAnimation(0, 360);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initTopBar() {
        topBarLeftIv = customFindViewById(R.id.top_bar_left_iv);
        topBarLeftIv.setImageResource(R.drawable.left_back_icon);
        topBarRightIv = customFindViewById(R.id.top_bar_right_iv);
        topBarRightIv.setImageResource(R.drawable.device_scan_icon);
        titleTv = customFindViewById(R.id.top_bar_title_tv);
        initRotateAnimation();
    }
    private void attachContentView() {
        // Existing children are removed only when the subclass returns a view, so a null result
        // never empties the container.
        View contentView=createContentView(dataDisplayContainer);
        if(contentView!=null) {
            dataDisplayContainer.removeAllViews();
            dataDisplayContainer.addView(contentView);
        }
    }

    private void initSwitchViews() {
        alwaysOnRl = customFindViewById(R.id.item_device_helmet_always_on_rl);
        alwaysOnSwitch = customFindViewById(R.id.always_on_switch_swt);
        autoShutdownRl = customFindViewById(R.id.item_device_helmet_auto_shutdown_rl);
        autoShutdownSwitch = customFindViewById(R.id.auto_shutdown_switch_swt);
        autoShutdownLine = customFindViewById(R.id.auto_shutdown_line);
        autoShutdownRl.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                onAutoShutdownClick();
            }
        });
        deviceInfoRl.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                onDeviceInfoClick();
            }
        });
        antiLostRl = customFindViewById(R.id.item_device_helmet_anti_lost_rl);
        antiLostSwitch = customFindViewById(R.id.anti_lost_switch_swt);
        antiLostLine = customFindViewById(R.id.anti_lost_line);
        antiLostRl.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                onAntiLostClick();
            }
        });
        alwaysOnRl.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                onAlwaysOnClick();
            }
        });

        // This hides the helmet rows at first. If no presenter is set yet, updateHelmetRows
        // returns immediately and the rows keep their layout defaults.
        updateHelmetRows(false);

    }

    private void startIconAnimation() {
        if (topBarRightIv != null) {
            // startScanWithAnimation starts this spin on the scan icon, and dismissDialog stops
            // it.
            topBarRightIv.setAnimation(rotateAnimation);
        }
    }

    private void stopIconAnimation() {
        if (topBarRightIv != null) {
            topBarRightIv.clearAnimation();
        }
    }

    /**
     * While the presenter reports an active session, the name row turns into the adaptive-light
     * toggle. The helmet name is cleared, and when connected the row shows a switch icon whose
     * selected state comes from AdaptiveModeManager. If the session is active but the device is
     * not connected, only the name is cleared. Without a session, the row shows the device name
     * with an arrow, which leads to renaming in onClick.
     */
    private void initRightView(boolean isConnected){
        if(presenter.isSessionActive()){
            nameHelmetTv.setText("");
            if(isConnected) {
                nameLabelTv.setText(R.string.light_adaptive);
                rightIv.setImageResource(R.drawable.voice_over_switch);
                boolean isAdaptive= AdaptiveModeManager.getInstance().isAdaptiveMode();
                rightIv.setSelected(isAdaptive);
            }
        }else{
            nameHelmetTv.setText(deviceModel.deviceName);
            nameLabelTv.setText(getString(R.string.device_name));
            rightIv.setImageResource(R.drawable.arrow_right);
        }
    }

    private boolean isHelmetType(){
        return deviceType==DeviceManager.TYPE_HELMET;
    }

    private void onLightAdaptationToggled(View view) {
        logger.log("onCheckedChanged == "+deviceModel.lightAdaptationState);
        // Taps within 500 ms of the last accepted one are ignored. For example, taps at 1000 ms
        // and 1300 ms differ by 300 ms, so the second tap does nothing.
        if((System.currentTimeMillis() - lastToggleTime)<500) return;
        if(deviceModel==null||!deviceModel.isConn) return;
        boolean isAdaptive=false;
        // State -1 asks the presenter to turn natural light on, and state 1 asks it to turn it
        // off. Any other state sends no request, but still clears the value text and restarts the
        // 500 ms window.
        if(deviceModel.lightAdaptationState==-1) {
            presenter.setNaturalLight(true);
            isAdaptive=true;
        }else if(deviceModel.lightAdaptationState==1){
            presenter.setNaturalLight(false);
            isAdaptive=false;
        }
        // The value text is blanked until the device reports again through onLightChanged.
        setLightValue("");
        logger.log("onCheckedChanged =="+isAdaptive+";=="+deviceModel.lightAdaptationState);
        lastToggleTime=System.currentTimeMillis();
    }
    /**
     * Helmets use the heart-rate alarm title but keep the alarm row hidden and show the light row.
     * Rock hides both rows. Heart rate also hides the introduction row and its warning line.
     * Cadence only sets its alarm title and hides the light row.
     */
    private void setAlarmVisibility(int type){
        switch (type){
            case DeviceManager.TYPE_HELMET:
                setAlarmTitle(getString(R.string.device_heart_rate_alarm));
                setAlarmRowVisible(false);
                setHelmetLightVisible(true);
                break;
            case DeviceManager.TYPE_ROCK:
                setAlarmRowVisible(false);
                setHelmetLightVisible(false);
                break;
            case DeviceManager.TYPE_HEART_RATE:
                introduceRl.setVisibility(View.GONE);
                warningLimitLine.setVisibility(View.GONE);
                setHelmetLightVisible(false);
                setAlarmTitle(getString(R.string.device_heart_rate_alarm));
                break;
            case DeviceManager.TYPE_CADENCE:
                setAlarmTitle(getString(R.string.device_cadence_alarm));
                setHelmetLightVisible(false);
                break;

        }
    }

    /**
     * 设置标题
     */
    private void setDeviceTitle(int type){
        switch (type){
            case DeviceManager.TYPE_HELMET:
                setTitleText(getString(R.string.helmet));
                break;
            case DeviceManager.TYPE_ROCK:
                setTitleText(getString(R.string.rock));
                break;
            case DeviceManager.TYPE_HEART_RATE:
                setTitleText(getString(R.string.heart_rate));
                break;
            case DeviceManager.TYPE_CADENCE:
                setTitleText(getString(R.string.cadence));
                break;
        }
    }

    /**
     * Maps a device type to its concrete fragment, and type 5 maps to AmsuFragment. Any other
     * value returns null with no arguments set, so callers must handle null. The type is stored
     * under "DEVICE_TYPE_KEY" for onCreate to read back.
     */
    public static DeviceBaseFragment newInstance(int type){
        DeviceBaseFragment fragment=null;
        switch (type){
            case DeviceManager.TYPE_HELMET:
                fragment=new HelmetFragment();
                break;
            case DeviceManager.TYPE_ROCK:
                fragment=new RockFragment();
                break;
            case DeviceManager.TYPE_HEART_RATE:
                fragment=new HeartFragment();
                break;
            case DeviceManager.TYPE_CADENCE:
                fragment=new CadenceFragment();
                break;
            case 5:
                fragment=new AmsuFragment();
                break;
        }
        if(fragment!=null) {
            Bundle args = new Bundle();
            args.putInt("DEVICE_TYPE_KEY", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void setAlarmTitle(String title){
        alarmTitleTv.setText(title);
    }
    private void setDeviceIcon(int type) {
        switch (type) {
            case DeviceManager.TYPE_HELMET:
                setDeviceIconRes(R.drawable.device_helmet_icon);
                break;
            case DeviceManager.TYPE_ROCK:
                setDeviceIconRes(R.drawable.device_rock_icon);
                break;
            case DeviceManager.TYPE_HEART_RATE:
                setDeviceIconRes(R.drawable.device_heart_icon);
                break;
            case DeviceManager.TYPE_CADENCE:
                setDeviceIconRes(R.drawable.device_cadence_icon);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ProgressDialog is tied to the activity window and is not a child fragment, so it is
        // dismissed explicitly here.
        dismissConnectingDialog();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key acts here, and only while the presenter is scanning: the scan stops
        // and the activity finishes. Otherwise the key is ignored, because the scan dialog is not
        // cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter != null && presenter.isScanning()) {
                presenter.stopScan();
                Activity activity=getActivity();
                if(activity!=null){
                    activity.finish();
                }
            }
        }
    }

    /**
     * This and the hooks below are empty defaults for subclasses. They are reached from the row
     * listeners in initSwitchViews and from onClick.
     */
    protected void onDeviceInfoClick() {
    }

    protected void onAutoBootClick(){

    }

    protected void onAlwaysOnClick(){

    }
    protected void onAutoShutdownClick(){

    }

    protected void onAntiLostClick(){

    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap is dropped before any case runs.
        if (AndroidUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            // For a helmet in an active session with a connected device, a tap toggles adaptive
            // light and returns without renaming. In every other case the tap opens the name
            // editor, which refuses headsets and disconnected devices itself.
            case R.id.item_device_name_rl:
                if(isHelmetType()&&presenter.isSessionActive()){
                    if(presenter.isDeviceConnected(deviceType)){
                        logger.log("changeDeviceNameClick === 自适应控制==============");
                        toggleAdaptiveLight();
                        return;
                    }
                    openDeviceNameEdit();

                }else {

                    openDeviceNameEdit();
                }
                break;
            case R.id.item_device_introduce_rl:
                openHelpPage();
                break;
            case R.id.item_device_alarm_rl:
                showAlarmDialog();
                break;
            case R.id.top_bar_left_iv:
                Activity activity=getActivity();
                if(activity!=null) {
                    activity.finish();
                }
                break;
            case R.id.device_unbound_tv:
                confirmUnbind();
                break;
            case R.id.item_device_helmet_auto_boot_rl:
                onAutoBootClick();
                break;
            // A tap on the device area opens the name editor only for a connected helmet in an
            // active session. Otherwise it tries to reconnect, which does nothing when the device
            // is already connected.
            case R.id.frag_device_rl:
                if(deviceModel!=null&&isHelmetType()&&deviceModel.isConn&&presenter.isSessionActive()) {
                    //已连接
                    openDeviceNameEdit();
                    return;
                }
                reconnectIfNeeded();
                break;
            // This is a manual rescan. It sets pendingAction to 3 so that a failure prompt treats
            // the scan differently.
            case R.id.top_bar_right_iv:
                   startScanWithAnimation();
                break;
            case R.id.item_device_helmet_light_rl:
                onLightRowClick();
                break;
        }
    }

    protected void onLightRowClick() {
    }

    private void clearError133(){
        this.error133=false;
    }

    @Override
    public void onPositive() {
        HexUtils.log(requireContext(), "onPositiveEvent actionType=" + pendingAction);
        // Code 1 comes from a scan failure when nothing else was pending. The choice is to rescan
        // with the first argument set to true and then clear the code.
        if (pendingAction == 1) {
            HexUtils.log(requireContext(), "开始扫描 扫描失败后重扫 第一次连接设备=");
            presenter.startScan(true, false);
            pendingAction = -1;
        } else if (pendingAction == 2||pendingAction == 4) {
            // Codes 2 and 4 need a model to reconnect. Without one, the prompt closes and the
            // activity finishes.
            if(deviceModel==null){
                dismissScanFailDialog();
                requireActivity().finish();
                return;
            }
            // The reconnect route is chosen in order. A 133 error gets its dedicated retry, a
            // non-helmet SPP device uses connectOtherDevice, and everything else calls
            // reconnectDevice.
            if(error133){
                presenter.retryAfterBle133Error();
            }else if(deviceModel.isSppConn&&deviceModel.deviceType!=DeviceManager.TYPE_HELMET){
                presenter.connectOtherDevice();
            }else{
                presenter.reconnectDevice();
            }
            pendingAction = -1;
        } else if (pendingAction == 3) {
            HexUtils.log(requireContext(), "开始扫描 扫描失败后重扫 第二次连接设备=");
            presenter.startScan(true, false);
        } else if (pendingAction == 5) {
            pendingAction = -1;
            presenter.reportDeviceState();
            presenter.unbindDevice(true);
            presenter.removeDevice(presenter.getDeviceModel(),true);
            DeviceManager.getInstance().clearCache(deviceType);
        }
        // The 133 flag and the CommAlertDialog are cleared after any of the branches above, but
        // not when the early return for a missing model is taken.
        clearError133();
        dismissScanFailDialog();
    }

    @Override
    public void onNegative() {
        // Codes 3 and 4 discard the temporary device and stay on the screen. Code 5 only closes
        // the prompt. Codes -1, 1 and 2 leave the screen, and code 2 disconnects the device first.
        // The code is reset to -1 in every case.
        if (pendingAction == 3 || pendingAction ==4) {
            presenter.clearTempDevice();
            dismissScanFailDialog();
        } else if (pendingAction ==5) {
            dismissScanFailDialog();
        }else{
            if(pendingAction==2){
                presenter.disconnectDevice();
            }
            dismissConnectingDialog();
            requireActivity().finish();
        }
        clearError133();
        pendingAction = -1;
    }

    @Override
    public void onConnectError(int errorCode) {
        if (isDestroyed) return;
        HexUtils.log(getContext(), "onConnectedError Error errorCode == " + errorCode);
        // Only the log text varies by error code. Every code ends with the same reconnect prompt,
        // which sets pendingAction to 2.
        if (errorCode == 101) {
            logger.log("onConnectedError  spp 蓝牙耳机了连接超时==" + errorCode);
        } else if (errorCode == 100) {
            logger.log("onConnectedError   蓝牙耳机bind失败==" + errorCode);
        } else {
            logger.log("onConnectedError ==" + errorCode);
        }
        dismissConnectingDialog();
        pendingAction = 2;
        // For example, errorCode 133 makes error133 true, so pressing restart calls
        // retryAfterBle133Error. Any other code makes it false, and the normal reconnect route is
        // used.
        error133= errorCode == 133;
        // The model is filled in from the presenter when it is missing, so that onPositive can
        // reach the reconnect branch instead of finishing the activity.
        if(deviceModel==null) deviceModel=presenter.getDeviceModel();
        showDeviceAlert(getString(R.string.cancel), getString(R.string.restart), getString(R.string.device_connect_fail));
    }

    @Override
    public void onBleInitError() {
        getActivity().finish();
    }

    @Override
    public void onDeviceDeleted() {
        if (isDestroyed) return;
        getActivity().finish();
    }

    @Override
    public void onScanFailed() {
        if(isDestroyed) return;
        HexUtils.log(getContext(),"showScanFailDialog == ");
        // A pending manual rescan (code 3) is kept, so that onNegative discards the temporary
        // device rather than closing the screen.
        if(pendingAction ==-1) pendingAction = 1;
        dismissConnectingDialog();
        showDeviceAlert(getString(R.string.cancel),getString(R.string.restart),getString(R.string.not_find_device));
    }

    @Override
    public void onConnectStateChanged(int type, boolean isConnected) {
        logger.log("onDeviceConnected ====type="+type+";  isConnected ==" + isConnected);
        if(isDestroyed) return;
        // The callback is ignored after destroy, when the presenter has no model, or when the
        // reported type differs from the model's type.
        if(presenter.getDeviceModel()==null||type!=presenter.getDeviceModel().deviceType) return;
        if (isConnected) {
            dismissScanFailDialog();
            dismissConnectingDialog();
            dismissAlertDialog();
            toast(R.string.device_connect_success);
            // The unbound prompt is hidden on connect only when the presenter reports an SPP
            // connection.
            if(presenter.isSppConnected()){
                hideConnectPrompt(true);
            }
        } else {
            // On a disconnect, the matching sensor state is reset to -1 and the presenter's model
            // is marked disconnected before onModelUpdated copies it.
            if (DeviceManager.TYPE_CADENCE == type) {
                cadenceState = -1;
            } else if (DeviceManager.TYPE_HEART_RATE == type||DeviceManager.TYPE_HELMET == type) {
                heartState = -1;
            }
            presenter.getDeviceModel().isConn=false;
        }
        onModelUpdated(type, isConnected);
    }

    public void onLightChanged(int type, String lightName) {
        // The lightName argument is not used. The displayed text comes from DeviceManager for the
        // given type.
        setLightValue(DeviceManager.getInstance().getLightProjectName(requireContext(), type));
    }

    public void onBatteryChanged(int batteryPercent) {
    }

    /**
     * Codes 100 (bind failed) and 101 (SPP connect timeout) are handled like any other connect
     * error.
     */
    @Override
    public void onConnectFailed(boolean isSpp, int errorCode) {
        // The isSpp flag is not used; only the error code is passed on.
        onConnectError(errorCode);
    }

    @Override
    public void onVoiceAssistantStateChanged(boolean isOpen) {
    }

    @Override
    public void onVoiceAssistantSetResult(boolean isSuccess) {
    }

    @Override
    public void onSettingResult(boolean isSuccess) {
    }

    /**
     * 收到 code 为 200 的 DeviceEvent 时回调
     */
    protected void onEventReceived() {
        
    }

    @Override
    public void onAutoBootStateChanged(boolean isSuccess) {

    }

    public void onAntiLostSet(boolean isSuccess) {

    }

    public void onAlwaysOnSet(boolean isSuccess) {

    }

    public void onLightModeSet(boolean isSuccess, int mByte) {

    }

    @Override
    public void onAutoShutdownStateChanged(boolean isSuccess, int autoShutdownDuration) {

    }

    public void onScanResult(ScanResultData result) {

    }

    @Override
    public void onNewDeviceFound() {
        if(isDestroyed) return;
        // Both the scan dialog and the connecting dialog are closed before the confirmation opens.
        // Code 4 makes the positive button reconnect and the negative button discard the temporary
        // device.
        dismissDialog();
        dismissConnectingDialog();
        pendingAction = 4;
        showConfirmDialog(getString(R.string.cancel), getString(R.string.confirm),getString(R.string.device_connect_other_device));
    }

    @Override
    public void showScanning() {
        if (isDestroyed) return;
        dismissAlertDialog();
        // Any earlier dialog with the same tag is removed in its own transaction before the new
        // one is shown, so only one scan dialog exists. commitAllowingStateLoss allows this
        // removal even after the state has been saved.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fmTrans = fm.beginTransaction();
        Fragment scanFrag = fm.findFragmentByTag("BleScanDialog");
        if (scanFrag != null) {
            fmTrans.remove(scanFrag);
        }
        fmTrans.commitAllowingStateLoss();
        scanDialog=BleScanDialogFragment.newInstance(null);
        scanDialog.setMessage(getScanHint());
        // The key listener sends the back key to onKeyEvent, because the dialog itself cannot be
        // cancelled.
        scanDialog.setKeyListener(this);
        scanDialog.setCancelable(false);
        scanDialog.show(fm, "BleScanDialog");

    }

    @Override
    public void dismissDialog() {
        if (!isDestroyed) {
            // Closing the scan dialog also stops the spinning scan icon.
            stopIconAnimation();
            if(scanDialog!=null) {
                scanDialog.dismiss();
                scanDialog=null;
            }
        }
    }

    /**
     * false hides the dialog; true shows a fresh one. The back key can cancel it but a
     * touch outside cannot, and cancelling finishes the activity.
     */
    @Override
    public void setConnectingVisible(boolean isVisible) {
        // The scan dialog and any earlier connecting dialog are always cleared first, so at most
        // one connecting dialog is on screen.
        if (!isDestroyed) {
            dismissDialog();
            dismissConnectingDialog();
            if (!isVisible) return;
            connectingDialog = new ProgressDialog(getActivity());
            connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            connectingDialog.setMessage(getString(R.string.connecting));
            connectingDialog.setCanceledOnTouchOutside(false);
            connectingDialog.setCancelable(true);
            connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    logger.log("showConnectingDialog == onCancel");
                  getActivity().finish();
                }
            });
            connectingDialog.show();
        }
    }

    private void showDeviceAlert(String cancelText,String okText,String message) {
        // Any previous alert is replaced. The buttons report to onPositive and onNegative, which
        // act on whatever pendingAction the caller set just before.
        dismissAlertDialog();
        alertDialog = DeviceAlertDialog.newWithArguments(null);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeText(cancelText);
        alertDialog.setPositiveText(okText);
        alertDialog.setMessage(message);
        alertDialog.setListener(this);
        alertDialog.show(getChildFragmentManager(), "DeviceAlertDialog");

    }


    protected void showAlarmDialog() {

    }

    protected void setTitleText(String title){
        titleTv.setText(title);
    }

    protected void setDeviceIconRes(@DrawableRes int resId){
        deviceIconIv.setImageResource(resId);
    }

    protected void setAlarmValue(String alarmValue){
        // An empty value or the string "1000" is shown as blank, but the raw value is still saved.
        // For example, "1000" shows nothing yet is stored as "1000".
        if(!TextUtils.isEmpty(alarmValue)&&!"1000".equals(alarmValue)){
            alarmValueTv.setText(alarmValue);
        }else{
            alarmValueTv.setText("");
        }
        saveAlarmValue(alarmValue);
    }

    private void saveAlarmValue(String alarmValue){
        // Cadence values go to the cadence setting, while heart-rate and helmet values share the
        // heart setting. Other types are not saved.
        switch (deviceType){
            case DeviceManager.TYPE_CADENCE:
                RidingFeedbackSettings.getInstance().setCadAlarmValue(alarmValue);
                break;
            case DeviceManager.TYPE_HEART_RATE:
            case DeviceManager.TYPE_HELMET:
                RidingFeedbackSettings.getInstance().setHeartAlarmValue(alarmValue);
                break;
        }
    }

    protected void setUpgradeVisible(boolean visible) {
        if(visible){
            upgradeRl.setVisibility(View.VISIBLE);
        }else{
            upgradeRl.setVisibility(View.GONE);
        }

    }
    protected void setAlarmRowVisible(boolean visible) {
        if(visible){
            // Visibility is changed only when it actually differs from the requested state.
            if(alarmRl.getVisibility()!=View.VISIBLE) alarmRl.setVisibility(View.VISIBLE);
        }else{
            if(alarmRl.getVisibility()!=View.GONE) alarmRl.setVisibility(View.GONE);
        }
    }

    protected void setIntroVisible(boolean visible) {
        LogUtils.print("hideDeviceIntroItem=="+visible);
        introduceRl.setVisibility(visible?View.VISIBLE:View.GONE);

        // The light-adaptation divider follows the introduction row.
        lightAdaptationLine.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    protected void setDataDisplayVisible(boolean visible){
        dataDisplayContainer.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    protected void setLightAdaptationVisible(boolean visible){
        if(lightAdaptationRl!=null){
            lightAdaptationRl.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    protected void setLightValue(String value){
        lightValueTv.setText(value);
    }

    protected void setAutoShutdownValue(boolean show ){
        LogUtils.print("showAutoShutdownValue==="+show);
        // Passing true replaces the auto-shutdown switch with the duration text. Passing false
        // shows the switch instead.
        if(show){
            autoShutdownSwitch.setVisibility(View.GONE);
            autoShutdownValueLl.setVisibility(View.VISIBLE);
        }else{
            autoShutdownSwitch.setVisibility(View.VISIBLE);
            autoShutdownValueLl.setVisibility(View.GONE);
        }
    }

    protected void setHelmetLightVisible(boolean visible){
        if(visible){
            lightRl.setVisibility(View.VISIBLE);
        }else{
            lightRl.setVisibility(View.GONE);
        }
    }

    protected void setAutoShutdownRowVisible(boolean visible){
        if(visible){
            autoShutdownRl.setVisibility(View.VISIBLE);
        }else{
            autoShutdownRl.setVisibility(View.GONE);
        }
    }

    protected void setAutoShutdownChecked(boolean check){
        autoShutdownSwitch.setChecked(check);
    }

    protected void setAutoBootSwitchChecked(boolean check){
        if(autoBootSwitch!=null) {
            autoBootSwitch.setChecked(check);
        }
    }

    protected void updateAutoShutdownText(){
        int value=-1;
        // The duration is passed only when the model has auto shutdown on. Otherwise -1 is passed,
        // and DeviceManager turns the value into the shown text.
        if(deviceModel!=null&&deviceModel.mAutoShutdownState){
            value=deviceModel.autoShutdownDuration;
        }
        String text= DeviceManager.getInstance().getTimedShutdownText(requireContext(),value);
        autoShutdownValueTv.setText(text);
    }

    protected void setAntiLostVisible(boolean visible){
        if(visible){
            antiLostRl.setVisibility(View.VISIBLE);
        }else{
            antiLostRl.setVisibility(View.GONE);
        }
    }

    protected void setAutoBootVisible(boolean visible){
        // The null check allows this to be called before the views are bound. The switch is
        // enabled or disabled together with the row's visibility.
        if(autoBootRl!=null) {
            logger.log("showAutoBootItem ==" + visible);
            autoBootSwitch.setEnabled(visible);
            autoBootRl.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setAutoShutdownVisible(boolean visible){
        if(visible){
            autoShutdownRl.setVisibility(View.VISIBLE);
        }else{
            autoShutdownRl.setVisibility(View.GONE);
        }
    }

    protected void setAntiLostChecked(boolean checked){
        antiLostSwitch.setChecked(checked);
    }
    protected void setAlwaysOnVisible(boolean visible){
        alwaysOnRl.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    protected void setAlwaysOnChecked(boolean checked){
        alwaysOnSwitch.setChecked(checked);
    }

    protected void setDeviceInfoVisible(boolean visible){
        deviceInfoRl.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * When the presenter is a ScooterPresenter with a custom, simple, lite or compact layout, this
     * returns without changing any row. Otherwise true shows the shutdown and anti-lost rows and
     * hides device info. A BH51MNSO model then shows device info and the timed-shutdown text, and
     * an S1H model shows device info. False hides these rows.
     */
    protected void updateHelmetRows(boolean update){
        if(presenter==null) return;
        if(presenter instanceof ScooterPresenter){
            if(((ScooterPresenter) presenter).isCustomLayout()||((ScooterPresenter) presenter).isSimpleLayout())
                return;
            if(((ScooterPresenter) presenter).isLiteLayout())
                return;
            if(((ScooterPresenter) presenter).isCompactLayout()) return;
        }
        setAutoShutdownRowVisible(update);
        setAutoBootVisible(update);
        setAntiLostVisible(update);
        if(update){
            autoShutdownRl.setVisibility(View.VISIBLE);
            antiLostRl.setVisibility(View.VISIBLE);
            lightAdaptationLine.setVisibility(View.VISIBLE);
            deviceInfoRl.setVisibility(View.GONE);
            setAutoShutdownValue(false);
            if(presenter!=null) {
                DeviceModel model=presenter.getDeviceModel();
                // This reads the presenter's model without a null check, so the presenter must
                // hold a model whenever update is true.
                if(model.isBH51MNSO()){
                    deviceInfoRl.setVisibility(View.VISIBLE);
                    setAutoShutdownValue(true);
                    updateAutoShutdownText();
                }else if(model.isS1H()){
                    deviceInfoRl.setVisibility(View.VISIBLE);
                }
            }
        }else{
            autoShutdownRl.setVisibility(View.GONE);
            antiLostRl.setVisibility(View.GONE);
            lightAdaptationLine.setVisibility(View.GONE);
        }
        antiLostLine.setVisibility(update?View.VISIBLE:View.GONE);
    }
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void dismissScanFailDialog(){
        if (scanFailDialog != null) {
            scanFailDialog.dismiss();
            scanFailDialog = null;
        }
    }

    protected void dismissConnectingDialog(){
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }
    protected void showConfirmDialog(String cancelStr, String okStr, String confirmTips){
        // Callers set pendingAction before calling this, for example 4 for a new device or 5 for
        // an unbind, because the buttons are routed through onPositive and onNegative. The dialog
        // cannot be dismissed without choosing a button.
        if (isDestroyed) return;
        dismissScanFailDialog();
        scanFailDialog = CommAlertDialog.withFocusable(true);
        scanFailDialog.setNegativeText(cancelStr);
        scanFailDialog.setMessage(confirmTips);
        scanFailDialog.setPositiveText(okStr);
        scanFailDialog.setCancelable(false);
        scanFailDialog.setListener(this);
        scanFailDialog.show(getChildFragmentManager(), "ScanFailDialog");
    }

    protected void updateUi(int type){
        if(!shouldInitViews()) return;
        // Nothing is drawn until the views are bound and the model has a MAC address.
        if(deviceModel==null||TextUtils.isEmpty(deviceModel.macAddress)) return;
        logger.log("updateUI =="+deviceModel);
        if(deviceModel.isS1H()){
            if (voiceAssistantTv != null) {
                voiceAssistantTv.setText(R.string.elnetro_voice_control);
            }
        }else{
            if (voiceAssistantTv != null) {
                voiceAssistantTv.setText(R.string.voice_assistant);
            }
        }

        // SH50L models relabel the light row as timed shutdown.
        if(deviceModel.typeEnum!=null && DeviceTypeEnum.SH50L==deviceModel.typeEnum){
            lightTitleTv.setText(R.string.timed_shutdown);
        }else{
            lightTitleTv.setText(getString(R.string.device_light));
        }

        if(deviceModel.isConn){
            if (!deviceModel.isSH50LHelmet()) {
                // SH50L helmets skip the data container on this line. The S1H and SH50SE branch
                // below shows it again for those models.
                setDataDisplayVisible(true);
            }
            statusTv.setText(getString(R.string.device_connected));
            statusTv.setBackground(null);
            // The auto-boot row is shown for BH51M_NSO, for SH50L helmets, or once
            // autoBootStateInit is set.
            if(deviceModel.typeEnum == DeviceTypeEnum.BH51M_NSO
                    || deviceModel.isSH50LHelmet()
                    || deviceModel.autoBootStateInit){
                if(deviceModel.isSH50LHelmet()){
                    setIntroVisible(false);
                }
                setAutoBootVisible(true);
                setAutoBootSwitchChecked(deviceModel.isOpenAutoBoot);
            }

            // S1H and SH50SE models hide the introduction row and show the auto-boot, data and
            // auto-shutdown rows. Only S1H adds anti-lost. SH50SE also mirrors the
            // light-adaptation state.
            if(deviceModel.isS1H()||deviceModel.isSH50SE()){
                setIntroVisible(false);
                setAutoBootVisible(true);
                setAutoBootSwitchChecked(deviceModel.isOpenAutoBoot);

                if(deviceModel.isS1H()||deviceModel.isSH50SE()) {
                    setDataDisplayVisible(true);
                   setAutoShutdownRowVisible(true);
                   if(deviceModel.isS1H()){

                       setAntiLostVisible(true);
                   }
                }
                if(deviceModel.isSH50SE()){
                    updateLightAdaptation(deviceModel.lightAdaptationState==1);
                }
            }

            // The switch is checked only when the state is 1. For example, state -1 leaves it
            // unchecked, and a tap then asks the presenter to turn natural light on.
            if(deviceModel.isBH51Series || deviceModel.isS1H()){
                if(!lightSwitch.isEnabled()) lightSwitch.setEnabled(true);
                setLightAdaptationVisible(true);
                updateLightAdaptation(deviceModel.lightAdaptationState==1);
            }

            if(deviceModel.isS1H()){
                deviceInfoRl.setVisibility(View.VISIBLE);
            }

        }else{
            // When disconnected, the light text is cleared, the data container and
            // light-adaptation row are hidden, and the status shows the disconnected background
            // with no compound drawables.
            setLightValue("");
            dataDisplayContainer.setVisibility(View.GONE);
            statusTv.setCompoundDrawables(null, null, null, null);
            statusTv.setBackgroundResource(R.drawable.device_disconnect_state_bg);
            statusTv.setText(getString(R.string.device_not_connected));
            setLightAdaptationVisible(false);
        }
        // Helmets use initRightView so that the name row can become the adaptive-light toggle.
        // Other devices simply show their name.
        if(isHelmetType()) {
            initRightView(deviceModel.isConn);
        }else{
            nameHelmetTv.setText(deviceModel.deviceName);
        }

    }

    protected void updateLightAdaptation(boolean checked) {
        if(lightSwitch!=null) {
            logger.log("updateLightAdaptationState ==" + deviceModel);
            // The row is made visible and the switch enabled before the checked state is set. The
            // switch only displays the state; taps on the row go to onLightAdaptationToggled.
            if (lightAdaptationRl.getVisibility() != View.VISIBLE) {
                setLightAdaptationVisible(true);
            }
            if(!lightSwitch.isEnabled()){
                lightSwitch.setEnabled(true);
            }
            logger.log("updateLightAdaptationState ==" + checked);
            lightSwitch.setChecked(checked);
        }
    }

    private void onModelUpdated(int type, boolean isConnected) {
        // The presenter's model becomes the current one. It is stamped with the new connection
        // flag and marked bound before the screen is redrawn.
        DeviceModel model = presenter.getDeviceModel();
        if (model != null) {
            deviceModel=model;
            deviceModel.isConn=isConnected;
            deviceModel.isBound=true;
            updateUi(type);
        }
    }
    protected void hideConnectPrompt(boolean hide){
        // This only hides the prompt. Passing false never brings it back.
        if(hide&&unboundTv.getVisibility()==View.VISIBLE){
            unboundTv.setVisibility(View.GONE);
        }
    }

    protected void reconnectIfNeeded() {
        DeviceModel model=deviceModel;
        if(model==null){
            return;
        }
        // Nothing happens when there is no model or the device is already connected.
        if(model.isConn){
            return;
        }
        if(presenter!=null){
            // A helmet over SPP reconnects only when HelmetSppManager is not already connecting. A
            // non-helmet SPP device is not reconnected here. Any device without SPP reconnects.
            if(model.isSppConn){
                if(model.deviceType==DeviceManager.TYPE_HELMET){
                    if(!HelmetSppManager.getInstance().isConnecting()){
                        presenter.reconnectDevice();
                    }else{
                        logger.log("当前正在连接设备==============");
                    }
                }
            }else{
                presenter.reconnectDevice();
            }
        }
    }

    protected void openDeviceNameEdit() {
        // Headsets cannot be renamed here, so the tap is only logged.
        if(deviceModel!=null&&deviceModel.isHeadset){
            logger.log("changeDeviceNameClick === 蓝牙耳机连接==============");
            return;
        }
        if(deviceModel!=null&&deviceModel.isConn){
            Intent intent=new Intent(getContext(), DeviceNameEditActivity.class);
            intent.putExtra("DEVICE_TYPE_KEY",deviceModel.deviceType);
            intent.putExtra("DEVICE_NAME_KEY",deviceModel.deviceName);

            // SPP devices send both addresses joined by '&'. For example, "A" and "B" become
            // "A&B".
            if(deviceModel.isSppConn){
                intent.putExtra("DEVICE_SPP_KEY",true);
                intent.putExtra("DEVICE_MAC_KEY",deviceModel.macAddress+"&"+deviceModel.sppMacAddress);
            }else{
                intent.putExtra("DEVICE_SPP_KEY",false);
                intent.putExtra("DEVICE_MAC_KEY",deviceModel.macAddress);
            }
           // Request code 100 is matched in onActivityResult, which applies the new name.
           startActivityForResultWithAnim(intent,100);
        }else{
            Toast.makeText(getContext(), getString(R.string.device_not_connected),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty name from a successful result updates both the fragment's model and the
        // presenter's model, caches the device and redraws the screen. An empty name changes
        // nothing.
        if(requestCode==100){
            if(resultCode== Activity.RESULT_OK){
                if(data!=null){
                    String newDeviceName=data.getStringExtra("DEVICE_NAME_KEY");
                    if(!TextUtils.isEmpty(newDeviceName)){
                        deviceModel.deviceName=newDeviceName;
                        presenter.getDeviceModel().deviceName=newDeviceName;
                        DeviceManager.getInstance().setCacheDevice(deviceModel);
                        updateUi(deviceModel.deviceType);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLightAdaptationStateChanged(int state) {

    }

    protected void setRedDotVisible(boolean visible) {
        redDotIv.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    protected void openHelpPage() {
        if (getContext()!= null) {
            // Without a network connection, a toast is shown and nothing opens.
            if (!NetworkUtils.isNetworkConnected(getContext().getApplicationContext())) {
                toast(R.string.net_is_not_open);
                return;
            }
            String url=null;
            // Only helmet, rock and cadence types get a help page. Other types leave url null, and
            // no page opens.
            switch (deviceType){
                case DeviceManager.TYPE_HELMET:
                    url= ApiUrls.helpBaseUrl+"helmetcommonoperations";
                    break;
                case DeviceManager.TYPE_ROCK:
                    url=ApiUrls.helpBaseUrl+"shankongjieshao";
                    break;
                case DeviceManager.TYPE_CADENCE:
                    url=ApiUrls.helpBaseUrl+"tapingjieshao";
                    break;
            }
            // A missing model finishes the activity, but only after the network check has passed.
            if (deviceModel==null) {
                if(getActivity()!=null){
                    requireActivity().finish();
                }
                return;
            }
            if(!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // For EVO21 models with a type-based page, the address is replaced by a fixed page
                // chosen by locale, and the web view is flagged as started from a web view.
                if (deviceModel.isEVO21()) {

                    if (DeviceUtils.isChineseLocale(requireContext())) {
                        url = "http://h5.example/index.php/help/detail/riding/cn/100";
                    } else {
                        url = "https://h5.example/index.php/help/detail/riding/en/101";
                    }
                    intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                }
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    private void toggleAdaptiveLight(){
        // The mode is global in AdaptiveModeManager. The icon mirrors it, and the hint dialog
        // appears only when the mode turns on.
        AdaptiveModeManager.getInstance().toggleAdaptiveMode();
        rightIv.setSelected(AdaptiveModeManager.getInstance().isAdaptiveMode());
        if(AdaptiveModeManager.getInstance().isAdaptiveMode()){
            DialogUtils.showSimpleDialog(getContext(),getString(R.string.helmet_adaptive_hint),null);
        }
    }

    protected void confirmUnbind() {
            // Code 5 makes the positive button run the full unbind sequence in onPositive, while
            // the negative button only closes the prompt.
            pendingAction=5;
            showConfirmDialog(getString(android.R.string.cancel), getString(android.R.string.ok),getString(R.string.device_unbind));
    }

    protected void startScan(boolean immediate) {
        logger.log("startScan=============>");
        if (presenter != null) {
            HexUtils.log(requireContext(),"开始扫描 startScan=");
            // The stored address is used for this scan only and then cleared. For example, after
            // setPendingAddress("X"), the first startScan targets "X" and the next one targets
            // null. Without a presenter the address is kept.
            presenter.setTargetAddress(pendingAddress);
            pendingAddress=null;
            presenter.startScan(true, immediate);
        }
    }

    public void setPendingAddress(String pendingAddress) {
        this.pendingAddress = pendingAddress;
    }

    public String getPendingAddress() {
        return pendingAddress;
    }

    protected void setAutoBootChecked(boolean isCheck) {
        setAutoBootSwitchChecked(isCheck);
    }

    protected void startScanDefault() {
        // A default scan passes false for immediate.
        startScan(false);
    }

    private void startScanWithAnimation() {
        // The icon spins until dismissDialog stops it. Code 3 makes a failed scan offer to rescan
        // or to discard the temporary device, instead of closing the screen.
        startIconAnimation();
        pendingAction = 3;
        startScan(true);
    }
}
