package com.melvivan.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.CoreRoutes;

/** The update's APK is downloaded from the server and handed to the system installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest {
    private BackendServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        baseUrl = server.start();
        DownloadApkService.isDownloading = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadApkService.class)
                .putExtra("KEY_DOWNLOAD_APP_URL", url);
        // IntentService runs onHandleIntent on its worker looper; the results come back on main.
        Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !ShadowLooper.getAllLoopers().isEmpty(); i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Shadows.shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void downloadsThePackageAndOpensTheInstaller() throws Exception {
        CoreRoutes.publishRelease(server, "3.1.0", "2.0.0", "New maps", "PK-elnetro-3.1.0");
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent);
            }
        }, new IntentFilter("update_download_progress_action"));

        download(baseUrl + "/download/elnetro-3.1.0.apk");

        Intent last = progress.get(progress.size() - 1);
        assertEquals(100, last.getIntExtra("progress_value", -1));
        File apk = new File(last.getStringExtra("file_path"));
        assertEquals("elnetro-3.1.0.apk", apk.getName());
        assertEquals("PK-elnetro-3.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Intent installer = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("elnetro-3.1.0.apk"));
    }

    @Test
    public void anUnreachableAddressToastsAndInstallsNothing() {
        download("http://127.0.0.1:1/download/elnetro-9.apk");

        assertEquals(RuntimeEnvironment.getApplication().getString(com.elnoto.R.string.app_download_url_error),
                ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPackageTheServerDoesNotHaveToastsAndInstallsNothing() {
        download(baseUrl + "/download/elnetro-9.9.9.apk");

        assertEquals(RuntimeEnvironment.getApplication().getString(com.elnoto.R.string.app_download_url_error),
                ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
