/*
 * Hosts the settings screen for one Bluetooth accessory, with type codes 1 to 4 each mapped to a
 * subclass by createFragment; onCreate reads the type back, and initViews shapes the shared layout
 * for it. State changes arrive through the DeviceDialogListener callbacks and a DeviceEvent bus
 * subscription made in initData, and each path stores the current DeviceModel and redraws through
 * updateDeviceUi. All alert flows share dialogAction: each alert sets a code before it shows, and
 * onDialogPositive and onDialogNegative branch on that code to rescan, reconnect, resend the bind
 * command, unbind or finish. Subclasses supply the data view, the scan target and the click hooks;
 * this class only reads deviceController and releases it in onDestroy.
 */
package com.elnoto.module.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.util.DeviceUtil;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.CountryUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetUtil;
import com.melvivan.widget.dialog.BleScanDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.elnoto.R;
import com.elnoto.api.constant.ApiUrls;
import com.elnoto.engine.device.DeviceEngine;
import com.elnoto.model.DeviceModel;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.device.presenter.DeviceDialogListener;
import com.elnoto.module.device.presenter.DeviceStateCallback;
import com.elnoto.module.html.WebViewActivity;
import com.elnoto.rxbus.event.DeviceEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class DeviceBaseFragment extends BaseFragment implements View.OnClickListener, DeviceDialogListener,
        BleScanDialogFragment.OnBleScanDialogListener, CommAlertDialog.OnAlertDialogListener {
     Logger logger = new Logger("DeviceBaseFragment");
    protected DeviceModel deviceModel;
    /**
     * Code of the pending dialog flow: -1 none, 1 device not found, 2 connect error, 3 manual
     * rescan from the top-bar icon, 4 connected to another device, 5 unbind confirmation. The two
     * dialog button handlers read it.
     */
    protected int dialogAction = -1;
    /**
     * Reset to -1 by onDeviceConnected when a cadence device (type 4) reports a disconnect.
     */
    protected int cadenceConnState = -1;
    /**
     * Reset to -1 by onDeviceConnected when a heart-rate (type 3) or helmet (type 1) device
     * reports a disconnect.
     */
    protected int heartOrHelmetState = -1;
    private CommAlertDialog commAlertDialog;
    private ProgressDialog progressDialog;
    private DeviceAlertDialog deviceAlertDialog;
    private BleScanDialogFragment bleScanDialog;
    private ImageView topBarRightIcon, topBarLeftIcon;
    private TextView statusText, helmetNameText;
    private TextView topBarTitleText, lightTitleText;
    private RotateAnimation rotateAnimation;
    private RelativeLayout dataDisplayContainer;
    private RelativeLayout helmetLightLayout;
    private RelativeLayout alarmLayout, nameLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout lightAdaptationLayout;
    private RelativeLayout autoBootLayout, deviceFrameLayout;
    private SwitchCompat lightAdaptationSwitch, autoBootSwitch;
    private TextView lightValueText, alarmTitleText, alarmValueText;
    private TextView unboundText;
    private ImageView deviceIcon;
    private View warningLimitLine, lightAdaptationLine;
    /**
     * Comes from the fragment arguments. It stays 0 when no arguments were set, and then no
     * per-type branch in initViews, setAlarmValue or the introduce click matches.
     */
    private int deviceType;
    protected DeviceStateCallback deviceController;
    /**
     * True only when the last connect error code was 133. It makes the positive retry resend the
     * bind command instead of reconnecting, and both dialog buttons clear it.
     */
    private boolean isBindFailed;
    long lastTime;

    /**
     * Maps 1 helmet, 2 rock, 3 heart rate and 4 cadence to their subclasses. Any other value
     * returns null with no arguments, so callers must check the result; for example, type 3 gives
     * a HeartFragment whose DEVICE_TYPE_KEY is 3.
     */
    public static DeviceBaseFragment createFragment(int type) {
        DeviceBaseFragment fragment = null;
        switch (type) {
            case 1: // helmet
                fragment = new HelmetFragment();
                break;
            case 2: // rock
                fragment = new RockFragment();
                break;
            case 3: // heart rate
                fragment = new HeartFragment();
                break;
            case 4: // cadence
                fragment = new CadenceFragment();
                break;
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("DEVICE_TYPE_KEY", type);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_device_base;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when a subclass is constructed directly instead of through
        // createFragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceType = arguments.getInt("DEVICE_TYPE_KEY");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
       topBarLeftIcon = findView(R.id.top_bar_left_iv);
        topBarLeftIcon.setImageResource(R.drawable.left_back_icon);

        topBarRightIcon = findView(R.id.top_bar_right_iv);
        topBarRightIcon.setImageResource(R.drawable.device_scan_icon);

        topBarTitleText = findView(R.id.top_bar_title_tv);
        // With this constructor the pivot is the view's top-left corner. A 200 ms duration with
        // infinite repeats gives one full turn every 200 ms, until dismissBleScanDialog clears it.
        rotateAnimation = new RotateAnimation(0, 360);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

        deviceIcon = findView(R.id.frag_device_icon_iv);
        statusText = findView(R.id.frag_device_status_tv);
        nameLayout = findView(R.id.item_device_name_rl);
        introduceLayout = findView(R.id.item_device_introduce_rl);
        helmetLightLayout = findView(R.id.item_device_helmet_light_rl);
        alarmLayout = findView(R.id.item_device_alarm_rl);
        lightTitleText = findView(R.id.device_light_title);

        deviceFrameLayout = findView(R.id.frag_device_rl);
        helmetNameText = findView(R.id.item_device_name_helmet_tv);
        alarmTitleText = findView(R.id.item_alarm_title_tv);
        lightValueText = findView(R.id.item_device_light_value_tv);
        alarmValueText = findView(R.id.item_device_alarm_value_tv);
        warningLimitLine = findView(R.id.warning_limit_line);
        lightAdaptationLine = findView(R.id.light_adaptation_line);
        unboundText = findView(R.id.device_unbound_tv);
        lightAdaptationLayout = findView(R.id.item_device_helmet_light_adaptation_rl);
        lightAdaptationSwitch = findView(R.id.light_switch_swt);
        // Both switches start unchecked and disabled. Only updateDeviceUi,
        // updateLightAdaptationState or setAutoBootVisible enable them, once the connected device
        // shows it supports the feature.
        lightAdaptationSwitch.setChecked(false);
        lightAdaptationSwitch.setEnabled(false);
        setLightAdaptationVisible(false);

        autoBootLayout = findView(R.id.item_device_helmet_auto_boot_rl);
        autoBootSwitch = findView(R.id.light_auto_boot_switch_swt);
        autoBootSwitch.setChecked(false);
        autoBootSwitch.setEnabled(false);

        // The data area stays hidden until updateDeviceUi finds a connected device that is not an
        // SH50L helmet. A non-null subclass view replaces whatever the layout put in the
        // container, and null keeps that content.
        dataDisplayContainer = findView(R.id.device_data_display_container);
        setDataDisplayVisible(false);
        View displayView = createDataDisplayView(dataDisplayContainer);
        if (displayView != null) {
            dataDisplayContainer.removeAllViews();
            dataDisplayContainer.addView(displayView);
        }

        // Three switches on the same type set the title, then the icon, then the rows. Type 1
        // hides the alarm row and shows the light row; type 2 hides both; types 3 and 4 hide the
        // introduction row and its warning line but keep the alarm row with a matching title.
        switch (deviceType) {
            case 1: // helmet
                setTitle2(getString(R.string.helmet));
                break;
            case 2: // rock
                setTitle2(getString(R.string.rock));
                break;
            case 3: // heart rate
                setTitle2(getString(R.string.heart_rate));
                break;
            case 4: // cadence
                setTitle2(getString(R.string.cadence));
                break;
        }
        switch (deviceType) {
            case 1:
                setDeviceIcon(R.drawable.device_helmet_icon);
                break;
            case 2:
                setDeviceIcon(R.drawable.device_rock_icon);
                break;
            case 3:
                setDeviceIcon(R.drawable.device_heart_icon);
                break;
            case 4:
                setDeviceIcon(R.drawable.device_cadence_icon);
                break;
        }
        switch (deviceType) {
            case 1:
                setAlarmTitle(getString(R.string.device_heart_rate_alarm));
                setAlarmVisible(false);
                setHelmetLightVisible(true);
                break;
            case 3:
                introduceLayout.setVisibility(View.GONE);
                warningLimitLine.setVisibility(View.GONE);
                setHelmetLightVisible(false);
                setAlarmTitle(getString(R.string.device_heart_rate_alarm));
                break;
            case 2:
                setAlarmVisible(false);
                setHelmetLightVisible(false);
                break;
            case 4:
                setAlarmTitle(getString(R.string.device_cadence_alarm));
                introduceLayout.setVisibility(View.GONE);
                warningLimitLine.setVisibility(View.GONE);
                setHelmetLightVisible(false);
                break;
        }
    }

    /**
     * Enabling the switch is tied to the row being shown, so a hidden row never leaves a live
     * switch. The null check covers calls made before initViews.
     */
    protected final void setAutoBootVisible(boolean canVisible) {
        if (autoBootLayout != null) {
            logger.debug("showAutoBootItem ==" + canVisible);
            autoBootSwitch.setEnabled(canVisible);
            autoBootLayout.setVisibility(canVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void setAutoBootChecked(boolean isOpen) {
        if (autoBootSwitch != null)
            autoBootSwitch.setChecked(isOpen);
    }


    @Override
    protected void initData() {
        super.initData();
        // Events are observed on the main thread, so the consumer can touch views. The
        // subscription is kept in the inherited disposable, and errors go to a separate consumer
        // bound to this fragment.
        disposable = RxBus.getInstance().toObservable(DeviceEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceEventConsumer(this), new DeviceEventErrorConsumer(this));
        // Every view registered here is looked up in initViews, so that method has to have run
        // first.
        nameLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        helmetLightLayout.setOnClickListener(this);
        topBarRightIcon.setOnClickListener(this);
        deviceFrameLayout.setOnClickListener(this);
        autoBootLayout.setOnClickListener(this);
        unboundText.setOnClickListener(this);
        topBarLeftIcon.setOnClickListener(this);
        // The light-adaptation row uses its own listener instead of the shared onClick switch.
        lightAdaptationLayout.setOnClickListener(new LightAdaptationClickListener(this));
    }

    protected abstract View createDataDisplayView(ViewGroup parent);

    private void setDataDisplayVisible(boolean canVisible) {
        dataDisplayContainer.setVisibility(canVisible ? View.VISIBLE : View.GONE);
    }

    private void setLightAdaptationVisible(boolean canVisible) {
        if (lightAdaptationLayout != null)
            lightAdaptationLayout.setVisibility(canVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The first call reveals the row and enables its switch; later calls only change the checked
     * state. It does nothing if initViews has not run yet.
     */
    protected final void updateLightAdaptationState(boolean adaptationOpen) {
        if (lightAdaptationSwitch != null) {
            logger.debug("updateLightAdaptationState ==" + deviceModel);
            if (lightAdaptationLayout.getVisibility() != View.VISIBLE) {
                if (!lightAdaptationSwitch.isEnabled()) {
                    lightAdaptationSwitch.setEnabled(true);
                }
                setLightAdaptationVisible(true);
            }
            logger.debug("updateLightAdaptationState ==" + adaptationOpen);
            lightAdaptationSwitch.setChecked(adaptationOpen);
        }
    }

    protected final void setLightValue(String value) {
        lightValueText.setText(value);
    }

    /**
     * 显示或隐藏介绍条目及其分隔线
     */
    protected final void setIntroduceVisible(boolean isStatusShow) {
        // The divider is toggled with the introduction row, so hiding the row also removes its
        // line.
        this.introduceLayout.setVisibility(isStatusShow ? View.VISIBLE : View.GONE);
        this.lightAdaptationLine.setVisibility(isStatusShow ? View.VISIBLE : View.GONE);
    }

    private void setHelmetLightVisible(boolean isStatusShow) {
        if (isStatusShow) {
            helmetLightLayout.setVisibility(View.VISIBLE);
        } else {
            helmetLightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置预警界面区域显示
     */
    protected final void setAlarmVisible(boolean isDataShow) {
        // Visibility is only set when it would change, so repeated calls leave the row untouched.
        if (isDataShow) {
            if (alarmLayout.getVisibility() != View.VISIBLE) {
                alarmLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (alarmLayout.getVisibility() != View.GONE) {
                alarmLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏解绑按钮
     */
    protected final void hideUnboundText() {
        if (unboundText.getVisibility() == View.VISIBLE) {
            unboundText.setVisibility(View.GONE);
        }
    }

    private void setTitle2(String title) {
        topBarTitleText.setText(title);
    }

    private void setAlarmTitle(String alarmTitle) {
        alarmTitleText.setText(alarmTitle);
    }

    /**
     * 更新警告显示的值
     */
    protected final void setAlarmValue(String waringValue) {
        // A value of "0" means no alarm: it is shown as blank and stored as an empty string. For
        // example, "120" on type 3 displays "120" and sets BaseActivity.heartRateValue to "120".
        // Type 1 also writes heartRateValue, type 4 writes cadenceValue, and type 2 stores
        // nothing.
        if ("0".equals(waringValue)) {
            alarmValueText.setText("");
            waringValue = "";
        } else {
            alarmValueText.setText(waringValue);
        }
        switch (deviceType) {
            case 1:
            case 3:
                BaseActivity.heartRateValue = waringValue;
                break;
            case 4:
                BaseActivity.cadenceValue = waringValue;
                break;
        }
    }

    protected final void setDeviceIcon(@DrawableRes int resId) {
        deviceIcon.setImageResource(resId);
    }

    protected final void updateDeviceUi() {
        // Without a model or a MAC address there is nothing to draw, so the screen keeps its
        // current state.
        if (deviceModel == null || TextUtils.isEmpty(deviceModel.macAddress)) {
            return;
        }
        logger.debug("updateUI ==" + deviceModel);
        // SH50L helmets reuse the light row for timed shutdown, and every other model labels it as
        // the light.
        if (deviceModel.typeEnum != null && DeviceTypeEnum.SH50L == deviceModel.typeEnum) {
            lightTitleText.setText(R.string.timed_shutdown);
        } else {
            lightTitleText.setText(getString(R.string.device_light));
        }
        // When connected, SH50L helmets show the auto-boot row instead of the introduction row and
        // the data area; other models show their data area.
        if (deviceModel.isConn) {//设备是连接状态
            if (!deviceModel.isSH50LHelmet()) {
                setDataDisplayVisible(true);
            } else {
                setIntroduceVisible(false);
                setAutoBootVisible(true);
                setAutoBootChecked(deviceModel.isOpenAutoBoot);
            }
            statusText.setText(getString(R.string.device_connected));
            // Clears the disconnected badge that the else branch sets as the background.
            statusText.setBackground(null);
            // BH51-series devices expose light adaptation; a lightAdaptationState of 1 turns the
            // switch on and any other value turns it off.
            if (deviceModel.isBH51Series) {
                if (!lightAdaptationSwitch.isEnabled()) {
                    lightAdaptationSwitch.setEnabled(true);
                }
                setLightAdaptationVisible(true);
                updateLightAdaptationState(deviceModel.lightAdaptationState == 1);//0表示关闭自适应、1表示开启
            }
        } else {//设备未连接
            // When disconnected, the light value, the data area and the adaptation row are
            // cleared, while the auto-boot row keeps whatever visibility it had.
            setLightValue("");
            setDataDisplayVisible(false);
            statusText.setBackgroundResource(R.drawable.device_disconnect_state_bg);
            statusText.setText(getString(R.string.device_not_connected));
            setLightAdaptationVisible(false);
        }
        helmetNameText.setText(deviceModel.deviceName);// 设置设备名称
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_device_rl://未连接,那就连接
                // A tap on the device frame connects only when a model exists, it is not connected
                // and a controller is set. An SPP-connected non-helmet returns here, and a helmet
                // also returns while DeviceUtil reports isBlWorkModel.
                if (deviceModel != null && !deviceModel.isConn && deviceController != null) {
                    if (deviceModel.isSppConn) {
                        if (deviceModel.deviceType != 1) {
                            return;
                        }
                        if (DeviceUtil.getInstance().isBlWorkModel()) {
                            logger.debug("当前正在连接设备==============");
                            return;
                        }
                    }
                    deviceController.connectDevice();
                }
                break;
            case R.id.device_unbound_tv:
                showUnbindDialog();
                break;
            case R.id.item_device_name_rl:
                changeDeviceName();
                break;
            case R.id.item_device_alarm_rl:
                onAlarmClick();
                break;
            case R.id.item_device_helmet_auto_boot_rl:
                onAutoBootClick();
                break;
            case R.id.item_device_helmet_light_rl:
                onLightClick();
                break;
            case R.id.item_device_introduce_rl:
                // The introduction is a web page, so without a network the user gets a toast
                // instead.
                if (!NetUtil.checkNetStatus(getContext().getApplicationContext())) {
                    showToastResId(R.string.net_is_not_open);
                    return;
                }
                String url = null;
                String country = CountryUtils.getCountry(getContext());
                // Only types 1 and 2 build a URL as DEVICE_INTRODUCE_URL/country/code, with the
                // code chosen by whether the country is "cn", ignoring case. For example, type 2
                // with country "US" gives DEVICE_INTRODUCE_URL/US/83. Other types leave url null
                // and nothing opens.
                switch (deviceType) {
                    case 1:
                        String cnFlag = "cn".equalsIgnoreCase(country) ? "81" : "82";
                        url = ApiUrls.DEVICE_INTRODUCE_URL + "/" + country + "/" + cnFlag;
                        break;
                    case 2:
                        cnFlag = "cn".equalsIgnoreCase(country) ? "84" : "83";
                        url = ApiUrls.DEVICE_INTRODUCE_URL + "/" + country + "/" + cnFlag;
                        break;
                }
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                    startActivity(intent);
                }

                break;
            case R.id.top_bar_right_iv:
                // The icon keeps spinning until dismissBleScanDialog clears it. Code 3 makes a
                // later not-found alert retry the scan on its positive button.
                topBarRightIcon.setAnimation(rotateAnimation);
                dialogAction = 3;
                reconnectDevice();
                break;
            case R.id.top_bar_left_iv:
                getActivity().finish();
                break;
        }
    }

    /**
     * Empty default hooks that subclasses override for their own rows and data.
     */
    protected void onAlarmClick() {

    }

    protected void onAutoBootClick() {

    }

    protected void onLightClick() {

    }

    protected void updateDeviceData() {

    }


    @Override
    public void setAutoBoot(boolean open) {

    }

    /**
     * Starts a scan through the controller, and does nothing before one is set.
     */
    protected final void reconnectDevice() {
        if (deviceController != null) {
            deviceController.startScan(true);
        }
    }

    protected void changeDeviceName() {
        // Headsets cannot be renamed, and disconnected devices get a toast instead of the editor.
        if (deviceModel != null && deviceModel.isHeadset) {//蓝牙耳机就不让改
            logger.debug("changeDeviceNameClick === 蓝牙耳机连接==============");
            return;
        }
        if (deviceModel != null && deviceModel.isConn) {
            Intent intent = new Intent(getContext(), DeviceNameEditActivity.class);
            intent.putExtra("DEVICE_TYPE_KEY", deviceModel.deviceType);
            intent.putExtra("DEVICE_NAME_KEY", deviceModel.deviceName);
            // SPP devices pass both addresses as macAddress + "&" + sppMacAddress, so the editor
            // can reach both channels. Request code 100 is matched in onActivityResult.
            if (deviceModel.isSppConn) {
                intent.putExtra("DEVICE_SPP_KEY", true);
                intent.putExtra("DEVICE_MAC_KEY", deviceModel.macAddress + "&" + deviceModel.sppMacAddress);
            } else {
                intent.putExtra("DEVICE_SPP_KEY", false);
                intent.putExtra("DEVICE_MAC_KEY", deviceModel.macAddress);
            }
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(getContext(), getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // A non-empty new name is written to both the local model and the controller's model, then
        // saved through DeviceEngine and redrawn. Empty or missing results change nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String deviceName = data.getStringExtra("DEVICE_NAME_KEY");
            if (!TextUtils.isEmpty(deviceName)) {
                deviceModel.deviceName = deviceName;
                deviceController.getDeviceModel().deviceName = deviceName;
                DeviceEngine.getInstance().updateDevice(deviceModel);// 更新SQL数据库
                updateDeviceUi();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDeviceStateChanged() {

    }

    @Override
    public void onDeviceConnected(int deviceType, boolean connected) {
        logger.debug("onDeviceConnected ====type=" + deviceType + ";  isConnected ==" + connected);
        // Callbacks after destruction, without a controller model, or for another device type are
        // ignored.
        if (destroyed || deviceController.getDeviceModel() == null || deviceType != deviceController.getDeviceModel().deviceType) return;
        if (connected) {
            // On success every open dialog is closed before the toast, and the unbind text is
            // hidden only if the controller asks for it.
            dismissCommDialog();
            dismissProgressDialog();
            dismissDeviceAlert();
            showToastResId(R.string.device_connect_success);
            if (deviceController.shouldHideUnbindButton()) {
                hideUnboundText();
            }
        } else {
            // On disconnect the per-type state is reset and the controller's model is marked
            // disconnected.
            if (4 == deviceType) {
                this.cadenceConnState = -1;
            } else if (3 == deviceType || 1 == deviceType) {
                this.heartOrHelmetState = -1;
            }
            deviceController.getDeviceModel().isConn = false;
        }
        // Takes the controller's model as the current one, marks it bound with the reported
        // connection state, then redraws.
        DeviceModel mConnectDevice = deviceController.getDeviceModel();
        if (mConnectDevice != null) {
            deviceModel = mConnectDevice;
            deviceModel.isConn = connected;
            deviceModel.isBound = true;
            updateDeviceUi();
        }
    }

    private void dismissCommDialog() {
        if (commAlertDialog != null) {
            commAlertDialog.dismiss();
            commAlertDialog = null;
        }
    }

    @Override
    public final void exitActivity() {
        getActivity().finish();
    }

    @Override
    public final void showBleScanDialog() {
        if (destroyed) return;
        // Falls back to the parent fragment manager and finishes the activity if neither exists.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        if (fragmentManager == null) {
            getActivity().finish();
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any previous scan dialog is removed first, so only one is shown. commitAllowingStateLoss
        // lets this run even after the host state was saved.
        Fragment prev = fragmentManager.findFragmentByTag("BleScanDialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.commitAllowingStateLoss();

        bleScanDialog = BleScanDialogFragment.newInstance();
        bleScanDialog.setScanTarget(getScanTarget());
        bleScanDialog.setListener(this);
        // The scan dialog cannot be dismissed by the user; only dismissBleScanDialog closes it.
        bleScanDialog.setCancelable(false);
        bleScanDialog.show(fragmentManager, "BleScanDialog");
    }

    protected abstract String getScanTarget();

    protected final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void dismissBleScanDialog() {
        if (destroyed) return;
        // Stops the top-bar spin that was started by a manual rescan.
        topBarRightIcon.clearAnimation();
        if (bleScanDialog != null) {
            bleScanDialog.dismiss();
            bleScanDialog = null;
        }
    }

    @Override
    public final void onDeviceNotFound() {// 未扫描到设备
        if (destroyed) return;
        // An existing code such as 3 from a manual rescan is kept, so its positive button still
        // rescans; otherwise code 1 is set.
        if (dialogAction == -1) {
            dialogAction = 1;
        }
        dismissProgressDialog();
        showDeviceAlert(getString(R.string.cancel), getString(R.string.restart),
                getString(R.string.not_find_device));
    }

    private void showDeviceAlert(String negative, String positive, String message) {
        // Any open device alert is closed first, so only one alert is tracked and shown at a time.
        dismissDeviceAlert();
        deviceAlertDialog = DeviceAlertDialog.newInstance();
        deviceAlertDialog.setCancelable(false);//返回键也不能取消
        deviceAlertDialog.setNegativeText(negative);
        deviceAlertDialog.setPositiveText(positive);
        deviceAlertDialog.setMessage(message);
        deviceAlertDialog.setListener(this);
        deviceAlertDialog.show(getChildFragmentManager(), "DeviceAlertDialog");
    }

    private void dismissDeviceAlert() {
        if (deviceAlertDialog != null) {
            deviceAlertDialog.dismiss();
            deviceAlertDialog = null;
        }
    }

    /**
     * Used for the other-device and unbind confirmations, and it replaces any dialog of the same
     * kind already open.
     */
    private void showScanFailDialog(String negativeText, String positiveText, String message) {
        if (destroyed) return;
        dismissCommDialog();
        commAlertDialog = CommAlertDialog.newInstance();
        commAlertDialog.setNegativeText(negativeText);
        commAlertDialog.setMessage(message);
        commAlertDialog.setPositiveText(positiveText);
        commAlertDialog.setCancelable(false);// 返回键也不能取消
        commAlertDialog.setListener(this);
        commAlertDialog.show(getChildFragmentManager(), "ScanFailDialog");
    }

    /**
     * 通知结束activity
     */
    @Override
    public final void onFinishRequested() {
        if (destroyed) return;
        getActivity().finish();
    }

    @Override
    public final void onConnectedError(int errorCode) {
        if (destroyed) return;
        // Codes 101 and 100 only change the log message. Code 133 alone marks a bind failure for
        // the retry path.
        if (errorCode == 101) {
            logger.debug("onConnectedError  spp 蓝牙耳机了连接超时==" + errorCode);
        } else if (errorCode == 100) {
            logger.debug("onConnectedError   蓝牙耳机bind失败==" + errorCode);
        } else {
            logger.debug("onConnectedError ==" + errorCode);
        }
        dismissProgressDialog();
        dialogAction = 2;
        isBindFailed = errorCode == 133;
        // The positive handler needs a model to retry, so the controller's model is used if none
        // is set yet.
        if (deviceModel == null) {
            deviceModel = deviceController.getDeviceModel();
        }
        showDeviceAlert(getString(R.string.cancel), getString(R.string.restart), getString(R.string.device_connect_fail));
    }

    @Override
    public final void onConnectOtherDevice() {
        if (destroyed) return;
        dismissBleScanDialog();
        dismissProgressDialog();
        // Code 4 makes the positive button retry the connection and the negative button stop
        // scanning.
        dialogAction = 4;
        showScanFailDialog(getString(R.string.cancel), getString(R.string.confirm),
                getString(R.string.device_connect_other_device));
    }

    protected void showUnbindDialog() {
        // Code 5 makes the positive button disconnect and unbind, while the negative button only
        // closes the dialog.
        dialogAction = 5;
        showScanFailDialog(getString(android.R.string.cancel), getString(android.R.string.ok), getString(R.string.device_unbind));
    }

    @Override
    public final void showConnecting() {
        if (destroyed) return;
        // Closes the scan dialog and any earlier spinner before showing a new one.
        dismissBleScanDialog();
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCanceledOnTouchOutside(false);//点外面不能取消消失
        // Back cancels the spinner through ProgressCancelListener, while a touch outside it does
        // not.
        progressDialog.setCancelable(true);//返回键可以取消
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();
    }


    /**
     * 点击确定的按钮
     */
    @Override
    public final void onDialogPositive() {
        // Code 1 rescans. Codes 2 and 4 resend the bind command, open BLE for an SPP non-helmet,
        // or do a full connect, and they finish the activity when no model exists. Code 3 rescans
        // and keeps its code. Code 5 disconnects, then unbinds the controller's model.
        if (dialogAction == 1) {
            // 没找到设备,弹窗是否重试
            deviceController.startScan(true);
            dialogAction = -1;
        } else if (dialogAction == 2 || dialogAction == 4) {
            if (deviceModel == null) {
                dismissCommDialog();
                getActivity().finish();
                return;
            }
            if (isBindFailed) {
                // 绑定失败,重新发送绑定指令
                deviceController.sendBindCommand();
            } else if (deviceModel.isSppConn && deviceModel.deviceType != 1) {
                //非头盔,SPP通道连接失败,就发起BLE连接命令
                deviceController.connectBle();
            } else {
                deviceController.connectDevice();
            }
            dialogAction = -1;
        } else if (dialogAction == 3) {
            deviceController.startScan(true);
        } else if (dialogAction == 5) {
            dialogAction = -1;
            deviceController.disconnect(true);
            deviceController.unbindDevice(deviceController.getDeviceModel(), true);
        }
        // Every branch except the early finish clears the bind flag and closes the common dialog.
        isBindFailed = false;
        dismissCommDialog();
    }

    @Override
    public final void onDialogNegative() {
        // Codes 3 and 4 stop scanning and close the dialog, and code 5 only closes it. Any other
        // code finishes the activity, with code 2 first disconnecting with false.
        if (dialogAction == 3 || dialogAction == 4) {
            deviceController.stopScan();
            dismissCommDialog();
        } else if (dialogAction == 5) {
            dismissCommDialog();
        } else {
            if (dialogAction == 2) {
                deviceController.disconnect(false);
            }
            dismissProgressDialog();
            getActivity().finish();
        }
        isBindFailed = false;
        dialogAction = -1;
    }

    @Override
    public final void onKeyAction(int keyCode) {
        // Back is intercepted only while a connection is in progress: connecting stops and the
        // activity finishes. Otherwise the key is left alone here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deviceController != null && deviceController.isConnecting()) {
                deviceController.stopConnecting();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released with the fragment, so callbacks from it must not be relied on
        // after this.
        if (deviceController != null) {
            deviceController.release();
        }
    }

    @Override
    public void onHelmetSideChanged(int position) {
    	
    }

}
