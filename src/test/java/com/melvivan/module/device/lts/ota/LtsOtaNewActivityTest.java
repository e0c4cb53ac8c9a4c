package com.melvivan.module.device.lts.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.DeviceRoutes;
import com.elnoto.R;
import com.melvivan.module.device.HelmetPeer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LTS firmware: the update fetches the file from its download link, then looks for the remote's two sides. */
@RunWith(RobolectricTestRunner.class)
public class LtsOtaNewActivityTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theUpdateDownloadsTheFirmwareAndScansForTheRemote() throws Exception {
        HelmetPeer.freshStack();
        ServerConfig.setBaseUrl(server.start());
        byte[] image = "LTS21-IMAGE".getBytes();
        DeviceRoutes.publishFirmwareAt(server, "https://links.example/Si5WjL", image);

        // The LTS page's upgrade row: LtsOtaNewActivity.startLTS21Ota(context, true) starts at once.
        LtsOtaNewActivity ota = Robolectric.buildActivity(LtsOtaNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LtsOtaNewActivity.class).putExtra("action_ota", true)).setup().get();
        TextView left = ota.findViewById(R.id.lts_ota_l_tv);
        for (int i = 0; i < 100 && !ota.getString(R.string.elnetro_scaning).contentEquals(left.getText()); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertArrayEquals(image, Files.readAllBytes(new File(ota.getExternalFilesDir("tools"), "lts21_fm.bin").toPath()));
        assertEquals(ota.getString(R.string.elnetro_scaning), left.getText().toString());
    }
}
