/*
 * Drives the helmet device page. initData creates a HelmetPresenter with this fragment as its
 * view. If DeviceManager already holds a helmet, it uses that helmet and sets rows from its cached
 * model flags; otherwise it starts scanning. Presenter callbacks for connection, light, anti-lost,
 * auto-boot, voice assistant and heart rate update switches and row visibility, while row clicks
 * flip state and send it through the presenter. A ViewPager shows a turn-light test page, plus a
 * heart-rate page once heart rate arrives or a device is connected. After each connection change,
 * model-specific default routines run and an OTA query decides whether the upgrade entry is shown.
 */
package com.melvivan.module.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnetro.ble.NorvaRiaDevice;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.location.log.CLog;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceUpgradeBean;
import com.melvivan.module.device.lts.dialog.LTSFuncDialog;
import com.melvivan.module.device.lts.dialog.LtsFuncAdapter;
import com.melvivan.module.device.ota.OtaViewModel;
import com.melvivan.net.http.model.LiveDataRespData;
import com.melvivan.widget.TurnLightTestView;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.elnoto.R;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.device.presenter.HelmetPresenter;
import app.device.presenter.NorvaRiaView;
import app.device.presenter.RangeView;

import ble2.BleManager;

import app.pref.SharedPrefs;
import app.pref.RidingFeedbackSettings;

import app.util3.ToastUtils;
import app.util3.Logger2;
import app.util3.SafeClickListener;

import app.headset.AdaptiveModeManager;
import app.headset.DeviceManager;

import app.ble.command2.HelmetBleManager;

