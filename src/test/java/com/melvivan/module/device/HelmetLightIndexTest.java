package com.melvivan.module.device;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.home.HomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.CoreRoutes;
import start.HostNetwork;

/**
 * The MH15L helmet page keeps its default light index as an int; Home, which keeps the
 * ignored app version as a long, still reads its own value and offers a new release.
 */
@RunWith(RobolectricTestRunner.class)
public class HelmetLightIndexTest {
    private BackendServer server;

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
        if (server != null) server.stop();
        ServerConfig.setBaseUrl(null);
    }

    @Test
    public void helmetLightIndexLeavesHomesIgnoredVersionReadable() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = 1;
        helmet.deviceName = "MH15L";
        helmet.macAddress = "AA:BB:CC:DD:EE:15";
        helmet.typeEnum = DeviceTypeEnum.MH15L;
        DeviceManager.getInstance().setConnectedDevice(helmet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 1).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // what the page's presenter tells it when the helmet link comes up
        ((HelmetFragment) device.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment"))
                .onConnectStateChanged(1, true);

        server = CoreRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
        HostNetwork.connectWifi();
        CoreRoutes.publishRelease(server, "1.2", "0.9", "Faster sync", "APK");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Fragment dialog = null;
        for (int i = 0; i < 800 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            dialog = controller.get().getSupportFragmentManager().findFragmentByTag("UpdateAppDialogFragment");
        }
        assertNotNull(dialog);
        controller.pause().stop().destroy();
    }
}
