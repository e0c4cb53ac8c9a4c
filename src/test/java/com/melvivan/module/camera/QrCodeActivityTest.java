package com.melvivan.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvivan.model.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.DeviceRoutes;

/** Adding a device by the QR code on it (Device tab › scan). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    private static final int SIZE = 240;
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = DeviceRoutes.register(new BackendServer());
        String base = server.start();
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, base);
        ServerConfig.setBaseUrl(base);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** A camera frame's luminance plane showing a QR code with the text. */
    private static byte[] frameShowing(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] y = new byte[SIZE * SIZE * 3 / 2];
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                y[row * SIZE + col] = (byte) (m.get(col, row) ? 0 : 255);
            }
        }
        return y;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void knownDeviceCodeReturnsItsNameAndMac() throws Exception {
        DeviceRoutes.registerSerial(server, "PK2A0001", "PK2", "AA:BB:CC:DD:EE:01");
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();

        activity.decodeFrame(frameShowing("https://qr.example/d?sn=PK2A0001"), SIZE, SIZE);
        waitFor(activity::isFinishing);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        DeviceInfo info = (DeviceInfo) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals("PK2", info.getDevice_name());
        assertEquals("AA:BB:CC:DD:EE:01", info.getMac());
    }

    @Test
    public void unknownCodeShowsAHintAndKeepsScanning() throws Exception {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();

        activity.decodeFrame(frameShowing("XYZ-404"), SIZE, SIZE);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(com.elnoto.R.string.not_find_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serialIsTheLinksSnParameterOrTheWholeText() {
        assertEquals("AB12", QrCodeActivity.serialOf("https://qr.example/d?x=1&sn=AB12"));
        assertEquals("AB12", QrCodeActivity.serialOf("  AB12 "));
        assertEquals(null, QrCodeActivity.serialOf("https://qr.example/d?x=1"));
    }
}