public class HelmetFragment extends DeviceBaseFragment implements
        NorvaRiaView, RangeView, ChooseAlarmValueDialog.AlarmValueListener {

    private Logger2 logger = new Logger2("HelmetFragment");
    private ViewPager viewPager;
    private HelmetPageAdapter pageAdapter;
    private TextView heartRateTextView;
    private Handler handler = new Handler();
    private LinearLayout pointContainer;
    private ImageView leftPointView;
    private ImageView rightPointView;
    private OtaViewModel otaViewModel;
    /**
     * Together with heartRatePageShown, keeps onHeartRateReceived from adding the heart-rate page
     * more than once; both are cleared on helmet disconnect.
     */
    private boolean heartRateReceived;
    private boolean heartRatePageShown;
    /**
     * -1 means no reading has been written yet; resetting it on disconnect makes the next reading
     * differ and be written to the page.
     */
    private int heartRateValue = -1;
    private RelativeLayout voiceAssistantView;
    /**
     * Index 0 holds the turn-light test view and index 1 the heart-rate view when present;
     * setPages hands this same list object to the adapter, so changes here are seen by the pager
     * after a notify.
     */
    private List<View> pageViews = new ArrayList<>(2);
    private SwitchCompat voiceAssistantSwitch;
    /**
     * Set when the user asks to toggle an initialised voice assistant; onVoiceAssistantSetResult
     * changes the switch only while this is true and then clears it.
     */
    private boolean voiceAssistantPending;
    /**
     * Saved under SHUT_DOWN_KEY; initData falls back to 2 when the stored index is past the end of
     * shutdownOptions.
     */
    private int shutdownIndex; // 当前关闭策略下标
    private String[] shutdownOptions; // 关闭策略
    private DeviceAlertDialog deviceAlertDialog;

    /**
     * Clearing the field after dismissing makes a repeated call a no-op.
     */
    private void dismissDeviceDialog() {
        if (deviceAlertDialog != null) {
            deviceAlertDialog.dismiss();
            deviceAlertDialog = null;
        }
    }

    /**
     * Kept as one instance so onVoiceAssistantStateChanged can remove any queued post of it from
     * the view's handler and still run it directly.
     */
    private final Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    /**
     * Inflated without a parent; the pager adapter attaches it in instantiateItem.
     */
    private View inflateView(int layoutRes) {
        return View.inflate(getContext(), layoutRes, null);
    }

    /**
     * Relies on initData having loaded shutdownOptions and clamped shutdownIndex before onResume
     * or refreshShutdownText call this.
     */
    private String getSelectedShutdownItem() {
        return shutdownOptions[shutdownIndex];
    }

    /**
     * For BH60NEO, shows the anti-lost, auto-boot, auto-shutdown and data rows and restores their
     * switches from the cached model state; for any other model or a null model it does nothing.
     */
    private void applyBh60neoDefaults() {
        DeviceModel model = deviceModel;
        if (model != null && model.isBH60NEO()) {
            setAntiLostVisible(true);
            setAntiLostChecked(model.mAntiLostState);
            setAutoBootChecked(model.isOpenAutoBoot);
            setAutoShutdownChecked(model.mAutoShutdownState);
            setDataDisplayVisible(true);
            setAutoBootVisible(true);
            setAutoShutdownVisible(true);
        }
    }

    /**
     * For EVO21_V2, shows the shutdown, boot, helmet light and anti-lost rows, hides the status
     * text and light adaptation, and sends the helmet's initial commands.
     */
    private void applyEvo21Defaults() {
        DeviceModel model = deviceModel;
        if (model != null && model.typeEnum == DeviceTypeEnum.EVO21_V2) {
            setAutoShutdownVisible(true);
            setAutoShutdownValue(true);
            setAutoBootVisible(true);
            setHelmetLightVisible(true);
            setAntiLostVisible(true);
            statusTv.setVisibility(View.GONE);
            setLightAdaptationVisible(false);
            HelmetBleManager.getInstance(requireContext()).sendInitialCommands();
        }
    }

    /**
     * Same row setup and initial commands as applyEvo21Defaults, matched for L23 as well as
     * EVO21_V2.
     */
    private void applyL23Defaults() {
        DeviceModel model = deviceModel;
        if (model != null && (model.typeEnum == DeviceTypeEnum.L23 || model.typeEnum == DeviceTypeEnum.EVO21_V2)) {
            setAutoShutdownVisible(true);
            setAutoShutdownValue(true);
            setAutoBootVisible(true);
            setHelmetLightVisible(true);
            setAntiLostVisible(true);
            statusTv.setVisibility(View.GONE);
            setLightAdaptationVisible(false);
            HelmetBleManager.getInstance(requireContext()).sendInitialCommands();
        }
    }

    private void requestMh15lVersion() {
        DeviceModel model = deviceModel;
        if (model != null) {
            if (model.isMh15l()) {
                // Seeds the stored helmet light index with 3 only when nothing is saved yet, which
                // the -1 default signals, so a user's choice is kept.
                if (SharedPrefs.getInt(requireContext(), "KEY_HELMET_LIGHT_INDEX", -1) == -1) {
                    SharedPrefs.putInt(requireContext(), "KEY_HELMET_LIGHT_INDEX", 3);
                }
                // Sends a fixed text command through BleManager whenever the model is MH15L.
                BleManager.getInstance().sendTextCommand("55AA1202000202");
            }
        }
    }

    /**
     * MH15L has no light adaptation row; it shows the helmet light row and enables its switch.
     */
    private void applyMh15lLayout() {
        DeviceModel model = deviceModel;
        if (model != null) {
            if (model.isMh15l()) {
                setLightAdaptationVisible(false);
                setHelmetLightVisible(true);
                lightSwitch.setEnabled(true);
            }
        }
    }

    private void refreshConnectedState() {
        DeviceModel model = deviceModel;
        // Only runs for presenters that report battery-display support. The data row follows the
        // connection flag, and the auto-shutdown row is hidden even though its switch state is
        // restored.
        if (model != null && ((HelmetPresenter) presenter).isBatteryDisplaySupported()) {
            setDataDisplayVisible(model.isConn);
            setAutoShutdownChecked(model.mAutoShutdownState);
            setAutoShutdownVisible(false);
            setHelmetLightVisible(true);
        }
    }

    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // The pager holds at most two pages, so page 0 lights the left dot and any other
                // index lights the right one.
                if (pageIndex == 0) {
                    leftPointView.setImageResource(R.drawable.device_helmet_point_selected_bg);
                    rightPointView.setImageResource(R.drawable.device_helmet_point_bg);
                } else {
                    leftPointView.setImageResource(R.drawable.device_helmet_point_bg);
                    rightPointView.setImageResource(R.drawable.device_helmet_point_selected_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 判断是否是 SH50L头盔
     */
    private boolean isSh50lHelmet() {
        DeviceModel model = deviceModel;
        return model != null && model.isSH50LHelmet();
    }

    @Override
    protected void onDeviceInfoClick() {
        // Only the listed models open the device-info screen; for other models or a null model the
        // click does nothing.
        if (deviceModel != null) {
            if (deviceModel.isBH51MNSO() || deviceModel.isS1H() || deviceModel.isL23() || deviceModel.isEvo21V2() || deviceModel.isBH60NEO()) {
                DeviceCommActivity.startDeviceInfo(requireContext(), deviceModel.typeEnum);
                return;
            }
        }
    }

    /**
     * 关闭策略选择
     * 0: 5
     * 1: 10
     * 2: 20
     * 3: 30
     * 其他: 20
     */
    private void onShutdownOptionChosen(int which) {
        // The raw index is saved before it is mapped. For example, which 3 saves 3 and sends 30
        // minutes, while an index of 7 saves 7 but sends the default 20.
        SharedPrefs.putInt(getContext(), "SHUT_DOWN_KEY", which);
        shutdownIndex = which;
        int deviceMode = 20;
        switch (which) {
            case 0:
                deviceMode = 5;
                break;
            case 1:
                deviceMode = 10;
                break;
            case 2:
                deviceMode = 20;
                break;
            case 3:
                deviceMode = 30;
                break;
        }
        logger.debug("itemClick ==" + deviceMode);
        presenter.setAutoShutdownMinutes(deviceMode);
        // Updates the visible label, which only happens for SH50L helmets.
        refreshShutdownText();
    }

    @Override
    protected void onAutoBootClick() {
        // Needs a non-null deviceModel. It flips the cached flag and the switch locally before
        // passing the new value to the presenter.
        deviceModel.isOpenAutoBoot = !deviceModel.isOpenAutoBoot;
        setAutoBootChecked(deviceModel.isOpenAutoBoot);
        presenter.setAntiLostEnabled(deviceModel.isOpenAutoBoot);
    }

    private void onLeftClick(View view) {
        // Wired to the left button of the turn-light test view in addTurnLightViews; the right
        // button sends 2.
        presenter.adjustVolume(1);
    }

    private void onRightClick(View view) {
        presenter.adjustVolume(2);
    }

    private void onUpgradeInfoLoaded(LiveDataRespData<DeviceUpgradeBean> data) {
        // The upgrade entry shows only when the request succeeded, data is present,
        // is_need_upgrade is exactly "1", the URL is non-empty and prompt_type is "1" or "2". For
        // example, prompt_type "3" or a failed request hides it.
        if (data.success && data.mData != null && Objects.equals(data.mData.is_need_upgrade, "1")
                && !TextUtils.isEmpty(data.mData.url)
                && ("1".equals(data.mData.prompt_type) || "2".equals(data.mData.prompt_type))) {
            setUpgradeVisible(true);
        } else {
            setUpgradeVisible(false);
        }
    }

    private void onTimedShutdownSelected(DialogInterface dialog, int which) {
        // which is an index into the timed_shutdown_settings array, the same array that fills
        // shutdownOptions, so it also selects the label.
        logger.debug("which ==" + which);
        onShutdownOptionChosen(which);
    }

    private void updateLightState(boolean isConnected) {
        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            // Anti-lost support wins. A connected device of that kind shows the always-on row.
            // Otherwise a connected battery-capable device shows the data row and hides auto
            // shutdown. Every other case, including any disconnect, hides the always-on row.
            if (helmetPresenter.isAntiLostSupported() && isConnected) {
                setAlwaysOnVisible(true);
            } else {
                if (helmetPresenter.isBatterySupported() && isConnected) {
                    setDataDisplayVisible(true);
                    setAutoShutdownVisible(false);
                } else {
                    setAlwaysOnVisible(false);
                }
            }
        }
    }

    private void showAlwaysOnTips() {
        ToastUtils.show(requireContext(), R.string.always_light_on_tips);
    }

    /**
     * 设置关闭策略
     */
    private void showTimedShutdownDialog() {
        // The items come from the same resource as shutdownOptions, so the chosen index lines up
        // with getSelectedShutdownItem.
        new AlertDialog.Builder(requireActivity()).setTitle("").setItems(R.array.timed_shutdown_settings, this::onTimedShutdownSelected).show();
    }

    private void refreshShutdownText() {
        if (isSh50lHelmet()) {
            setLightValue(getSelectedShutdownItem());
        }
    }

    private void setVoiceAssistantVisible(boolean show) {
        // The null check covers calls made before initView has looked the row up.
        if (voiceAssistantView != null) {
            voiceAssistantView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onModeChanged(int type) {
        // Type 0 is ignored. Any other type shows light adaptation only on EVO21 and checks it
        // only when type is 1; for example, type 2 on EVO21 shows the row unchecked.
        if (type != 0) {
            setLightAdaptationVisible(presenter.getDeviceModel().isEVO21());
            updateLightAdaptation(type == 1);
        }
    }

    public void onLightChanged(boolean isOpen, int mode) {
        // isOpen is mirrored onto the auto-shutdown switch, and the always-on row is revealed for
        // every presenter.
        setAutoShutdownChecked(isOpen);
        setAlwaysOnVisible(true);
        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            if (helmetPresenter.isBatteryDisplaySupported() || helmetPresenter.isBatterySupported()) {
                setDataDisplayVisible(true);
            }
        }
    }

    public void onStateChanged(boolean isOpen) {
        setAlwaysOnChecked(isOpen);
    }

    @Override
    public void showDeviceData(NorvaRiaDevice device) {
    }

    public void onReset(boolean isBH51, int type) {
        // Closes the connecting dialog, rebuilds the rows for the given type, then drops any open
        // alert dialog.
        dismissConnectingDialog();
        updateUi(type);
        dismissDeviceDialog();
    }

    /** AMSU sensors are not shown on the helmet page. */
    @Override
    public void showAmsuAlert() {
    }

    public void onScanStopped() {
    }

    public void onScanResultFound(ScanResultData scanResult) {
        // DH01LH results open their own screen and all other results open the generic one; the
        // host activity is finished either way, so this page is replaced.
        if (scanResult.typeEnum == DeviceTypeEnum.DH01LH) {
            DeviceCommActivity.startDh01(requireActivity(), scanResult);
        } else {
            DeviceCommActivity.startScanResult(requireActivity(), scanResult);
        }
        requireActivity().finish();
    }

    @Override
    protected String getScanHint() {
        return getString(R.string.device_helmet_scan_hint);
    }

    @Override
    protected void showAlarmDialog() {
        super.showAlarmDialog();
        // Type 1 is passed to the dialog through its arguments; because this fragment is the
        // listener, the chosen value returns through onValueChosen.
        Bundle args = new Bundle();
        args.putInt("ALARM_TYPE_KEY", 1);
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    protected void onAlwaysOnClick() {
        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            if (helmetPresenter.isLightAlwaysOnSupported() || helmetPresenter.isLightModeSupported()) {
                // The old value is read before anything changes. The inverted value is sent, shown
                // on the switch and written back to the model, and the tip appears only when
                // switching from off to on.
                boolean alwaysOn = helmetPresenter.getDeviceModel().lightAlwaysOn;
                boolean newOn = !alwaysOn;
                helmetPresenter.setLightAlwaysOn(newOn);
                setAlwaysOnChecked(newOn);
                helmetPresenter.getDeviceModel().lightAlwaysOn = newOn;
                if (!alwaysOn) {
                    showAlwaysOnTips();
                }
            }
        }
    }

    @Override
    protected void onLightRowClick() {
        DeviceModel model = deviceModel;
        if (model != null && model.isConn) {
            // SH50L reuses this row for the timed-shutdown list, while other models open the light
            // settings screen; with no model or no connection, only a toast is shown.
            if (DeviceTypeEnum.SH50L == model.typeEnum) {
                showTimedShutdownDialog();
            } else {
                startAct(new Intent(getContext(), DeviceLightSettingActivity.class));
            }
        } else {
            toast(R.string.device_not_connected);
        }
    }

    @Override
    protected void onAntiLostClick() {
        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            if (helmetPresenter.isAntiLostSupported() ||
                    helmetPresenter.isLightAlwaysOnSupported() ||
                    helmetPresenter.isLightModeSupported() ||
                    helmetPresenter.isVoiceSupported() ||
                    helmetPresenter.isBatteryDisplaySupported() ||
                    helmetPresenter.isBatterySupported() &&
                            helmetPresenter.isLtsSupported()) {
                // The presenter is the source of truth here: it is read, inverted, stored, shown
                // on the switch, then synced to the device.
                boolean currentAntiLost = helmetPresenter.isAntiLostOn();
                boolean newAntiLost = !currentAntiLost;
                helmetPresenter.setAntiLostOn(newAntiLost);
                setAntiLostChecked(newAntiLost);
                helmetPresenter.syncAntiLost(newAntiLost);
            }
        }
    }

    /**
     * 自动关机点击：LTS 设备弹出功能选择框，其他设备直接切换开关
     */
    @Override
    protected void onAutoShutdownClick() {
        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            if (helmetPresenter.isAntiLostSupported() ||
                    helmetPresenter.isLightAlwaysOnSupported() ||
                    helmetPresenter.isLightModeSupported() ||
                    helmetPresenter.isVoiceSupported() ||
                    helmetPresenter.isBatterySupported() ||
                    helmetPresenter.isBatteryDisplaySupported() &&
                            helmetPresenter.isLtsSupported()) {
                // LTS devices choose a value from function dialog 17 instead of toggling. The
                // early return leaves the switch and presenter state untouched.
                if (helmetPresenter.usesLtsFuncDialog()) {
                    LTSFuncDialog funcDialog = LTSFuncDialog.newInstance(17);
                    funcDialog.setSelectedListener(new LtsFuncAdapter.OnFuncSelectedListener() {
                        @Override
                        public void onFuncSelected(String value, int funcType, int position) {
                            funcDialog.dismiss();
                            // The funcType check ensures only function 17 sends. The chosen value
                            // is placed as is between a fixed hex prefix and suffix.
                            if (funcType == 17) {
                                helmetPresenter.sendCommand("55AA2B0201" + value + "02");
                            }
                        }
                    });
                    funcDialog.show(getChildFragmentManager(), "LTSFuncDialog");
                    return;
                }
                // For devices without the LTS dialog, the current presenter state is inverted,
                // stored, shown and synced to the device.
                boolean newAutoShutdown = !helmetPresenter.isAutoShutdownOn();
                helmetPresenter.setAutoShutdownOn(newAutoShutdown);
                setAutoShutdownChecked(newAutoShutdown);
                helmetPresenter.syncAutoShutdown(newAutoShutdown);
            }
        }
    }

    /**
     * 连接状态变化
     * 更新UI 面板
     */
    @Override
    public void onConnectStateChanged(int type, boolean connected) {
        if (type == DeviceManager.TYPE_HELMET) {
            if (!connected) {
                logger.debug("onDeviceConnected====isConnected ==");
                // Clearing both heart-rate flags and the value lets the first reading after a
                // reconnect add the page and write its text again.
                heartRatePageShown = false;
                heartRateReceived = false;
                heartRateValue = -1;
                setDataDisplayVisible(false);
                // Removes index 1, the heart-rate page, only when both pages exist. The removal
                // takes effect because the adapter's getItemPosition returns POSITION_NONE for a
                // view no longer in the list.
                if (pageViews.size() == 2) {
                    pageViews.remove(1);
                    pageAdapter.notifyDataSetChanged();
                    pointContainer.setVisibility(View.GONE);
                }
                setAutoBootVisible(false);
            } else {
                refreshShutdownText();
                setLightAdaptationVisible(true);
            }
        }
        // Runs on every callback, whatever the type: the manager's voice assistant flag is set to
        // the opposite of light-always-on support.
        DeviceManager.getInstance().setVoiceAssistant(!((HelmetPresenter) presenter).isLightAlwaysOnSupported());
        // Called after the helmet-only resets. The model-specific routines below run later, so
        // their visibility settings win over those made here.
        super.onConnectStateChanged(type, connected);
        updateLightState(connected);
        // On BH60NEO and S1H, the voice assistant row follows the connection state.
        if (presenter.getDeviceModel().isBH60NEO() || presenter.getDeviceModel().isS1H()) {
            setLightAdaptationVisible(false);
            setVoiceAssistantVisible(connected);
        }
        if (presenter.getDeviceModel().isEVO21()) {
            setLightAdaptationVisible(true);
            //连接成功 清空缓存的值
            if (connected && presenter != null) {
                presenter.clearBleState();
            }
        }
        // Both the EVO21 and L23 routines match EVO21_V2 and run in sequence;
        // refreshConnectedState then gets the last word on the rows for battery-display devices.
        applyEvo21Defaults();
        applyL23Defaults();
        applyMh15lLayout();
        requestMh15lVersion();
        applyBh60neoDefaults();
        refreshConnectedState();
        // Issues fresh OTA queries on every connection callback.
        loadUpgradeInfo();
    }

    protected void connectDevice() {
        if (presenter != null) {
            logger.debug("connectingHeadset=========");
            // Does nothing unless DeviceManager already holds a helmet model.
            DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
            if (model != null) {
                presenter.stopScan();
                dismissConnectingDialog();
                presenter.setConnecting(false);
                presenter.setDeviceModel(model);
                presenter.registerListener();
                deviceModel = model;
                // When the presenter reports a connection, this flag is already true, so
                // onHeartRateReceived will not add the heart-rate page a second time.
                heartRatePageShown = presenter.isAnyConnected();
                updateUi(model.deviceType);
            }
        }

    }

    @Override
    public void onAutoBootStateChanged(boolean isOpenAutoBoot) {
        setAutoBootVisible(true);
        setAutoBootChecked(isOpenAutoBoot);
        // Needs a non-null deviceModel. It marks the model as having received the device's
        // auto-boot state.
        deviceModel.isOpenAutoBoot = isOpenAutoBoot;
        deviceModel.autoBootStateInit = true;
    }

    protected void releaseDevice() {
        presenter.clearBleAddress();
        // Adaptive work is cancelled only while the presenter reports an active session; the
        // address is cleared in every case.
        if (presenter.isSessionActive()) {
            AdaptiveModeManager.getInstance().cancelAdaptiveWork();
        }
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_helmet_display, container, false);
        viewPager = view.findViewById(R.id.device_helmet_vp);
        pointContainer = view.findViewById(R.id.ll_point_container);
        // The dots stay hidden until addHeartRatePage shows them. The adapter starts empty and
        // gets its pages from setPages.
        pointContainer.setVisibility(View.GONE);
        leftPointView = view.findViewById(R.id.point_iv_left);
        rightPointView = view.findViewById(R.id.point_iv_right);
        pageAdapter = new HelmetPageAdapter();
        viewPager.setAdapter(pageAdapter);
        setupPageChangeListener();
        return view;
    }

    public void onHeartRateReceived(int value) {
        logger.info("onHRValueReceived value ==" + value);
        // Only the first reading, when the page is not already shown, sets up the page and the
        // heart-rate icon.
        if (!heartRateReceived && !heartRatePageShown) {
            heartRateReceived = true;
            heartRatePageShown = true;
            setDataDisplayVisible(true);
            this.addHeartRatePage();
            setDeviceIconRes(R.drawable.helmet_heartrate_icon);
            logger.debug("onHRValueReceived updateUI ==");
        }
        // Text is written only when the value changes; for example, readings 72, 72, 75 write the
        // text twice.
        if (heartRateValue != value) {
            heartRateValue = value;
            if (heartRateTextView != null) {
                heartRateTextView.setText(heartRateValue + "");
            }
        }
    }

    private void addHeartRatePage() {
        logger.debug("addHeartRatePage ===========" + heartRatePageShown + ";==" + presenter.isAnyConnected());
        // The page is added when any device is connected, or when the flag is set and fewer than
        // two pages exist.
        if (presenter.isAnyConnected() || (heartRatePageShown && pageViews.size() < 2)) {
            pointContainer.setVisibility(View.VISIBLE);
            leftPointView.setImageResource(R.drawable.device_helmet_point_selected_bg);
            rightPointView.setImageResource(R.drawable.device_helmet_point_bg);
            View hrView = inflateView(R.layout.layout_device_data_display);
            heartRateTextView = hrView.findViewById(R.id.device_data_tv);
            TextView hrHintTv = hrView.findViewById(R.id.device_hint_tv);
            hrHintTv.setText(getString(R.string.device_heart_hint));
            TextView hrUnitTv = hrView.findViewById(R.id.device_data_unit_tv);
            hrUnitTv.setText(getString(R.string.heart_bpm));
            pageViews.add(hrView);
            setDataDisplayVisible(true);
            setDeviceIconRes(R.drawable.helmet_heartrate_icon);
        }
        // Called even when no page is added, which is how the turn-light page first reaches the
        // pager.
        pageAdapter.setPages(pageViews);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the manager's voice assistant flag back to true, undoing the false value that
        // initData or a connection callback may have set.
        DeviceManager.getInstance().setVoiceAssistant(true);
        if (handler != null) {
            // Drops all pending callbacks and messages before the handler is released.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.setTargetAddress(null);
        }
    }

    private void addTurnLightViews() {
        logger.debug("addViews=================");
        TurnLightTestView turnLightTestView = new TurnLightTestView(requireContext());
        turnLightTestView.setHrHint(getString(R.string.device_helmet_hint));
        // Rebuilds the list from scratch, so the turn-light view is always at index 0 before the
        // heart-rate page may be added.
        pageViews.clear();
        pageViews.add(turnLightTestView);
        turnLightTestView.setOnLeftClickListener(view -> onLeftClick(view));
        turnLightTestView.setOnRightClickListener(view -> onRightClick(view));
        this.addHeartRatePage();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceManager manager = DeviceManager.getInstance();
        DeviceModel model = manager.getHelmetDevice();
        if (model != null) {
            // SH50L shows the chosen shutdown label; other models show the stored helmet light
            // name when there is one and otherwise keep the current label.
            if (model.isSH50LHelmet()) {
                setLightValue(getSelectedShutdownItem());
            } else if (!TextUtils.isEmpty(model.helmetLightName)) {
                setLightValue(model.helmetLightName);
            }
        }
    }

    public void onLostStateChanged(boolean isOpen) {
        setAntiLostChecked(isOpen);
        // The always-on row is shown on every anti-lost update; battery-capable presenters also
        // show the auto-shutdown row.
        setAlwaysOnVisible(true);

        if (presenter instanceof HelmetPresenter) {
            HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
            if (helmetPresenter.isBatterySupported()) {
                setAutoShutdownVisible(true);
            }
        }
    }

    private void loadUpgradeInfo() {
        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
        if (model != null && model.typeEnum != null) {
            String deviceType = model.typeEnum.toString();
            // Both version codes are formatted before the two OTA requests. Only the serial-number
            // request's result is observed, and it drives the upgrade entry.
            String softV = DeviceModel.formatVersionCode(model.softwareV);
            String hardwareV = DeviceModel.formatVersionCode(model.hardwareV);
            otaViewModel.requestLastVersion(softV, hardwareV, deviceType);
            otaViewModel.requestLastVersionWithSn(softV, hardwareV, deviceType, model.sn).observe(this, this::onUpgradeInfoLoaded);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // The presenter must exist before anything below, because addTurnLightViews and the
        // connection checks query it.
        presenter = new HelmetPresenter(getContext().getApplicationContext());
        presenter.attachView(this);
        // Created before loadUpgradeInfo, which needs it.
        otaViewModel = new ViewModelProvider(this).get(OtaViewModel.class);
        DeviceModel helmetDevice = DeviceManager.getInstance().getHelmetDevice();
        // If a connected helmet's MAC differs from the pending address, it is unbound and
        // reconnected asynchronously and treated as absent, so the page takes the scan path. For
        // example, connected AA with pending BB leads to a scan.
        if (helmetDevice != null && helmetDevice.isConn && !TextUtils.isEmpty(getPendingAddress()) &&
                !getPendingAddress().equals(helmetDevice.macAddress)) {
            BleManager.getInstance().unbindDeviceType(helmetDevice.deviceType);
            DeviceManager.getInstance().connectAsync(helmetDevice.deviceType);
            helmetDevice = null;
        }
        shutdownOptions = getResources().getStringArray(R.array.timed_shutdown_settings);
        shutdownIndex = SharedPrefs.getInt(getContext(), "SHUT_DOWN_KEY", 2);
        // Clamps a stale index; with a four-item array, a stored 5 becomes 2.
        if (shutdownIndex >= shutdownOptions.length) shutdownIndex = 2;
        addTurnLightViews();
        int connectState = presenter.getConnectState();
        logger.debug("HelmetFragment ====" + connectState);
        // States 4 and 1 both count as connecting, and in that case scanning goes through
        // startScan(true).
        boolean connecting = connectState == 4 || connectState == 1;
        if (helmetDevice != null) {
            presenter.registerListener();
            presenter.setConnecting(false);
            presenter.setDeviceModel(helmetDevice);
            deviceModel = helmetDevice;
            heartRatePageShown = presenter.isAnyConnected();
            // These models hide the light adaptation row.
            if (helmetDevice.isBH51Series || helmetDevice.isSH50LHelmet() || helmetDevice.isSH50SE() || helmetDevice.isS1H() || helmetDevice.isBH60NEO()) {
                setLightAdaptationVisible(false);
            }
            // BH60NEO and S1H show the voice assistant row with the switch restored from the
            // cached model flag.
            if (helmetDevice.isBH60NEO() || helmetDevice.isS1H()) {
                setVoiceAssistantVisible(true);
                voiceAssistantSwitch.setChecked(helmetDevice.mIsVoiceAssistantOpen);
            }
            updateUi(helmetDevice.deviceType);
            // Switch states are restored from the cached model by capability, and later blocks
            // overwrite earlier ones where they overlap.
            if (((HelmetPresenter) presenter).isAntiLostSupported()) {
                setAntiLostChecked(helmetDevice.mAntiLostState);
                setAutoBootChecked(helmetDevice.isOpenAutoBoot);
                setAutoShutdownChecked(helmetDevice.mAutoShutdownState);
                setAlwaysOnVisible(helmetDevice.isConn);
            }
            if (((HelmetPresenter) presenter).isLightAlwaysOnSupported() ||
                    ((HelmetPresenter) presenter).isLightModeSupported()) {
                setAntiLostChecked(helmetDevice.mAntiLostState);
                setAutoShutdownChecked(helmetDevice.mAutoShutdownState);
                setAutoBootChecked(helmetDevice.isOpenAutoBoot);
            }
            if (((HelmetPresenter) presenter).isBatterySupported()) {
                setDataDisplayVisible(helmetDevice.isConn);
                setAutoShutdownChecked(helmetDevice.mAutoShutdownState);
                if (((HelmetPresenter) presenter).isBatterySupported()) {
                    setAutoShutdownVisible(helmetDevice.isConn);
                    setAntiLostChecked(helmetDevice.mAntiLostState);
                }
            }
            if (helmetDevice.isEVO21()) {
                setLightAdaptationVisible(true);
                // For a connected EVO21, cached BLE state is cleared and the light value shows the
                // project name for the cached light mode when one is found.
                if (helmetDevice.isConn) {
                    presenter.clearBleState();
                    String projectName = DeviceManager.getInstance().getLightProjectName(requireContext(), helmetDevice.lightMode);
                    if (!TextUtils.isEmpty(projectName)) {
                        setLightValue(projectName);
                    }
                }
            }
            // Same defaults as the connection path, but with L23 applied before EVO21.
            applyL23Defaults();
            applyEvo21Defaults();
            applyMh15lLayout();
            applyBh60neoDefaults();
            refreshConnectedState();
            loadUpgradeInfo();
        } else {
            presenter.setConnecting(true);
            if (connecting) {
                startScan(true);
            } else {
                // When not connecting, the voice assistant flag is turned off before the default
                // scan.
                DeviceManager.getInstance().setVoiceAssistant(false);
                startScanDefault();
            }
        }
        String heartRateSetting = RidingFeedbackSettings.getInstance().getHeartAlarmValue();
        // With no saved heart alarm value, falls back to getAgeGroupScore(220) turned into text.
        String heartAlarmValue = TextUtils.isEmpty(heartRateSetting) ? "" + UserProfile.getInstance().getAgeGroupScore(220) : heartRateSetting;
        setAlarmValue(heartAlarmValue);
    }

    @Override
    protected void initView() {
        super.initView();
        voiceAssistantView = customFindViewById(R.id.item_device_helmet_voice_assistant_rl);
        voiceAssistantSwitch = customFindViewById(R.id.voice_assistant_switch_swt);
        voiceAssistantSwitch.setEnabled(true);
        voiceAssistantTv = customFindViewById(R.id.item_device_helmet_voice_assistant_tv);
    }

    @Override
    protected void initClickListeners() {
        super.initClickListeners();
        voiceAssistantView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (presenter instanceof HelmetPresenter) {
                    HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
                    if (helmetPresenter.isVoiceSupported() || (helmetPresenter.isBatterySupported() && helmetPresenter.isLtsSupported())) {
                        if (deviceModel != null) {
                            CLog.logDebug("点击语音助手 mVoiceAssistantStateInit==>" + deviceModel.mVoiceAssistantStateInit);
                            // Once the state is initialised, the click marks a pending change and
                            // asks the presenter to set the inverted state; the switch only
                            // changes later in onVoiceAssistantSetResult. Before initialisation it
                            // only requests init, leaving pending false.
                            if (deviceModel.mVoiceAssistantStateInit) {
                                voiceAssistantPending = true;
                                boolean current = helmetPresenter.isVoiceAssistantOn();
                                boolean newState = !current;
                                helmetPresenter.setVoiceAssistantOn(newState);
                            } else {
                                helmetPresenter.requestVoiceAssistantInit();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVoiceAssistantStateChanged(boolean status) {
        super.onVoiceAssistantStateChanged(status);
        CLog.logDebug("onVoiceAssistantState ==" + status);
        // Removes a queued dismissal from the view's handler, then runs it at once, so the loading
        // view closes when the state arrives.
        Handler handler = voiceAssistantView.getHandler();
        if (handler != null)
            handler.removeCallbacks(dismissLoadingTask);
        dismissLoadingTask.run();
        if (voiceAssistantSwitch != null)
            voiceAssistantSwitch.setChecked(status);
        // The diagnostic toast and log appear only when Logger2.DEBUG is set.
        if (Logger2.DEBUG) {
            Log.e("sws", "onVoiceAssistantState ==" + status);
            ToastUtils.showText("查询语音助手状态返回==" + status, requireActivity());
        }
    }

    @Override
    public void onVoiceAssistantSetResult(boolean result) {
        super.onVoiceAssistantSetResult(result);
        CLog.logDebug("updateVoiceAssistantResult ==" + result);
        if (result) {
            if (presenter instanceof HelmetPresenter) {
                HelmetPresenter helmetPresenter = (HelmetPresenter) presenter;
                // Only a success that follows a user toggle changes anything: it inverts whatever
                // isVoiceAssistantOn now reports, stores that value and shows it on the switch.
                if (voiceAssistantPending) {
                    boolean current = helmetPresenter.isVoiceAssistantOn();
                    boolean newState = !current;
                    helmetPresenter.updateVoiceAssistant(newState);
                    voiceAssistantSwitch.setChecked(newState);
                }
            }
        } else {
            ToastUtils.showText(getString(R.string.update_false), requireContext());
        }
        // Cleared after success and failure alike, so a later result with no new toggle leaves the
        // switch alone.
        voiceAssistantPending = false;
    }

    @Override
    public void onValueChosen(String value) {
        setAlarmValue(value);
    }

    /**
     * Serves prebuilt views from the list given to setPages rather than creating them.
     */
    private static class HelmetPageAdapter extends PagerAdapter {

        private List<View> pages = new ArrayList<>();

        HelmetPageAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view from the container only; it stays in pages, so the same instance
            // can be added back later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Views still in the list keep their index. A removed view returns POSITION_NONE, so
            // the pager destroys it after notifyDataSetChanged.
            int index = pages.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        public void setPages(List<View> pages) {
            // Keeps the caller's list reference, so later edits to that list take effect on the
            // next notify.
            this.pages = pages;
            notifyDataSetChanged();
        }
    }
}
