package ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.scan.ScanResultFilter;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning as the device screens start it: BleManager with the app's scan filter. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerScanTest {

    @Test
    public void advertisedHelmetReachesTheFilterCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        List<ScanResultData> found = new CopyOnWriteArrayList<>();
        ScanResultFilter filter = new ScanResultFilter(found::add);
        BleManager manager = BleManager.getInstance();
        manager.init(app);
        manager.addScanCallback(filter);

        byte[] record = {0x03, 0x03, (byte) 0xA0, (byte) 0xA1,
                0x0A, (byte) 0xFF, 0x00, 0x00, (byte) 0xB2, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(record), -55, 0L));
        // The shadow scanner hands its results to each scan as it starts.
        assertTrue(manager.startScan());

        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, found.size());
        assertEquals(DeviceTypeEnum.L23, found.get(0).typeEnum);
        assertEquals("01:02:03:04:05:06", found.get(0).sppAddress);
        assertTrue(manager.stopScan());
    }
}
