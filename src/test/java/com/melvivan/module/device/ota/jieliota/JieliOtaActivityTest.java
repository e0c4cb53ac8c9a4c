package com.melvivan.module.device.ota.jieliota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.DeviceRoutes;
import ble2.BleManager;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.HelmetPeer;
import com.melvivan.module.device.dh01.Dh01MoreActivity;
import com.melvivan.module.device.ota.OtaViewModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DH01 › more › firmware: the newer firmware is fetched and the helmet is told to go into its update mode. */
@RunWith(RobolectricTestRunner.class)
public class JieliOtaActivityTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void upgradeDownloadsTheFirmwareAndSendsTheHelmetIntoUpdateMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        ServerConfig.setBaseUrl(server.start());
        DeviceRoutes.publishFirmware(server, "DH01-LH", "1.0", "1.2.0", "fixes", "UFW-IMAGE".getBytes());
        String mac = "AA:BB:CC:DD:EE:61";
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.DH01LH;
        helmet.macAddress = mac;
        helmet.softwareV = "1.0.0";
        helmet.hardwareV = "1.0";
        DeviceManager.getInstance().setCacheDevice(helmet);
        DeviceManager.getInstance().registerDeviceReceiver();
        BleManager.getInstance().init(app);
        BleManager.getInstance().connectByType(mac, mac, 1, false, false, true, DeviceTypeEnum.DH01LH);
        HelmetPeer peer = new HelmetPeer().attach(mac);

        Dh01MoreActivity more = Robolectric.buildActivity(Dh01MoreActivity.class).setup().get();
        more.findViewById(R.id.dh01_ota).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(JieliOtaActivity.class.getName(), next.getComponent().getClassName());
        JieliOtaActivity ota = Robolectric.buildActivity(JieliOtaActivity.class, next).setup().get();
        View submit = ota.findViewById(R.id.f_device_ota_submit_tv);
        for (int i = 0; i < 100 && submit.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, ota.findViewById(R.id.f_device_ota_new_version_tv).getVisibility());

        submit.performClick();
        for (int i = 0; i < 100 && !peer.received.contains("55AA2B020100FF02"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(peer.received.toString(), peer.received.contains("55AA2B020100FF02"));
        OtaViewModel vm = new ViewModelProvider(ota).get(OtaViewModel.class);
        assertEquals("UFW-IMAGE", new String(Files.readAllBytes(new File(vm.firmwarePath).toPath())));
    }
}
