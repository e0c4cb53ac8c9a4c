package com.melvivan.module.device.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.DeviceRoutes;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device info › firmware opens DeviceDfuActivity, which fetches the DFU package from the firmware server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOtaFragmentTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void upgradeDownloadsAndUnpacksTheNewerPackage() throws Exception {
        ServerConfig.setBaseUrl(server.start());
        DeviceRoutes.publishFirmware(server, "MC1", "1.0", "2.0.0", "fixes", zip("app.bin", "IMAGE"));
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.MC1_PRO;
        helmet.softwareV = "1.0.0";
        helmet.hardwareV = "1.0";
        DeviceManager.getInstance().setCacheDevice(helmet);

        DeviceDfuActivity activity = Robolectric.buildActivity(DeviceDfuActivity.class).setup().get();
        View submit = activity.findViewById(R.id.f_device_ota_submit_tv);
        for (int i = 0; i < 100 && submit.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.f_device_ota_new_version_tv).getVisibility());

        submit.performClick();
        OtaViewModel vm = new ViewModelProvider(activity.getSupportFragmentManager().findFragmentByTag("DeviceOtaFragment")).get(OtaViewModel.class);
        for (int i = 0; i < 100 && vm.firmwareFiles == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(vm.firmwareFiles);
        assertEquals(1, vm.firmwareFiles.size());
        assertTrue(vm.firmwareFiles.get(0).endsWith("app.bin"));
        assertEquals("IMAGE", new String(Files.readAllBytes(new File(vm.firmwareFiles.get(0)).toPath())));
    }
}
