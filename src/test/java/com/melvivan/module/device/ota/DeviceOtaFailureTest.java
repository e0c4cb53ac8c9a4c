package com.melvivan.module.device.ota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.DeviceRoutes;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.HelmetPeer;

import ble2.BleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The failure paths of the helmet's firmware update screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOtaFailureTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    static DeviceModel helmet(String mac) {
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.MC1_PRO;
        helmet.softwareV = "1.0.0";
        helmet.hardwareV = "1.0";
        helmet.macAddress = mac;
        DeviceManager.getInstance().setCacheDevice(helmet);
        return helmet;
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firmwareServerGoneAtDownloadShowsTheDownloadFailure() throws Exception {
        ServerConfig.setBaseUrl(server.start());
        DeviceRoutes.publishFirmware(server, "MC1", "1.0", "2.0.0", "fixes", DeviceOtaFragmentTest.zip("app.bin", "IMAGE"));
        helmet("AA:BB:CC:DD:EE:31");

        DeviceDfuActivity activity = Robolectric.buildActivity(DeviceDfuActivity.class).setup().get();
        View submit = activity.findViewById(R.id.f_device_ota_submit_tv);
        await(() -> submit.getVisibility() == View.VISIBLE);
        server.stop();

        submit.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.elnetro_download_firmware_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void packageCutShortShowsTheDownloadFailure() throws Exception {
        ServerConfig.setBaseUrl(server.start());
        byte[] whole = DeviceOtaFragmentTest.zip("app.bin", "IMAGE");
        // The file ends inside its first entry, as a download cut off partway leaves it.
        DeviceRoutes.publishFirmware(server, "MC1", "1.0", "2.0.0", "fixes", Arrays.copyOf(whole, 40));
        helmet("AA:BB:CC:DD:EE:34");

        DeviceDfuActivity activity = Robolectric.buildActivity(DeviceDfuActivity.class).setup().get();
        View submit = activity.findViewById(R.id.f_device_ota_submit_tv);
        await(() -> submit.getVisibility() == View.VISIBLE);

        submit.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.elnetro_download_firmware_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The DFU library's service, as it reports on the transfer to the helmet's bootloader. */
    private static void dfuReports(String action, String address, String extra, int value) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address).putExtra(extra, value)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
    }

    private static List<Intent> dfuStarts(Application app, List<Intent> seen) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName c = i.getComponent();
            if (c != null && c.getClassName().equals(CommDfuService.class.getName())) seen.add(i);
        }
        return seen;
    }

    @Test
    public void dfuProgressThenAnErrorRestartsTheTransferOnceThenShowsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        ServerConfig.setBaseUrl(server.start());
        DeviceRoutes.publishFirmware(server, "MC1", "1.0", "2.0.0", "fixes", DeviceOtaFragmentTest.zip("app.dat", "IMAGE"));
        String mac = "AA:BB:CC:DD:EE:32";
        helmet(mac);
        // The helmet is connected over BLE, as the helmet screen leaves it.
        DeviceManager.getInstance().registerDeviceReceiver();
        BleManager.getInstance().init(app);
        BleManager.getInstance().connectByType(mac, mac, 1, false, false, true, DeviceTypeEnum.MC1_PRO);
        new HelmetPeer().attach(mac);
        // Restarted into its bootloader, the helmet advertises as DfuTarg.
        BluetoothDevice bootloader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:33");
        shadowOf(bootloader).setName("DfuTarg");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(
                new ScanResult(bootloader, ScanRecord.parseFromBytes(new byte[] {0x02, 0x01, 0x06}), -50, 0L));

        DeviceDfuActivity activity = Robolectric.buildActivity(DeviceDfuActivity.class).setup().get();
        View submit = activity.findViewById(R.id.f_device_ota_submit_tv);
        await(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
        List<Intent> starts = new ArrayList<>();
        // The helmet restarts, the link drop is told, and the screen scans for the bootloader.
        for (int i = 0; i < 100 && dfuStarts(app, starts).isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals(1, starts.size());
        assertEquals("AA:BB:CC:DD:EE:33", starts.get(0).getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // The transfer starts: the screen turns to its progress view.
        dfuReports(DfuBaseService.BROADCAST_PROGRESS, "AA:BB:CC:DD:EE:33", DfuBaseService.EXTRA_DATA, 0);
        await(() -> activity.findViewById(R.id.act_ota_pb).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.elnetro_upgrading),
                ((TextView) activity.findViewById(R.id.f_device_ota_top_tv)).getText().toString());

        // The first error restarts the transfer 1.5 s later.
        dfuReports(DfuBaseService.BROADCAST_ERROR, "AA:BB:CC:DD:EE:33", DfuBaseService.EXTRA_DATA, 4096);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, dfuStarts(app, starts).size());

        // A second error ends the update: the screen shows the failure and the server gets the result.
        dfuReports(DfuBaseService.BROADCAST_ERROR, "AA:BB:CC:DD:EE:33", DfuBaseService.EXTRA_DATA, 4096);
        await(() -> !DeviceRoutes.reports(server).isEmpty());
        assertEquals(activity.getString(R.string.elnetro_upgrade_fail),
                ((TextView) activity.findViewById(R.id.f_device_ota_top_tv)).getText().toString());
        assertEquals("0", DeviceRoutes.reports(server).get(0).get("result"));
        assertEquals("AA:BB:CC:DD:EE:33", DeviceRoutes.reports(server).get(0).get("mac"));
    }
}
