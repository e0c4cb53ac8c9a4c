package helmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ble2.BleCallback;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelmetCommandParserTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    private HelmetCommandParser parser() {
        BleCallback callback = (BleCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BleCallback.class}, (proxy, method, a) -> {
                    calls.add(method.getName());
                    args.add(a);
                    return null;
                });
        return new HelmetCommandParser(callback);
    }

    private void feed(HelmetCommandParser p, String hex) {
        p.onCommand(null, hex);
    }

    @Test
    public void mc1SettingsReportIsCutIntoFields() {
        HelmetCommandParser p = parser();
        feed(p, "55AACF03010264");
        assertEquals(Arrays.asList("onAllSettingsChanged"), calls);
        MC1AllSettings s = (MC1AllSettings) args.get(0)[0];
        assertEquals("01", s.lightMode);
        assertEquals("02", s.headlightMode);
        assertEquals(100, s.batteryPercent);
    }

    @Test
    public void exactCommandsAndValueCommands() {
        HelmetCommandParser p = parser();
        feed(p, "55AAF10100");
        feed(p, "55AA2C0145");
        feed(p, "55AA0AA2A0000126");
        feed(p, "55AAA50E" + "4142434445464748494A4B4C4D4E");
        assertEquals(Arrays.asList("onBondChanged", "onBatteryLevel", "onDownKey", "onHardwareVersion"), calls);
        assertEquals(true, args.get(0)[0]);
        // The battery byte is read as decimal text.
        assertEquals(45, args.get(1)[0]);
        assertEquals(2, args.get(2)[0]);
        assertEquals("ABCDEFGHIJKLMN", args.get(3)[0]);
    }

    @Test
    public void splitDh01ReportIsJoinedByTheNextChunk() {
        HelmetCommandParser p = parser();
        // Declared length 0x0F: 34 characters after position 8; the first chunk brings 12.
        String head = "55AAEA0F" + "00" + "0201010304";
        String rest = "50" + "000003E8" + "01" + "00" + "000000" + "02";
        feed(p, head);
        assertTrue(calls.isEmpty());
        feed(p, rest);
        assertEquals(Arrays.asList("onSettings"), calls);
        DH01LSettings s = (DH01LSettings) args.get(0)[0];
        assertEquals("02", s.packageType);
        assertEquals("01", s.wearType);
        assertEquals(0x50, s.getBattery());
        assertEquals(1000, s.getPressureValue());
        assertTrue(s.isStateEnabled(s.wearType));
    }

    @Test
    public void longInfoFrameIsBufferedUntilComplete() {
        HelmetCommandParser p = parser();
        // Length byte 0x04 expects 12 + 8 + 2 = 22 characters.
        feed(p, "55AA0AA2A00C04");
        assertTrue(calls.isEmpty());
        feed(p, "11223344");
        assertEquals(Arrays.asList("onJetInfo"), calls);
        assertEquals("55AA0AA2A00C0411223344", args.get(0)[0]);
    }

    @Test
    public void aFrameLeftUnfinishedDoesNotBlockTheNextOne() {
        HelmetCommandParser p = parser();
        feed(p, "55AA0AA2A00C04");
        feed(p, "55AA0AA2A00C0411223344");
        assertEquals(Arrays.asList("onJetInfo"), calls);
    }

    @Test
    public void unknownFrameIsOnlyLogged() {
        HelmetCommandParser p = parser();
        feed(p, "0102");
        assertTrue(calls.isEmpty());
    }
}
