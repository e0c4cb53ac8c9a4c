/*
 * Helmet device screen built on DeviceBaseFragment. It binds a HelmetController to the helmet
 * model from DeviceEngine, or scans and reconnects when there is no model and the helmet is not
 * already in state 1 or 4. The data area is a ViewPager over a shared pages list: initData puts a
 * hint page in it, and a heart rate page is added once heart rate support or a first reading
 * appears. A disconnect removes that page again. SH50L helmets get a timed shutdown list whose
 * index is stored under SHUT_DOWN_KEY; other helmets open DeviceLightSettingActivity.
 */
package com.elnoto.module.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.helmet.HelmetManager;
import app.pref.SharedPrefs;
import com.melvivan.utils.Logger;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.elnoto.R;
import com.elnoto.engine.device.DeviceEngine;
import com.elnoto.model.DeviceModel;
import com.elnoto.module.device.controller.DeviceStateCallback;
import com.elnoto.module.device.controller.DeviceUiListener;
import com.elnoto.module.device.controller.HelmetController;

import java.util.ArrayList;
import java.util.List;

/**
 * 头盔设备
 */
public class HelmetFragment extends DeviceBaseFragment implements
        ChooseAlarmValueDialog.OnAlarmValueSelectedListener, DeviceUiListener {
    private Logger logger = new Logger("HelmetFragment");
    private TextView heartValueTv;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Shared by reference with ViewPagerAdapter through setPages. Index 0 is the hint page and
     * index 1 the optional heart rate page.
     */
    private List<View> pages = new ArrayList<>(2);
    private ViewPager pager;
    private LinearLayout pointContainer;
    Handler handler = new Handler();
    ImageView helmetLeftIv, helmetRightIv, pointLeftIv, pointRightIv;

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void initData() {
        super.initData();
        deviceController = new HelmetController(getContext().getApplicationContext());
        deviceController.setListener(this);
        DeviceModel deviceModel = DeviceEngine.getInstance().getHelmetModel();
        // The shutdown labels and the stored index (default 1) are loaded before any shutdown text
        // is built from them.
        shutdownOptions = getResources().getStringArray(R.array.timed_shutdown_settings);
        shutdownIndex= SharedPrefs.getInt(getContext(), "SHUT_DOWN_KEY", 1);
        logger.debug("addViews=================");
        View view = inflatePage(R.layout.layout_helmet_display_view_1);
        TextView hintTv = (TextView) view.findViewById(R.id.device_hint_tv);
        hintTv.setText(getString(R.string.device_helmet_hint));
        helmetLeftIv = (ImageView) view.findViewById(R.id.helmet_left_iv);
        helmetRightIv = (ImageView) view.findViewById(R.id.helmet_right_iv);
        // pages is cleared and the hint page added, so a rerun of initData starts again from one
        // page.
        pages.clear();
        pages.add(view);
        // The arrow buttons move the pager one page left or right and stop at the first and last
        // page.
        helmetLeftIv.setOnClickListener((view12) -> {
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        helmetRightIv.setOnClickListener((view13) -> {
            if (pager.getCurrentItem() < pages.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        // createDataDisplayView must already have run, since dismissCommDialog uses pointContainer
        // and pagerAdapter without null checks. Here the heart rate page is added if the
        // controller already reports heart rate.
        dismissCommDialog();
        int i = HelmetManager.getInstance().getConnectionState();
        logger.debug("HelmetFragment ====" + i);
        // Only connection states 1 and 4 count as connected here; in that case connecting is shown
        // instead of starting another reconnect.
        boolean connected = (i == 4) || (i == 1);
        if (deviceModel != null) {
            DeviceEngine.getInstance().registerController(deviceController);
            deviceController.setScanRequired(false);
            deviceController.bindDevice(deviceModel);
            this.deviceModel = deviceModel;
            // hasHeartRate is read from the controller now that a model is bound, and the page
            // check runs again.
            hasHeartRate = deviceController.hasHeartRate();
            dismissCommDialog();
            // BH51 series and SH50L helmets have the introduction hidden.
            if (deviceModel.isBH51Series || deviceModel.isSH50LHelmet()) {
                setIntroduceVisible(false);
            }
            updateDeviceUi();
        } else {
            deviceController.setScanRequired(true);
            if (!connected) {
                // Engine auto-connect is switched off for this reconnect;
                // onDeviceConnectionChanged and onDestroy switch it back on.
                DeviceEngine.getInstance().setAutoConnect(false);
                reconnectDevice();
            }else {
                showConnecting();
            }
        }
        // Uses the same device_heart_alarm_value key and "0" default as the heart rate screen.
        String alarmValue = SharedPrefs.getString(getContext().getApplicationContext(), "device_heart_alarm_value", "0");
        setAlarmValue(alarmValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceModel deviceModel = DeviceEngine.getInstance().getHelmetModel();
        if (deviceModel != null) {
            // SH50L helmets show the shutdown setting in the light row. Others show the light name
            // only when it is non-empty; otherwise the row keeps its current text.
            if (deviceModel.isSH50LHelmet()) {
                setLightValue(getShutdownText());
            } else {
                if (!TextUtils.isEmpty(deviceModel.helmetLightName)) {
                    setLightValue(deviceModel.helmetLightName);
                }
            }
        }
    }

    @Override
    protected final void onDataRefresh() {
        // When a helmet model now exists, the old binding is detached first and the scan dialog
        // closed, then the model is bound, registered and shown, as in initData.
        if (deviceController != null) {
            logger.debug("connectingHeadset=========");
            DeviceModel deviceModel = DeviceEngine.getInstance().getHelmetModel();
            if (deviceModel != null) {
                deviceController.detach();
                dismissBleScanDialog();
                deviceController.setScanRequired(false);
                deviceController.bindDevice(deviceModel);
                DeviceEngine.getInstance().registerController(deviceController);
                this.deviceModel = deviceModel;
                hasHeartRate = deviceController.hasHeartRate();
                updateDeviceUi();
            }
        }
    }

    @Override
    protected final View createDataDisplayView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_helmet_display, parent, false);
        pager = view.findViewById(R.id.device_helmet_vp);
        pointContainer = view.findViewById(R.id.ll_point_container);
        // The page dots stay hidden until a second page is added.
        pointContainer.setVisibility(View.GONE);
        pointLeftIv = view.findViewById(R.id.point_iv_left);
        pointRightIv = view.findViewById(R.id.point_iv_right);
        pagerAdapter = new ViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new HelmetPageChangeListener(this));
        return view;
    }

    /**
     * Set from the controller or from the first heart rate reading, and cleared on disconnect;
     * either source is enough for dismissCommDialog to add the heart rate page.
     */
    private boolean hasHeartRate;

    /** Adds the heart rate page when the helmet reports heart rate support. */
    private void dismissCommDialog() {
        logger.debug("addHeartRatePage ===========" + hasHeartRate + ";==" + deviceController.hasHeartRate());
        // The heart-rate page is added when the controller reports heart rate or hasHeartRate is
        // set, and only the hint page exists.
        if ((deviceController.hasHeartRate() || hasHeartRate) && pages.size() < 2) {
            pointContainer.setVisibility(View.VISIBLE);
            pointLeftIv.setImageResource(R.drawable.device_helmet_point_selected_bg);
            pointRightIv.setImageResource(R.drawable.device_helmet_point_bg);
            View heartRateView = inflatePage(R.layout.layout_device_data_display);
            heartValueTv = (TextView) heartRateView.findViewById(R.id.device_data_tv);
            TextView hintTv = (TextView) heartRateView.findViewById(R.id.device_hint_tv);
            hintTv.setText(getString(R.string.device_heart_hint));
            TextView unitTv = (TextView) heartRateView.findViewById(R.id.device_data_unit_tv);
            unitTv.setText(getString(R.string.heart_bpm));
            // Adding the page also shows the alarm row and switches the device icon to the heart
            // rate version.
            pages.add(heartRateView);
            setAlarmVisible(true);
            setDeviceIcon(R.drawable.helmet_heartrate_icon);
        }
        // This runs even when no page was added, handing the adapter the same list and refreshing
        // the pager.
        pagerAdapter.setPages(pages);
    }

    private DeviceAlertDialog shutdownDialog;
    private String[] shutdownOptions;

    @Override
    public final void onDeviceConnectionChanged(int deviceCode, boolean isConnected) {
        // Only device code 1 changes the helmet UI; other codes just re-enable auto-connect and
        // are passed to the base class.
        if (deviceCode == 1) {
            if (!isConnected) {
                logger.debug("onDeviceConnected====isConnected ==");
                hasHeartRate = false;
                // heartRateStarted is reset so the first reading after a reconnect adds the page
                // again.
                heartRateStarted = false;
                setAlarmVisible(false);
                // The heart rate page is removed from the shared list. The adapter's
                // getItemPosition then returns POSITION_NONE for it, so the pager drops its view,
                // and the dots are hidden again.
                if (pages.size() == 2) {
                    pages.remove(1);
                    pagerAdapter.notifyDataSetChanged();
                    pointContainer.setVisibility(View.GONE);
                }
                setAutoBootVisible(false);
            } else {
                refreshShutdownText();
                setIntroduceVisible(true);
            }
        }
        // Auto-connect is turned back on after any connection change, undoing the switch-off made
        // in initData.
        DeviceEngine.getInstance().setAutoConnect(true);
        super.onDeviceConnectionChanged(deviceCode, isConnected);
    }

    /** Whether the current helmet is an SH50L. */
    private boolean dismissDeviceAlert() {
        return deviceModel != null && deviceModel.isSH50LHelmet();
    }

    private void refreshShutdownText() {
        if (dismissDeviceAlert()) {
            setLightValue(getShutdownText());
        }
    }

    /**
     * Index 0 shows the close string; any other index picks the matching timed_shutdown_settings
     * entry. For example, the stored default 1 shows shutdownOptions[1].
     */
    private String getShutdownText() {
        if (shutdownIndex == 0) {
            return getString(R.string.close);
        } else {
            return shutdownOptions[shutdownIndex];
        }
    }

    private int shutdownIndex;

    private boolean heartRateStarted;

    private View inflatePage(int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    @Override
    public final void onHelmetSideChanged(int side) {
        // Side 0 is ignored. Side 1 turns light adaptation on and any other non-zero side turns it
        // off; the introduction is hidden in both cases.
        if (side != 0) {
            setIntroduceVisible(false);
            updateLightAdaptationState(side == 1);
        }
    }

    @Override
    protected final String getScanTarget() {
        return getString(R.string.device_helmet_scan_hint);
    }

    @Override
    public final void onDeviceReset() {
        dismissBleScanDialog();
        dismissProgressDialog();
        if (shutdownDialog != null) {
            shutdownDialog.dismiss();
            shutdownDialog = null;
        }
    }

    @Override
    protected final void onLightClick() {
        if (deviceModel != null && deviceModel.isConn) {
            // An SH50L shows the timed shutdown list from the same array that getShutdownText
            // reads, so the position picked is also the index stored afterward.
            if (DeviceTypeEnum.SH50L == deviceModel.typeEnum) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setItems(R.array.timed_shutdown_settings, (dialog, which) -> onShutdownItemSelected(dialog, which))
                        .show();
            } else {
                startActivity(new Intent(getContext(), DeviceLightSettingActivity.class));
            }
        } else {
            showToastResId(R.string.device_not_connected);
        }
    }

    @Override
    protected final void onAutoBootClick() {
        // deviceModel must be set. The flag is flipped locally, shown in the switch, then sent
        // through the controller.
        deviceModel.isOpenAutoBoot = !deviceModel.isOpenAutoBoot;
        setAutoBootChecked(deviceModel.isOpenAutoBoot);
        deviceController.sendAutoBoot(deviceModel.isOpenAutoBoot);
    }

    @Override
    public final void setAutoBoot(boolean value) {
        // A value reported from the device updates the switch and the model without being sent
        // back.
        setAutoBootChecked(value);
        deviceModel.isOpenAutoBoot = value;
    }

    private void onShutdownItemSelected(DialogInterface dialog, int which) {
        logger.debug("which ==" +which );
        // The list position is stored for getShutdownText and for initData's next read, while the
        // controller receives a mapped value.
        SharedPrefs.putInt(getContext(), "SHUT_DOWN_KEY", which);
        shutdownIndex = which;
        int itemClick;
        // Positions map as 0 to 0, 1 to 5, 3 to 30 and 4 to 60. Position 2 and any other fall to
        // the default 20, so picking the third entry calls setShutdownTime(20).
        switch (which) {
            case 0:
                itemClick = 0;
                break;
            case 1:
                itemClick = 5;
                break;
            case 3:
                itemClick = 30;
                break;
            case 4:
                itemClick = 60;
                break;
            default:
                itemClick = 20;
                break;
        }
        logger.debug("itemClick ==" + itemClick);
        deviceController.setShutdownTime(itemClick);
        refreshShutdownText();
    }

    @Override
    protected final void onAlarmClick() {
        super.onAlarmClick();
        Bundle bundle = new Bundle();
        // Alarm type 1 and the child fragment manager are used here, where the heart rate screen
        // uses type 3 with getFragmentManager.
        bundle.putInt("ALARM_TYPE_KEY", 1);
        ChooseAlarmValueDialog valueDialog = ChooseAlarmValueDialog.newInstance(bundle);
        valueDialog.setListener(this);
        valueDialog.show(getChildFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    public final void onHeartRateReceived(int value) {
        logger.info("onHRValueReceived value ==" + value);
        // The first reading from a helmet not yet known to have heart rate marks it as having it,
        // shows the alarm row and adds the heart rate page; later readings skip this block.
        if (!heartRateStarted && !hasHeartRate) {
            heartRateStarted = true;
            hasHeartRate = true;
            setAlarmVisible(true);
            dismissCommDialog();
            setDeviceIcon(R.drawable.helmet_heartrate_icon);
            logger.debug("onHRValueReceived updateUI ==");
        }
        // Only a changed value updates the text, and heartValueTv is null until the heart rate
        // page exists.
        if (heartOrHelmetState != value) {
            heartOrHelmetState = value;
            if (heartValueTv != null) {
                heartValueTv.setText(String.valueOf(value));
            }
        }
    }

    @Override
    protected final void showUnbindDialog() {
        // The DeviceStateCallback state is reset before the base class shows its unbind dialog.
        DeviceStateCallback.resetState();
        super.showUnbindDialog();
    }

    @Override
    public final void setTitle2(String value) {
        setAlarmValue(value);
    }

    /**
     * Holds the fragment's own pages list, assigned in setPages, so removals the fragment makes
     * show after notifyDataSetChanged.
     */
    private static final class ViewPagerAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<>();

        public final void setPages(List<View> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final int getItemPosition(Object object) {
            // A view still in the list keeps its index; one removed from it reports POSITION_NONE,
            // so the pager removes it.
            int index = pages.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt views. The stored view itself is added and returned as the page
            // key, which isViewFromObject compares by identity.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Auto-connect is turned back on in case this screen left it off, and pending handler
        // callbacks and messages are removed before the handler is dropped.
        DeviceEngine.getInstance().setAutoConnect(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
