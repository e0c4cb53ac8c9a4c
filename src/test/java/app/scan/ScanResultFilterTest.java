package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.NorvaRiaDevice;
import com.elnetro.ble.ScanResultData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanResultFilterTest {

    private final List<ScanResultData> found = new ArrayList<>();
    private final ScanResultFilter filter = new ScanResultFilter(found::add);
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        int i = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }

    private static byte[] name(String name) {
        return concat(bytes(name.length() + 1, 0x09), name.getBytes());
    }

    @Test
    public void helmetServiceAndFlagGiveTypeAndSppAddress() {
        byte[] record = concat(name("Helm"), bytes(0x03, 0x03, 0xA0, 0xA1),
                bytes(0x0A, 0xFF, 0x00, 0x00, 0x61, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66));
        filter.onFilter(device, -60, record);
        assertEquals(1, found.size());
        ScanResultData data = found.get(0);
        assertEquals(1, data.deviceType);
        assertEquals(DeviceTypeEnum.BH51M_NEO, data.typeEnum);
        assertEquals("11:22:33:44:55:66", data.sppAddress);
        assertEquals("Helm", data.deviceName);
        assertEquals(-60, data.rssi);
        assertFalse(data.isV3TypeHelmetNotPair);
    }

    @Test
    public void helmetWithZeroAddressIsReportedAsNotPaired() {
        byte[] record = concat(bytes(0x03, 0x03, 0xA0, 0xA1),
                bytes(0x0A, 0xFF, 0x00, 0x00, 0x62, 0, 0, 0, 0, 0, 0));
        filter.onFilter(device, -70, record);
        assertEquals(DeviceTypeEnum.BH60_NEO, found.get(0).typeEnum);
        assertTrue(found.get(0).isV3TypeHelmetNotPair);
    }

    @Test
    public void nameAndSerialFallbacks() throws InterruptedException {
        filter.onFilter(device, -50, name("L8-12345678"));
        Thread.sleep(20);
        filter.onFilter(device, -50, concat(bytes(0x0D, 0xFF, 0xFF, 0xFF), "2024010109".getBytes()));
        Thread.sleep(20);
        filter.onFilter(device, -50, name("Other"));
        assertEquals(2, found.size());
        assertEquals(6, found.get(0).deviceType);
        assertEquals("AA:BB:CC:DD:EE:01", found.get(0).address);
        NorvaRiaDevice sensor = (NorvaRiaDevice) found.get(1);
        assertEquals("2024010109", sensor.sn);
        assertFalse(sensor.hasFe59Service);
    }

    @Test
    public void resultsWithin15msAreDroppedAndClearedCallbackGetsNothing() throws InterruptedException {
        byte[] record = name("L8-12345678");
        // Back-to-back results: at least one falls within 15 ms of the one before and is dropped,
        // even on a loaded machine.
        filter.onFilter(device, -50, record);
        filter.onFilter(device, -50, record);
        filter.onFilter(device, -50, record);
        int handled = found.size();
        assertTrue(handled >= 1 && handled < 3);
        Thread.sleep(20);
        filter.clearCallback();
        filter.onFilter(device, -50, record);
        assertEquals(handled, found.size());
    }
    @Test
    public void sensorServicesAndNamePrefixGiveTheirTypes() throws InterruptedException {
        // 0x180D heart rate: a plain strap; 0x1816 cycling speed and cadence; the AMSU vest's
        // 128-bit service; no service but an "SP:" name.
        filter.onFilter(device, -50, bytes(0x03, 0x03, 0x0D, 0x18));
        Thread.sleep(20);
        filter.onFilter(device, -50, bytes(0x03, 0x03, 0x16, 0x18));
        Thread.sleep(20);
        filter.onFilter(device, -50, bytes(0x11, 0x07, 0x9E, 0xCA, 0xDC, 0x24, 0x0E, 0xE5, 0xA9, 0xE0,
                0x93, 0xF3, 0xA3, 0xB5, 0x01, 0x00, 0x40, 0x6E));
        Thread.sleep(20);
        filter.onFilter(device, -50, name("SP:Scoot"));
        assertEquals(4, found.size());
        assertEquals(3, found.get(0).deviceType);
        assertEquals(4, found.get(1).deviceType);
        assertEquals(5, found.get(2).deviceType);
        assertEquals(DeviceTypeEnum.AMSU, found.get(2).typeEnum);
        assertEquals(8, found.get(3).deviceType);
    }
}
