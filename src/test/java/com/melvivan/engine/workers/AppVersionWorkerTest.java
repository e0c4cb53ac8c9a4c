package com.melvivan.engine.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Executors;

import app.config.ServerConfig;
import app.util3.AppUtils;
import backend.BackendServer;
import backend.CoreRoutes;

/** The version check asks the server (signed) and hands its answer on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionWorkerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
        Context context = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(context, new Configuration.Builder()
                    .setExecutor(Executors.newSingleThreadExecutor())
                    .build());
        } catch (IllegalStateException alreadyInitialised) {
            // WorkManager stays initialised for the whole test class, as in the app's process.
        }
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private Data check() throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AppVersionWorker.class).build();
        WorkManager manager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        manager.enqueue(request);
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = manager.getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) {
                return info.getOutputData();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the version check did not finish");
    }

    @Test
    public void anOlderAppIsOfferedTheNewRelease() throws Exception {
        String installed = AppUtils.getVersionName(RuntimeEnvironment.getApplication());
        CoreRoutes.publishRelease(server, "99.0.0", "0.1", "Faster sync", "PK");

        Data out = check();
        assertEquals(installed, out.getString("app_version"));
        JSONObject answer = new JSONObject(out.getString("resps_value"));
        assertEquals(0, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("99.0.0", data.getString("version"));
        assertEquals(0, data.getInt("isforce"));
        assertEquals("Faster sync", data.getString("renew"));
        assertTrue(data.getString("url").endsWith("/download/elnetro-99.0.0.apk"));
    }
}
