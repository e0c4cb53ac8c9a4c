/*
 * Shows the hardware page. It has four device rows (helmet, jet, cadence, heart rate), whose names
 * and battery icons come from the DeviceEngine models, and a banner. The banner starts with a
 * built-in cover image and is replaced by cover entries loaded from FeedbackApi. Tapping a row
 * checks location permissions, then the location service, then Bluetooth, before opening
 * DeviceActivity with a device type from 1 to 4. While the page is visible and a device is
 * connected, a Timer schedules battery reads every 15 seconds. readDeviceBattery lets a read
 * through only when the page is visible, not paused, and Bluetooth is on.
 */
package com.elnoto.module.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.ble.BleManager;
import com.melvivan.commondialog.PromptAlertDialogBuilder;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.AppUtils;
import com.melvivan.utils.ChannelUtils;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.JsonUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.widget.banner.BannerDelegate;
import com.melvivan.widget.banner.BannerView;
import com.elnoto.R;
import com.elnoto.api.FeedbackApi;
import com.elnoto.engine.device.DeviceEngine;
import com.elnoto.entities.BannerBean;
import com.elnoto.model.CoverData;
import com.elnoto.model.DeviceModel;
import com.elnoto.model.HttpResp;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.html.WebViewActivity;
import com.elnoto.rxbus.event.RxEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceFragment extends BaseFragment implements View.OnClickListener,
        BannerDelegate.OnBannerItemClickListener {
    Logger logger = new Logger("DeviceFragment");
    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    private RelativeLayout helmetItemLayout;
    private RelativeLayout rockItemLayout;
    private RelativeLayout cadenceItemLayout;
    private RelativeLayout hrItemLayout;

    /**
     * Battery icons and name labels for each device. setBattery and setDeviceName pick among them
     * by type: 1 helmet, 2 jet, 3 heart rate, 4 cadence.
     */
    private ImageView helmetBatteryIv, jetBatteryIv, cadenceBatteryIv, hrBatteryIv;
    private TextView helmetNameTv, jetNameTv, cadenceNameTv, hrNameTv;

    @Override
    protected final void setUserVisible(boolean isUserVisible) {
        super.setUserVisible(isUserVisible);
        logger.debug("pageUserVisible =======" + isUserVisible);
        // Kept for readDeviceBattery, which skips reads while the page is not visible to the user.
        userVisible2 = isUserVisible;
        if (isUserVisible) {
            // The old timer is cancelled first, so showing the page again never leaves an earlier
            // timer running alongside the new one.
            stopRefreshTimer();
            DeviceEngine.getInstance();
            BleManager bleManager = BleManager.getInstance();
            // Polling starts only if at least one of the four device kinds is connected; otherwise
            // no battery reads are scheduled until the next visibility change.
            if (bleManager.isHelmetConnected() || bleManager.isJetConnected()
                    || bleManager.isHeartRateConnected() || bleManager.isCadenceConnected()) {
                if (refreshTimer == null) {
                    refreshTimer = new Timer();
                }
                BatteryReadTask task = new BatteryReadTask(this);
                // The first run is immediate (delay 0), then it repeats every 15 * 1000 = 15000
                // ms, each tick running a BatteryReadTask that holds this fragment.
                refreshTimer.schedule(task, 0, 15 * 1000);
            }
        } else {
            stopRefreshTimer();
        }
    }

    /**
     * A cancelled java.util.Timer rejects new tasks, so the field is nulled and setUserVisible
     * builds a fresh Timer next time.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    @Override
    protected final void initViews() {
        super.initViews();
        TextView textView = (TextView) findView(R.id.top_bar_title_tv);
        textView.setText(getString(R.string.hardware));
        helmetItemLayout = (RelativeLayout) findView(R.id.item_helmet_rl);
        rockItemLayout = (RelativeLayout) findView(R.id.item_rock_rl);
        cadenceItemLayout = (RelativeLayout) findView(R.id.item_cadence_rl);
        hrItemLayout = (RelativeLayout) findView(R.id.item_hr_rl);

        helmetBatteryIv = (ImageView) findView(R.id.device_helmet_battery_iv);
        jetBatteryIv = (ImageView) findView(R.id.device_jet_battery_iv);
        cadenceBatteryIv = (ImageView) findView(R.id.device_cadence_battery_iv);
        hrBatteryIv = (ImageView) findView(R.id.device_hr_battery_iv);
        helmetNameTv = (TextView) findView(R.id.device_name_helmet_tv);
        jetNameTv = (TextView) findView(R.id.device_name_jet_tv);
        cadenceNameTv = (TextView) findView(R.id.device_name_cadence_tv);
        hrNameTv = (TextView) findView(R.id.device_name_hr_tv);
        // Banner taps are routed to onBannerClick.
        bannerView = (BannerView) findView(R.id.device_banner_bv);
        bannerView.setBannerItemClickListener(this);
    }

    private Timer refreshTimer;
    @Override
    protected final void initData() {
        super.initData();
        helmetItemLayout.setOnClickListener(this);
        rockItemLayout.setOnClickListener(this);
        cadenceItemLayout.setOnClickListener(this);
        hrItemLayout.setOnClickListener(this);

        // The subscription to RxEvent on the bus is kept in the inherited disposable field, with
        // RxEventObserver and RxErrorObserver attached to it, each holding this fragment.
        disposable = RxBus.getInstance().toObservable(RxEvent.class)
                .b()
                .a(AndroidSchedulers.mainThread())
                .a(new RxEventObserver(this), new RxErrorObserver(this));
        DeviceEngine.getInstance().init();
        DeviceEngine.getInstance().syncDevices();
        // A single placeholder banner with the built-in cover is shown at once. The banner then
        // has content when offline, when the cover request fails, or when it returns no entries.
        List<BannerBean> bannerBeenList = new ArrayList<>();
        BannerBean bean = new BannerBean();
        bean.setDefaultResId(R.drawable.device_cover);
        bannerBeenList.add(bean);
        bannerView.setData(bannerBeenList);
        // Cover info is requested only when the network is available; the app version name and
        // channel are sent, and the response goes to CoverInfoCallback.
        if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            try {
                String values = AppUtils.getVersionName(getContext().getApplicationContext());
                String qudao = ChannelUtils.getChannel(getContext().getApplicationContext());
                FeedbackApi.getInstance().loadCoverInfo(values, qudao, new CoverInfoCallback(this));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * userVisible2 and paused gate battery reads in readDeviceBattery; bannerView is also used by
     * onCoverInfoLoaded, which checks it for null.
     */
    boolean userVisible2;
    boolean paused;
    BannerView bannerView;

    @Override
    public void onResume() {
        super.onResume();
        // Device rows are rebuilt from the engine models on every resume, before paused is
        // cleared.
        refreshDevices();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Clears all four rows, then fills each from its engine model; a null model leaves its row
     * blank.
     */
    final void refreshDevices() {
        clearViews();
        DeviceModel deviceModel = DeviceEngine.getInstance().getHelmetModel();
        updateDevice(deviceModel);
        deviceModel = DeviceEngine.getInstance().getJetModel();
        updateDevice(deviceModel);
        deviceModel = DeviceEngine.getInstance().getCadenceModel();
        updateDevice(deviceModel);
        deviceModel = DeviceEngine.getInstance().getHeartRateModel();
        updateDevice(deviceModel);
    }

    /**
     * Clearing the bitmap leaves visibility unchanged, so a heart rate icon hidden by setBattery
     * stays hidden until a later battery value makes it visible again.
     */
    private void clearViews() {
        hrNameTv.setText("");
        cadenceNameTv.setText("");
        helmetNameTv.setText("");
        jetNameTv.setText("");

        helmetBatteryIv.setImageBitmap(null);
        hrBatteryIv.setImageBitmap(null);
        cadenceBatteryIv.setImageBitmap(null);
        jetBatteryIv.setImageBitmap(null);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_device;
    }


    /**
     * The battery icon is set only for a connected device, so a disconnected one keeps the blank
     * icon from clearViews; its name is shown in both cases.
     */
    private void updateDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            logger.info("update  ==" + deviceModel);
            if (deviceModel.isConn) {
                setBattery(deviceModel.deviceType, deviceModel.battery);
            } else {
                logger.info("设备未连接-----");
            }
            setDeviceName(deviceModel.deviceType, deviceModel.deviceName);
        } else {
            logger.info("update  == null");
        }
    }

    /**
     * A deviceType outside 1 to 4 matches no case, leaving textView null and nothing changed.
     */
    private void setDeviceName(int deviceType, String deviceName) {
        TextView textView = null;
        switch (deviceType) {
            case 1:
                textView = helmetNameTv;
                break;
            case 2:
                textView = jetNameTv;
                break;
            case 3:
                textView = hrNameTv;
                break;
            case 4:
                textView = cadenceNameTv;
                break;
        }
        if (textView != null) {
            textView.setText(deviceName);
        }
    }

    private void setBattery(int deviceType, int battery) {
        ImageView textView = null;
        switch (deviceType) {
            case 1:
                textView = helmetBatteryIv;
                break;
            case 2:
                textView = jetBatteryIv;
                break;
            case 3:
                textView = hrBatteryIv;
                break;
            case 4:
                textView = cadenceBatteryIv;
                break;
        }
        if (textView != null) {
            // A heart rate device reporting battery 0 has its icon hidden instead of drawn. For
            // example, setBattery(3, 0) sets GONE, while setBattery(3, 40) makes it visible again
            // with the icon DeviceEngine.getBatteryIconRes gives for 40.
            if (battery == 0x0 && deviceType == 3) {
                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setVisibility(View.GONE);
                }
            } else {
                if (View.GONE == textView.getVisibility()) {
                    textView.setVisibility(View.VISIBLE);
                }
                textView.setImageResource(DeviceEngine.getBatteryIconRes(battery));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // pos stays -1 for any view id other than the four rows; such clicks still pass through
        // the permission and location checks below but open nothing.
        int pos = -1;
        switch (view.getId()) {
            case R.id.item_helmet_rl:
                pos = 1;
                break;
            case R.id.item_rock_rl:
                pos = 2;
                break;
            case R.id.item_hr_rl:
                pos = 3;
                break;
            case R.id.item_cadence_rl:
                pos = 4;
                break;
        }
        // Both coarse and fine location must be granted. Otherwise an indefinite Snackbar offers a
        // settings action through PermissionSettingsListener, and the click goes no further.
        if (!hasPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
            Snackbar.make(rootView,
                    R.string.permissions_denied,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.action_settings, new PermissionSettingsListener(this))
                    .setActionTextColor(getResources().getColor(R.color.blue_046be1))
                    .show();
        } else {
            // With location turned off, a dialog whose confirm button opens the system location
            // settings is shown instead.
            if (!isLocationEnabled()) {
                FragmentActivity activity = getActivity();
                // getActivity can return null when the fragment is not attached; no dialog is
                // built then.
                if (activity != null) {
                    new PromptAlertDialogBuilder(activity).setMessage(R.string.location_service_disabled).
                            setPositiveButton(getString(R.string.confirm), (dialog, which) ->
                                    onLocationSettingConfirmed(dialog, which)).show();
                }
            } else {
                if (pos != -1) {
                    // Each of types 1 to 4 opens DeviceActivity with the same number as its type;
                    // when Bluetooth is off, the enable request is made instead.
                    if (DeviceEngine.getInstance().isBluetoothEnabled()) {
                        if (pos == 1) {
                            openDeviceActivity(1);
                        } else if (pos == 2) {
                            openDeviceActivity(2);
                        } else if (pos == 3) {
                            openDeviceActivity(3);
                        } else if (pos == 4) {
                            openDeviceActivity(4);
                        }
                    } else {
                        requestBluetoothEnable();
                    }
                }
            }
        }
    }

    /**
     * Before Android M this always reports enabled. From M on, it reads
     * Settings.Secure.LOCATION_MODE, and a missing setting also counts as enabled, so only
     * LOCATION_MODE_OFF returns false.
     */
    private boolean isLocationEnabled() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            flag = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        return flag;
    }

    private void onLocationSettingConfirmed(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // If no activity can handle the enable request, DensityUtils.handleBluetoothDisabled is
        // called instead of starting the intent.
        if (enableBtIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(enableBtIntent, 866);
        } else {
            DensityUtils.handleBluetoothDisabled(getContext());
        }
    }

    private void openDeviceActivity(int type) {
        Intent intent = new Intent(getContext(), DeviceActivity.class);
        // The type goes under DEVICE_TYPE_KEY, with the values 1 to 4 chosen in onClick.
        intent.putExtra("DEVICE_TYPE_KEY", type);
        startActivity(intent);
    }

    @Override
    public final void onBannerClick(BannerBean bannerBean) {
        if (bannerBean != null) {
            String url = bannerBean.getLinkUrl();
            String click_act = bannerBean.getClick_act();
            // Only a click action of exactly "jump" opens WebViewActivity with the link. Any other
            // value, including none as on the placeholder banner, does nothing.
            if ("jump".equals(click_act)) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                startActivity(intent);
            }
        }
    }

    /** Parses the cover info response and shows its entries in the banner. */
    static void onCoverInfoLoaded(DeviceFragment fragment, String response) {
        // Only a non-empty body that starts with { and ends with } is parsed. An empty string or a
        // JSON array, for example, is ignored and the current banner stays.
        if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
            HttpResp resp = (HttpResp) JsonUtils.fromJson(response, new CoverRespTypeToken(fragment).b());
            int code = resp.getCode();
            fragment.logger.debug("loadCoverInfo code ==" + code);
            // A response code other than 0, or null data, also leaves the banner unchanged.
            if (code == 0) {
                List data = (List) resp.getData();
                if (data != null) {
                    fragment.logger.debug("convertData data ==" + data.size());
                    List<BannerBean> bannerBeanList = new ArrayList<>();
                    // Each CoverData becomes one BannerBean carrying its click action, link and
                    // photo URL, with the built-in cover as the default image.
                    for (CoverData coverData : (List<CoverData>) data) {
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.setDefaultResId(R.drawable.device_cover);
                        bannerBean.setClick_act(coverData.getClick_act());
                        bannerBean.setLinkUrl(coverData.getLink());
                        bannerBean.setPhotoUrl(coverData.getPhotourl());
                        fragment.logger.debug("convertData bannerBean ==" + bannerBean);
                        bannerBeanList.add(bannerBean);
                    }
                    // An empty list keeps the current banner, and a null bannerView is skipped.
                    if (bannerBeanList.size() > 0 && fragment.bannerView != null) {
                        fragment.bannerView.setData(bannerBeanList);
                    }
                }
            }
        }
    }

    static void readDeviceBattery(DeviceFragment fragment) {
        // A read runs only while the fragment is resumed, visible to the user, and Bluetooth is
        // on; any other call does nothing.
        if (!fragment.paused && fragment.userVisible2 && DeviceEngine.getInstance().isBluetoothEnabled()) {
            fragment.logger.info("readDeviceBattery =======");
            DeviceEngine.getInstance().readBattery();
        }
    }
}
