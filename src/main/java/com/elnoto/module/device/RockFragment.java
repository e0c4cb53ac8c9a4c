/*
 * Shows which button of the rock device is active by swapping one icon, and picks between using an
 * already known device and scanning for one. initData builds a RockPresenter with this fragment as
 * its listener, then either hands it the device that DeviceEngine already holds (no scan,
 * registered for engine callbacks) or tells it to scan and starts a reconnect. The icon view
 * exists only once createDataDisplayView has inflated the layout. FunService.rockEventEnabled is
 * held false while the fragment is resumed and set back to true on pause.
 */
package com.elnoto.module.device;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.utils.Logger;
import com.elnoto.R;
import com.elnoto.engine.device.DeviceEngine;
import com.elnoto.model.DeviceModel;
import com.elnoto.module.device.presenter.RockControlListener;
import com.elnoto.module.device.presenter.RockPresenter;
import com.elnoto.servers.FunService;

public class RockFragment extends DeviceBaseFragment implements RockControlListener {
    private Logger logger = new Logger(RockFragment.class.getSimpleName());
    /**
     * Assigned only in createDataDisplayView, so it stays null until the display layout is
     * inflated; setIconResource checks for that.
     */
    private ImageView rockIcon;

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final View createDataDisplayView(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_rock_display, container, false);
        rockIcon = (ImageView) view.findViewById(R.id.rock_icon_iv);
        TextView hintTv = (TextView) view.findViewById(R.id.device_hint_tv);
        hintTv.setText(getString(R.string.device_rock_hint));
        return view;
    }

    @Override
    protected final void initData() {
        super.initData();
        // The application context is passed so the presenter does not hold this fragment's
        // context.
        deviceController = new RockPresenter(getContext().getApplicationContext());
        deviceController.setListener(this);
        DeviceModel rockDevice = DeviceEngine.getInstance().getRockDevice();
        if (null != rockDevice) {
            logger.debug("rockDevice ==" + rockDevice);
            // A device already known to the engine is used directly, so scanning is turned off and
            // the engine's callbacks are routed to the presenter.
            deviceController.setNeedScan(false);
            deviceController.setDeviceModel(rockDevice);
            DeviceEngine.getInstance().registerCallback(deviceController);
            // The unbound hint is hidden only when the device reports an SPP connection; otherwise
            // it stays as the base class left it.
            if (rockDevice.isSppConn) {
                hideUnboundText();
            }
            // deviceModel must be set before updateDeviceUi so the UI reflects this device.
            deviceModel = rockDevice;
            //绑定状态的显示
            updateDeviceUi();
        } else {
            // No rock device yet: the presenter must scan, and reconnectDevice starts that search.
            deviceController.setNeedScan(true);
            reconnectDevice();
        }
    }

    @Override
    protected final String getScanTarget() {
        return getString(R.string.device_rock_scan_hint);
    }

    @Override
    public final void clickUp(int type) {
        logger.info("onClickUp  type ==" + type);
        // Button callbacks can still arrive after the fragment is destroyed; they are dropped so
        // no view is touched then.
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_up);
    }

    /**
     * Type 1 shows the given drawable; any other type, such as a release, resets the icon to the
     * empty state, so clickUp(1) shows the up arrow and clickUp(0) clears it.
     */
    private void setIconResource(int type, @DrawableRes int res) {
        if (rockIcon != null) {
            if (1 == type)
                rockIcon.setImageResource(res);
            else
                rockIcon.setImageResource(R.drawable.device_rock_none);
        }
    }

    @Override
    public final void clickDown(int type) {
        logger.info("onClickDown  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_down);
    }

    @Override
    public final void clickLeft(int type) {
        logger.info("onClickLeft  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_left);
    }

    @Override
    public final void clickRight(int type) {
        logger.info("onClickRight  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_right);
    }

    @Override
    public final void clickHome(int type) {
        logger.info("onClickHome  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_home);
    }

    @Override
    public final void clickCamera(int type) {
        logger.info("onClickCamera  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_camera);
    }

    @Override
    public final void clickTalk(int type) {
        logger.info("onClickTalk  type ==" + type);
        if (destroyed) return;
        setIconResource(type, R.drawable.device_rock_talk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays false only while this screen is in the foreground; onPause sets it true
        // again.
        FunService.rockEventEnabled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        FunService.rockEventEnabled = true;
    }
}
