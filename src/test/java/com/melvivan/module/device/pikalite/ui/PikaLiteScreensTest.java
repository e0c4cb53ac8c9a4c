package com.melvivan.module.device.pikalite.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.ScooterData;
import com.melvivan.module.device.pika.ui.PikaCommonSelectorActivity;
import com.melvivan.module.device.pika.ui.PikaCountryListActivity;
import com.melvivan.module.device.pika.utils.PikaUtils;
import com.melvivan.module.device.pikalite.PikaLitePeer;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.scooter.ScManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.DeviceRoutes;
import backend.OssRoutes;
import backend.ScooterRoutes;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Pika Lite screens on a connected scooter (PikaLitePeer): fault detection from the more-settings
 * list, firmware activation with a sold code (the MAC frame), and the country list, which reads
 * the version feature table when a scooter is connected; the firmware upgrade, with the OTA link
 * played by the peer (success reported) and without it (failure reported); the help screen's
 * guide, which stays open when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class PikaLiteScreensTest {

    private static final String MAC = "C0:FF:EE:00:00:42";

    private BackendServer server;
    private ScooterRoutes routes;
    private PikaLitePeer peer;

    @Before
    public void connectScooter() throws Exception {
        server = new BackendServer();
        routes = ScooterRoutes.register(server);
        DeviceRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        peer = new PikaLitePeer().connect(MAC, "PikaLite");
    }

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
        // Delivers what resetAll posts, or a later test's first post of the same LiveData is lost.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(RecyclerView list, int position) {
        assertTrue("rows: " + list.getAdapter().getItemCount(), position < list.getAdapter().getItemCount());
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void faultDetectionFromMoreSettingsShowsWhatTheScooterFound() throws Exception {
        Intent more = new Intent(RuntimeEnvironment.getApplication(), PikaCommonSelectorActivity.class)
                .putExtra("mode", 0).putExtra("deviceType", DeviceTypeEnum.PIKA_LITE);
        PikaCommonSelectorActivity list = Robolectric.buildActivity(PikaCommonSelectorActivity.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Device info, upgrade, fault detection, ...
        row(list.findViewById(R.id.recyclerView), 2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PikaFaultDetectionActivity.class.getName(), next.getComponent().getClassName());

        PikaFaultDetectionActivity screen = Robolectric.buildActivity(PikaFaultDetectionActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.start_check_tv).performClick();
        assertTrue(peer.awaitFrame("55AAF0000102", 1));
        // Speed byte 09 (sensor and bus bits), cadence 0400 (the motor bit), headlight 00 (drive).
        peer.send("55AAF004010904000002");
        idleUntil(() -> screen.findViewById(R.id.start_check_tv).isEnabled());

        assertEquals(R.drawable.sc_check_normal, resOf(screen.findViewById(R.id.drive_state_iv)));
        assertEquals(R.drawable.sc_check_error, resOf(screen.findViewById(R.id.m_state_iv)));
        assertEquals(R.drawable.sc_check_error, resOf(screen.findViewById(R.id.bus_state_iv)));
        assertEquals(R.drawable.sc_check_error, resOf(screen.findViewById(R.id.sensor_state_iv)));
    }

    @Test
    public void faultDetectionOnAnLqScooterShowsTheMotorNormalWithoutAnAnswer() throws Exception {
        ScooterData lq = new ScooterData();
        lq.deviceName = "LQ-01";
        ScManager.getInstance().setScooterData(lq);
        PikaFaultDetectionActivity screen = Robolectric.buildActivity(PikaFaultDetectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.start_check_tv).performClick();
        // No result list comes; the LQ scooter's rows are marked normal after 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> screen.findViewById(R.id.start_check_tv).isEnabled());
        ScManager.getInstance().setScooterData(null);

        assertEquals(R.drawable.sc_check_normal, resOf(screen.findViewById(R.id.m_state_iv)));
    }

    @Test
    public void assistanceLevelRowSendsItsLevelAndStaysChecked() throws Exception {
        Intent levels = new Intent(RuntimeEnvironment.getApplication(), PikaCommonSelectorActivity.class)
                .putExtra("mode", 7).putExtra("deviceType", DeviceTypeEnum.PIKA_LITE);
        PikaCommonSelectorActivity list = Robolectric.buildActivity(PikaCommonSelectorActivity.class, levels).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Standard, powerful: the scooter numbers them from 1 (command 59).
        row(rows, 0).performClick();

        assertTrue(peer.received.toString(), peer.awaitFrame("55AA5901010102", 1));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_checked).getVisibility());
    }

    @Test
    public void theGuideShownFromHelpStaysOpenWhenTheScreenIsRecreated() throws Exception {
        // The guide's two pictures are in the file store, and published for the model.
        OssRoutes.register(server);
        String base = ServerConfig.getApiBase();
        String picture = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        for (String key : new String[]{"guide/pika2_1.png", "guide/pika2_2.png"}) {
            try (Response put = new OkHttpClient().newCall(new Request.Builder().url(base + "/Oss/put").post(new FormBody.Builder()
                    .add("bucket", "guide").add("key", key).add("access_key", "STS.ops").add("data", picture).build()).build()).execute()) {
                assertTrue(put.isSuccessful());
            }
        }
        routes.publishDeviceGuide("PikaBoost2", Arrays.asList(base + "/Oss/get?key=guide/pika2_1.png",
                base + "/Oss/get?key=guide/pika2_2.png"));
        Intent help = new Intent(RuntimeEnvironment.getApplication(), PikaCommonSelectorActivity.class)
                .putExtra("mode", 9).putExtra("deviceType", DeviceTypeEnum.PIKA_LITE);
        ActivityController<PikaCommonSelectorActivity> screen = Robolectric.buildActivity(PikaCommonSelectorActivity.class, help).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Manual, guide: the guide is fetched, then shown.
        row(screen.get().findViewById(R.id.recyclerView), 1).performClick();
        idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("DeviceGuideDialog") != null);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("DeviceGuideDialog"));

        // The phone is turned: the screen and its dialog are recreated.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("DeviceGuideDialog");
        assertNotNull(guide);
        assertEquals("1/2", ((TextView) guide.requireView().findViewById(R.id.tv_count)).getText().toString());
    }

    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void soldActivationCodeSendsTheScooterItsMac() throws Exception {
        routes.sellActivationCode("SOLD000000000016", "pro");
        Pika2DeviceInfoActivity screen = Robolectric.buildActivity(Pika2DeviceInfoActivity.class).setup().get();
        screen.findViewById(R.id.btn_activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("InputActivationCodeDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_activation_edt)).setText("SOLD000000000016");
        dialog.getDialog().findViewById(R.id.confirm_tv).performClick();

        // Command AF with the scooter's MAC, as the version-convert encoding hands it on.
        assertTrue(peer.received.toString(), peer.awaitFrame("55AAAF0701C0FFEE00004202", 1));
    }

    @Test
    public void countryListWithAScooterConnectedKeepsTheOffRoadEntry() throws Exception {
        routes.publishSpeedLimit("+49", "德国", "Germany", 20, false);
        routes.publishSpeedLimit("+10086", "越野", "Off-road", 45, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PikaCountryListActivity.class)
                .putExtra("deviceType", DeviceTypeEnum.PIKA_LITE);
        // The first open keeps the published list on the phone; the next open shows it.
        Robolectric.buildActivity(PikaCountryListActivity.class, intent).setup();
        File saved = RuntimeEnvironment.getApplication().getFileStreamPath(PikaUtils.Companion.getSpeedLimitFileName());
        idleUntil(saved::exists);
        PikaCountryListActivity screen = Robolectric.buildActivity(PikaCountryListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_country);
        idleUntil(() -> list.getAdapter().getItemCount() > 2);

        // Every feature of the scooter's version is present, off-road included: the entry leads.
        boolean shown = false;
        for (int position = 0; position < list.getAdapter().getItemCount() && !shown; position++) {
            TextView name = row(list, position).findViewById(R.id.tv_country);
            shown = name != null && "Off-road".contentEquals(name.getText());
        }
        assertTrue(shown);
        assertNotNull(PikaLiteManager.getInstance().getPikaData());
    }

    @Test
    public void firmwareFromTheServerIsTriedAndTheFailedUpgradeReported() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("PikaLite_A_V0.9.0.bin"));
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
            out.closeEntry();
        }
        String release = DeviceRoutes.publishFirmware(server, "PikaBoost2", null, "V0.9.0", "Faster", zip.toByteArray());
        PikaLiteOtaActivity screen = Robolectric.buildActivity(PikaLiteOtaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View upgrade = screen.findViewById(R.id.upgrade_layout);
        idleUntil(() -> upgrade.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        // The control board's image goes over the OTA link, which this scooter never opens: the
        // upgrade times out and the failure (-1) is reported for the release.
        screen.findViewById(R.id.upgrade_btn).performClick();
        for (int i = 0; i < 40 && DeviceRoutes.reports(server).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, DeviceRoutes.reports(server).size());
        Map<String, Object> report = DeviceRoutes.reports(server).get(0);
        assertEquals(release, report.get("version_id"));
        assertEquals("V0.9.0", report.get("softVersion"));
        assertEquals(MAC, report.get("mac"));
        assertEquals("-1", String.valueOf(report.get("result_err_code")));
    }

    @Test
    public void firmwareGoesOverTheOtaLinkAndTheFinishedUpgradeIsReported() throws Exception {
        byte[] image = new byte[150];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("PikaLite_A_V0.9.0.bin"));
            out.write(image);
            out.closeEntry();
        }
        String release = DeviceRoutes.publishFirmware(server, "PikaBoost2", null, "V0.9.0", "Faster", zip.toByteArray());
        PikaLiteOtaActivity screen = Robolectric.buildActivity(PikaLiteOtaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View upgrade = screen.findViewById(R.id.upgrade_layout);
        idleUntil(() -> upgrade.getVisibility() == View.VISIBLE);

        // The scooter takes the control board's image on the OTA link, packet by packet.
        screen.findViewById(R.id.upgrade_btn).performClick();
        assertTrue(peer.playOtaLink());
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(image, peer.firmware.toByteArray());
        assertEquals(100, ((android.widget.ProgressBar) screen.findViewById(R.id.ota_progress_view)).getProgress());
        for (int i = 0; i < 40 && DeviceRoutes.reports(server).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, DeviceRoutes.reports(server).size());
        Map<String, Object> report = DeviceRoutes.reports(server).get(0);
        assertEquals(release, report.get("version_id"));
        assertEquals("1", String.valueOf(report.get("result")));
        assertEquals("0", String.valueOf(report.get("result_err_code")));
    }

    @Test
    public void controllerSettingFromThePikaScreenTurnsPriorityOffOnTheScooter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        PikaLiteActivity pika = Robolectric.buildActivity(PikaLiteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scooter reports its controller paired (command 5F, level 1).
        peer.send("55AA5F01" + "01" + "02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = pika.findViewById(R.id.con_controller_setting);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = shadowOf(pika).getNextStartedActivity();
        assertEquals(Pika2ControllerSettingActivity.class.getName(), next.getComponent().getClassName());

        Pika2ControllerSettingActivity screen = Robolectric.buildActivity(Pika2ControllerSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CompoundButton priority = screen.findViewById(R.id.switch_view);
        assertTrue(priority.isChecked());
        priority.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("showClosePriorityDialog");
        confirm.getDialog().findViewById(R.id.positive_tv).performClick();

        assertTrue(peer.received.toString(), peer.awaitFrame("55AA5F01010002", 1));
        assertEquals("00", peer.switches.get("5F"));
    }
}
