package com.melvivan.module.device.ota.s1h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.DeviceRoutes;
import ble2.BleManager;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.HelmetPeer;
import com.melvivan.module.device.pikalite.PikaLitePeer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1H firmware: the file comes from the screen's download link and goes over the helmet's JieLi OTA link to the end. */
@RunWith(RobolectricTestRunner.class)
public class S1HOtaActivityTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theUpdateDownloadsTheFirmwareAndWritesItToTheHelmet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        ServerConfig.setBaseUrl(server.start());
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        DeviceRoutes.publishFirmwareAt(server, "https://downloads.example/MhtNgb", image);
        String mac = "AA:BB:CC:DD:EE:71";
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.S1H;
        helmet.macAddress = mac;
        DeviceManager.getInstance().setCacheDevice(helmet);
        BleManager.getInstance().init(app);
        BleManager.getInstance().connectByType(mac, mac, 1, false, false, true, DeviceTypeEnum.S1H);
        HelmetPeer peer = new HelmetPeer().attach(mac);

        // The helmet's device info page opens it for the BLE firmware: S1HOtaActivity.start(context, false).
        S1HOtaActivity ota = Robolectric.buildActivity(S1HOtaActivity.class,
                new Intent(app, S1HOtaActivity.class).putExtra("is_edr_ota", false)).setup().get();
        File firmware = new File(ota.getExternalFilesDir("dfu"), "s1h_dfu_tools_fm_ble.ufw");
        for (int i = 0; i < 100 && firmware.length() < image.length; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(image.length, firmware.length());

        ota.findViewById(R.id.s1h_ota_start_tv).performClick();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        assertTrue(PikaLitePeer.playOtaLink(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), written));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(peer.received.contains("55AA2B020100FF02"));
        assertArrayEquals(image, written.toByteArray());
        assertEquals(ota.getString(R.string.ota_complete), ((TextView) ota.findViewById(R.id.s1h_ota_status_tv)).getText().toString());
    }
}
